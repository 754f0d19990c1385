/*
 * Handler that calls its owner's showAtAnchor for each message; the no-argument constructor binds
 * it to the looper of the thread that creates it.
 */
package com.ads.adlib_android;

import android.os.Handler;
import android.os.Message;

final class SuspensionHandler extends Handler {
	final SuspensionAdView owner;

	SuspensionHandler(SuspensionAdView view) {
		super();
		this.owner = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		synchronized (SuspensionHandler.this) {
			this.owner.showAtAnchor();
		}
	}
}
