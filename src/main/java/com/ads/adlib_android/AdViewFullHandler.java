/*
 * Turns result codes posted to the full-screen ad view into UI changes: 200 shows the buffered ad
 * and stamps the request time, 300 hides the view, and 400 asks the user to try again. Codes 300
 * and 400 also dismiss the shared progress dialog.
 */
package com.ads.adlib_android;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class AdViewFullHandler extends Handler {
	final AdViewFull adViewFull;

	AdViewFullHandler(AdViewFull adViewFull) {
		this.adViewFull = adViewFull;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 200:
			// 当接口返回广告对象时的处理

			AdUtils.logDebug("AdViewFull", "msgSucceed");

			if (adViewFull.fullAd != null) {
				adViewFull.setVisibility(View.VISIBLE); // 成功才显示
				
				adViewFull.fullAd.setAd(AdViewFull.bufferedAd);
				adViewFull.fullAd.showAd();
			}
			// Stamped even when fullAd is null, so every code-200 message counts as a finished
			// request.
			AdViewFull.lastRequestTime = System.currentTimeMillis();
			break;
		case 300:
			if (AdViewFull.progressDialog != null) {
				AdViewFull.progressDialog.dismiss();
			}
			// 当接口返回没有广告对象的处理
			adViewFull.setVisibility(View.GONE); // 当没有广告时，不显示该View
			break;
		case 400:
			if (AdViewFull.progressDialog != null) {
				AdViewFull.progressDialog.dismiss();
			}
			 Toast.makeText(adViewFull.activity, "正在准备广告，请稍候再试",Toast.LENGTH_LONG).show();
		}
	}
}
