/*
 * Timer task that, when it fires on the Timer's thread, sends an empty message to the owner's
 * handler so showAtAnchor runs on the handler's thread.
 */
package com.ads.adlib_android;

import android.os.Message;

import java.util.TimerTask;

final class ShowDelayTask extends TimerTask {
	final SuspensionAdView owner;

	ShowDelayTask(SuspensionAdView view) {
		super();
		this.owner = view;
	}

	@Override
	public final void run() {
		this.owner.mHandler.sendMessage(Message.obtain(this.owner.mHandler));
	}
}
