/*
 * Stand-in for the mediation host's config interface, which the host program implements and
 * hands to each adapter.
 */
package com.adsmogo.interstitial;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;

public interface AdsMogoConfigInterface {
	WeakReference<Activity> getActivityReference();

	AdsMogoConfigCenter getAdsMogoConfigCenter();

	boolean getIsOtherSizes();

	void addMogoView(View view, RelativeLayout.LayoutParams params);
}
