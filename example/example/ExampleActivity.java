package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ads.adlib_android.AdView;
import com.ads.adlib_android.AdViewFull;
import com.ads.adlib_android.SuspensionAdView;

/**
 * A host app's Activity: a banner in its layout, a floating banner over it, and a button that
 * opens the full-screen ad.
 */
public class ExampleActivity extends Activity {
	AdView banner;
	SuspensionAdView floating;
	AdViewFull full;
	Button fullButton;
	LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Transition 0 means the banner shows each ad without animation.
		banner = new AdView(this, 1001, 0);
		layout.addView(banner);
		fullButton = new Button(this);
		fullButton.setText("全屏广告");
		layout.addView(fullButton);
		setContentView(layout);

		// AdViewFull adds itself over the Activity's content in its constructor, so it lands on
		// top of the layout set just above.
		full = new AdViewFull(this);
		full.setAppKey(1001);
		// If a request is still running, a second click gets only the wait message, not a new
		// request.
		fullButton.setOnClickListener(v -> full.GetFullAd());
		floating = new SuspensionAdView(this, layout, 0, 0);
		floating.show();
	}
}
