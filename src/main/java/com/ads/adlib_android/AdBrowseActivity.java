/*
 * Shows an ad landing page in a WebView, inside an activity whose layout is built entirely in
 * code, in one of two modes chosen by the intent's "isPointView" extra. In browse mode, onCreate
 * stacks a progress strip, a URL bar with a search button, the WebView and a bar of back, forward,
 * refresh and exit buttons, and hands this activity to every WebView helper it registers. In
 * point-view mode it counts the visit in a preference and shows a bare WebView. Both modes end in
 * loadUrl, which adds a scheme through normalizeUrl. parseAdInfo turns an ad link's query into an
 * AdActionInfo, and handleAdAction acts on it for "http" actions.
 */
package com.ads.adlib_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

public class AdBrowseActivity extends Activity implements View.OnClickListener{
	String tag = "AdBrowseActivity";
	WebView webView;
	
	QuickShortcut backButton;
	QuickShortcut forwardButton;
	private QuickShortcut refreshButton; 
	private QuickShortcut exitButton;
	private QuickShortcut searchButton;
	private LinearLayout bottomLayout ;
	private LinearLayout topLayout;
	EditText urlEdit;
	
	ProgressBar progressBar;
	
	private String url;
	
	/**
	 * Read from the intent only in browse mode; both stay -1 when the extra is absent or in
	 * point-view mode.
	 */
	int adid = -1;
	int flag = -1;
	boolean pageLoaded = false;
	boolean userClicked = false;
	/**
	 * Set true only by handleAdAction; until then the back key finishes the activity instead of
	 * walking WebView history.
	 */
	boolean historyEnabled = false;
	
	String feeUri;
	
	
	private View rootView;
	
	/**
	 * Static, and each is loaded through AdUtils.loadBitmap only while still null, so they are
	 * decoded once and shared by every later instance.
	 */
	static Bitmap backNormal;
	static Bitmap forwardNormal;
	static Bitmap backSelect;
	static Bitmap forwardSelect;
	private static Bitmap exitNormal;
	private static Bitmap refreshNormal;
	private static Bitmap bottomBg;
	private static Bitmap topBg;
	private static Bitmap searchBtn;
	/**
	 * Chooses between the full browser layout and the bare WebView, and decides whether loadUrl
	 * shows a progress dialog.
	 */
	private boolean isPointView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isPointView = getIntent().getBooleanExtra("isPointView", false);
		// May be null; loadUrl ignores null or empty input, so the activity then opens with no
		// page.
		url = getIntent().getStringExtra("url");
		if (!isPointView) {
				
				if(backNormal==null)
					backNormal = AdUtils.loadBitmap("back_normal.png");
				if(backSelect==null)
					backSelect = AdUtils.loadBitmap("back_select.png");
					
				if(exitNormal==null)
					exitNormal = AdUtils.loadBitmap("exit_normal.png");
				if(refreshNormal==null)
					refreshNormal = AdUtils.loadBitmap("refresh_normal.png");
				if(forwardNormal==null)
					forwardNormal = AdUtils.loadBitmap("forward_normal.png");
				if(forwardSelect==null)
					forwardSelect = AdUtils.loadBitmap("forward_select.png");
				if(bottomBg==null)
					bottomBg = AdUtils.loadBitmap("bottom_bg.png");
				if(topBg==null)
					topBg = AdUtils.loadBitmap("top_bg.png");
				if(searchBtn==null)
					searchBtn = AdUtils.loadBitmap("searchbtn.png");
				
			feeUri = getIntent().getStringExtra("feeuri");
			
			adid = getIntent().getIntExtra("adid", -1);
			flag = getIntent().getIntExtra("flag", -1);
			if(webView == null)
			webView = new WebView(this);
			
			WebSettings settings = webView.getSettings();
			if(Build.VERSION.SDK_INT <= 7)
			settings.setPluginsEnabled(false);
			else
			settings.setPluginsEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setBuiltInZoomControls(true);
			settings.setJavaScriptEnabled(true);	
			settings.setSupportZoom(true);
			settings.setAllowFileAccess(false);
			
			// Each helper is constructed with this activity, so it can reach the views and flags
			// declared here.
			webView.setDownloadListener(new DownloadStartListener(this));
			webView.setWebViewClient(new BrowseWebViewClient(this));
			webView.setWebChromeClient(new ProgressChromeClient(this));
			webView.setOnTouchListener(new TouchFocusListener(this));
			
			LinearLayout layout = new LinearLayout(this);
			layout.setFocusable(true);
			layout.setOrientation(LinearLayout.VERTICAL);
			
				if(bottomLayout==null)
					bottomLayout = new LinearLayout(this);
				bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
				bottomLayout.setBackgroundDrawable(new BitmapDrawable(bottomBg));
				bottomLayout.setPadding(5, 10, 5, 10);
				
				if(topLayout==null)
					topLayout = new LinearLayout(this);
				topLayout.setOrientation(LinearLayout.HORIZONTAL);
				topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				topLayout.setBackgroundDrawable(new BitmapDrawable(topBg));
				topLayout.setPadding(5, 2, 5, 2);
				topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				if(progressBar==null)
					progressBar = new ProgressBar(this);
				// A ProgressBar built this way accepts only indeterminate mode while its private
				// mOnlyIndeterminate field is true, and setIndeterminate(false) on the next line
				// would then have no effect, so the field is cleared through reflection first.
				ReflectionUtils.setField(progressBar, "mOnlyIndeterminate", Boolean.FALSE);
				progressBar.setIndeterminate(false);
				progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
				progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
				// Progress runs on a 0 to 100 scale, the same range WebChromeClient reports page
				// progress in.
				progressBar.setMax(100);
				progressBar.setSecondaryProgress(1);
				
				if(urlEdit==null)
				urlEdit = new EditText(this);
				// Fixed 55-pixel height; the weights 1 here and 4 on the search button decide how
				// the top bar's width is split between the two.
				LinearLayout.LayoutParams urlEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 55,1.0f);
				urlEdit.setLayoutParams(urlEditParams);
				
				((LinearLayout.LayoutParams)urlEdit.getLayoutParams()).setMargins(5, 2, 5, 2);
				// The field takes URI input, and the Enter key is handled by EnterKeyListener.
				urlEdit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
				urlEdit.setText(url);
				urlEdit.setOnKeyListener(new EnterKeyListener(this) );
				
				if(searchButton==null)
					searchButton = new QuickShortcut(this);
				// Each id set on a button in onCreate is also a case label in onClick, so the two
				// must stay equal or that button's click does nothing.
				searchButton.setId(2131296276);
				LinearLayout.LayoutParams searchButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,4f);
				searchButton.setLayoutParams(searchButtonParams);
				
				((LinearLayout.LayoutParams)searchButton.getLayoutParams()).setMargins(5, 5, 5, 8);
				searchButton.setBackgroundDrawable(new BitmapDrawable(searchBtn));
				searchButton.setOnClickListener(this);
				
				
				topLayout.addView(urlEdit);
				topLayout.addView(searchButton);
				
			// Weight 1 on the WebView gives it the height left over after the 15-pixel progress
			// strip and the wrap-content top and bottom bars.
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1);
			LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1);
			LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			
				if(backButton==null)
					backButton = new QuickShortcut(this);
				backButton.setId(2131296272);
				backButton.setClickable(true);
				
				if(forwardButton==null)
					forwardButton = new QuickShortcut(this);
				forwardButton.setId(2131296273);
				forwardButton.setClickable(true);
				
				if(refreshButton==null)
					refreshButton = new QuickShortcut(this);
				refreshButton.setId(2131296274);
				refreshButton.setClickable(true);
				
				if(exitButton==null)
					exitButton = new QuickShortcut(this);
				exitButton.setId(2131296275);
				exitButton.setClickable(true);
				
				backButton.setImageBitmap(backNormal);
				forwardButton.setImageBitmap(forwardNormal);
				refreshButton.setImageBitmap(refreshNormal);
				exitButton.setImageBitmap(exitNormal);

				backButton.setEnabled(false);	//状态控制
				// Only back and forward start disabled; refresh and exit are usable at once.
				forwardButton.setEnabled(false);
				
				bottomLayout.addView(backButton, buttonParams);
				bottomLayout.addView(forwardButton, buttonParams);
				bottomLayout.addView(refreshButton, buttonParams);
				bottomLayout.addView(exitButton, buttonParams);
				bottomLayout.setGravity(Gravity.CENTER);
				
			// Vertical order is progress strip, URL bar, page, button bar.
			layout.addView(progressBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 15));
			layout.addView(topLayout, topParams);
			layout.addView(webView, webViewParams);
			layout.addView(bottomLayout, bottomParams);
			
			
			rootView = layout;
			setContentView(rootView);
			
			// All four bar buttons share this activity as listener and are told apart by view id
			// in onClick.
			backButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
			exitButton.setOnClickListener(this);
		}else{
			//统计点入次数
			int positionCount = AdUtils.getIntPref(AdBrowseActivity.this, "offerPosition");
			// Read-increment-write of the stored count, so a stored 4 becomes 5 on this visit.
			AdUtils.putIntPref(AdBrowseActivity.this, "offerPosition", ++positionCount);
			if(webView == null)
			webView = new WebView(this);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			WebSettings settings = webView.getSettings();
			if(Build.VERSION.SDK_INT <= 7)
				settings.setPluginsEnabled(false);
			else
				settings.setPluginsEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setJavaScriptEnabled(true);
			settings.setBlockNetworkImage(false);
			settings.setAllowFileAccess(false);
			settings.setCacheMode(WebSettings.LOAD_NORMAL);
			// Point view uses AdBrowseClient and BrowseChromeClient in place of the browse-mode
			// helpers, and sets no download, touch or zoom handling.
			webView.setWebViewClient(new AdBrowseClient(this));
			webView.setWebChromeClient(new BrowseChromeClient(this));
			
			
			LinearLayout layout = new LinearLayout(this);
			layout.setFocusable(true);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layout.addView(webView, webViewParams);
			rootView = layout;
			setContentView(rootView);
		}
		// Runs in both modes only after webView exists, because loadUrl calls it directly.
		loadUrl(url);
		AdUtils.logDebug(tag, "onCreate()");
	}

	@Override
	protected void onResume() {
		AdUtils.logDebug(tag, "onResume()");
		// Reloads the current page every time the activity comes to the foreground, including the
		// resume that directly follows onCreate.
		webView.reload();
		super.onResume();
	}
	
	/**
	 * Created only by loadUrl in point-view mode; onDestroy dismisses it when it exists.
	 */
	ProgressDialog progressDialog = null;
	static AdActionInfo parseAdInfo(String queryString) {
		
		// Splitting on every '?' makes splits[1] only the text between the first and second '?',
		// while splits[2] is used just to rebuild the fee URI. Example:
		// "x?adid=5&action=http&feeuri=f?k=1" gives pairs adid=5, action=http and feeuri=f, and
		// the fee URI becomes "f?k=1".
		String[] splits = queryString.split("\\?");
		// With no '?' there is no query, and null is returned.
		if(splits.length > 1) {
			AdActionInfo adInfo = new AdActionInfo();
			String qString = splits[1];
			String[] nvPairs = qString.split("&");
			for(String nvp : nvPairs) {
				// Keys are matched by prefix, and each value is s[1] of a split on '=', so
				// "actdata=a=b" yields "a". A pair with no '=' throws on s[1], and the catch
				// leaves that field unset.
				if(nvp.startsWith("adid")) {
					String[] s = nvp.split("=");
					try {
						int adid = Integer.valueOf(s[1]).intValue();
						adInfo.setAdId(adid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				else if(nvp.startsWith("action")) {
					String[] s = nvp.split("=");
					try {
						String action = s[1];
						adInfo.setType(action);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(nvp.startsWith("actdata")) {
					String[] s = nvp.split("=");
					try {//统一判断(通告不带 actdata情况) 
						String actdata = s[1].trim();
						adInfo.setUrl(actdata);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(nvp.startsWith("pkgname")) {
					String[] s = nvp.split("=");
					try {//统一判断(通告不带 pkgname情况) 
						String pkgname = s[1].trim();
						adInfo.setPackageName(pkgname);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(nvp.startsWith("feeuri")) {
					String feeUri = "";
					String[] s = nvp.split("=");
					try {
						feeUri = s[1];
						// Without a second '?' in the link, splits[2] throws, so setFeeUri is
						// skipped while the local feeUri keeps the bare value.
						feeUri = feeUri+"?"+ splits[2];
						adInfo.setFeeUri(feeUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// The flag is parsed in its own try, so a failed fee URI does not block
						// it; a non-numeric result from AdUtils.extractFlag leaves the flag unset.
						int flag = Integer.valueOf(AdUtils.extractFlag(feeUri)).intValue();
						adInfo.setFlag(flag);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}
			
			// Returned whenever the link has a '?', even if no key matched.
			return adInfo;
		}
		return null;
	}
	
	static String normalizeUrl(String url) {
		String plainUrl = url;
		if(plainUrl != null && plainUrl.length() > 0) {
			if(!plainUrl.startsWith("http://") && !plainUrl.startsWith("https://")) {
				plainUrl = "http://" + plainUrl;
			}
		}
		// loadUrl and handleAdAction both send their addresses through here, so this one log line
		// covers every load they start.
		AdUtils.logDebug("AdBrowseActivity", "loadUrl : " + plainUrl);
		return plainUrl;
	}
	
	AdActionInfo adAction;
	
	
	/**
	 * Set true by handleAdAction and reset to false when the back key steps back through history.
	 */
	boolean adNavigating = false;
	
	/**
	 * Consumes every back press: it steps back only when the WebView has history and
	 * historyEnabled is set, and otherwise finishes. Other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView != null && webView.canGoBack() && historyEnabled) {
				adNavigating = false;
				webView.goBack();
				
			}
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131296272:
			// Back and forward check history first, so a tap with nothing to return to does
			// nothing.
			if(webView.canGoBack())
				webView.goBack();
			break;
		case 2131296273:
			if(webView.canGoForward())
				webView.goForward();
			break;
		case 2131296274:
			webView.reload();
			break;
		case 2131296275:
			finish();
			break;
		case 2131296276:
			loadUrl(urlEdit.getText().toString());	
			break;
		}
	}
	
	final void loadUrl(String url) {
		if(url == null || "".equals(url))return ;
		// Only point-view mode shows a dialog; it can be cancelled, and cancellation goes to
		// BrowseCancelListener.
		if(isPointView){
			progressDialog = ProgressDialog.show(this, "",
					"正在加载...");
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new BrowseCancelListener(this));
		}
		webView.loadUrl(normalizeUrl(url));
	}

	// For "http" actions: start the report thread and load the action data as a URL.
	void handleAdAction(AdActionInfo adInfo, WebView view) {
		// The type check ignores case, so "HTTP" also matches; a null adInfo, a null or empty
		// type, or any other type does nothing.
		if (adInfo != null && adInfo.getType() != null && !"".equals(adInfo.getType())
				&& adInfo.getType().equalsIgnoreCase("http")) {
			adNavigating = true;
			adAction = adInfo;
			// Lets onKeyDown step back through the ad's pages instead of finishing.
			historyEnabled = true;
			// The thread starts before the target loads and gets the ad id, the fee URI, a literal
			// 1 and the flag as text.
			new CpcFeeThread(adAction.getAdId(), adInfo.getFeeUri(), 1, String.valueOf(adInfo.getFlag())).start();
			view.loadUrl(normalizeUrl(adInfo.getUrl()));
		}
	}

	// 页面加载失败时提示用户
	static void showLoadError(AdBrowseActivity activity) {
		Toast.makeText(activity, "网页加载失败", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-visible dialog from outliving its destroyed activity's
		// window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if(webView != null) {
			try {
				// Loading stops before destroy; any exception from either call is printed and
				// teardown continues to super.onDestroy.
				webView.stopLoading();
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
	}
	
}
