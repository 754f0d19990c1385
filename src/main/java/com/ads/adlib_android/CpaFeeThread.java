/*
 * Background job that reports a cost-per-action event for one package name, set before start(),
 * using its locally stored install record. If a recent record exists, it can launch the app and
 * mark the record type 1, then posts the record's fields to a rewritten report URL with itself as
 * listener. A successful reply refreshes points and deletes the record. A package with no recent
 * record has its app label uploaded instead.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public final class CpaFeeThread extends Thread implements AdListener2 {
	// 声明日志标识
	private String tag = "CpaFeeThread";
	/**
	 * openApp, pkgName and adid must be set through the setters before start(), because run reads
	 * them on the new thread.
	 */
	private boolean openApp;
	private String pkgName;
	private int adid;
	private Context context;
	private InstallSoftDao dao;

	public CpaFeeThread(Context context) {
		this.context = context;
		this.dao = new InstallSoftDao(context);
	}

	@Override
	public final void run() {
		super.run();
		// A null or blank package name ends the thread without doing any work.
		if ((pkgName == null) || ("".equals(pkgName.trim())))
		{
			return;
		}

		// hasRecord counts only rows dated within the last three days.
		if (this.dao.hasRecord(pkgName)) {
			InstallSoftEntity entity = null;
			// With openApp, the package is launched if it can be, and its record marked type 1 before use.
			// Without it, only an existing type 1 record with this adid is used.
			if (openApp) {
				// 启动该应用并将记录标记为已请求
				PackageManager packageManager = this.context.getPackageManager();
				Intent it = packageManager.getLaunchIntentForPackage(pkgName);
				if (it != null) {
					this.context.startActivity(it);
				}
				entity = this.dao.findByPkgName(this.pkgName);
				this.dao.markRequested(entity);
			} else {
				// Without openApp, the record must already be type 1 and match this adid, which is
				// passed as text because the query binds string parameters.
				entity = dao.findByPkgNameAdidType(pkgName, adid + "", "1");
			}

			if (entity != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("pkgName", entity.getPkgName());
				params.put("adid", entity.getAdid() + "");
				params.put("downloaduri", entity.getDownloadUri());
				params.put("mid", entity.getMid() + "");
				try {
					// Action flag 2 with extra "2" builds the report URL; an empty result skips
					// reporting.
					String rewriteUrl = AdUtils.rewriteUrl(entity.getPkgUri(), entity.getAdid(), 2, "2");
					if ((rewriteUrl == null) || ("".equals(rewriteUrl))) {
						return;
					}
					AdUtils.logDebug(tag, "CPA feeuri : " + rewriteUrl);
					// The URL must contain '?': the part before it is the endpoint and the part
					// after it is the body; without a '?', index 1 throws and the exception is
					// caught below.
					String[] splitLocalUrl = rewriteUrl.split("\\?");
					NetworkUtil.postDataWithListener(splitLocalUrl[0],
							splitLocalUrl[1], params, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			String label = "";
			try {
				label = AdUtils.getAppLabels(pkgName, this.context);
				AppOffersManager.getInstance(context).uploadPackageInfo(label);
				AdUtils.logError(tag,
						"requestServer() -- requestserver other app to service!"
								+ label);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public final void setOpenApp(Boolean openApp) {
		this.openApp = openApp;
	}

	public final void setAdid(int adid) {
		this.adid = adid;
	}

	@Override
	public final void onAdClosed() {
		this.pkgName = null;
	}

	/**
	 * 上报成功后刷新积分并删除本地安装记录
	 */
	@Override
	public final void onAdLoaded(String pkgName, String response, String adid,
			String downloadUri) {
		AdUtils.logDebug(tag, "deleteInstallsoft : " +
        pkgName + response + adid + downloadUri);
		AppOffersManager.getInstance(context).fetchServicePoints();
		  dao.deleteInstallSoft(pkgName, adid, downloadUri);

	}

	
}
