/*
 * Shows pages in a WebView with its own back and forward history, kept as two URL lists rather
 * than the WebView history. Navigation through loadUrl or links pushes onto mPreviousUrls, whose
 * last entry is the current page, and empties mNextUrls. The previous and next buttons move the
 * last entry between the lists and load the new current page. While a page loads, the callbacks
 * show a progress dialog, spin the refresh button and disable it.
 */
package com.obdavex.lib.android;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdavex.lib.android.util.DialogUtil;

import java.util.ArrayList;

public class VTWebViewActivity extends VTBaseActivity {

	private WebView mWvContent;
	private View mBtnRefresh;
	private Animation mAnim;
	private Dialog mDialog;
	/**
	 * The last entry is the current page, so going back needs at least two entries.
	 */
	private ArrayList<String> mPreviousUrls = new ArrayList<String>();
	/**
	 * Pages left by going back, most recent last; any new navigation empties it.
	 */
	private ArrayList<String> mNextUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mWvContent = (WebView) findViewById(R.id.wvContent);
		mWvContent.getSettings().setJavaScriptEnabled(true);
		mWvContent.getSettings().setLoadWithOverviewMode(true);
		mWvContent.getSettings().setUseWideViewPort(true);
		mAnim = AnimationUtils.loadAnimation(this, R.anim.bee_rotate);
		mAnim.cancel();
		mBtnRefresh = findViewById(R.id.btnRefresh);
		mBtnRefresh.setAnimation(mAnim);
		mWvContent.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (mPreviousUrls.size() > 0) {
					// A URL equal to the current page is not pushed again, so [a, b] followed by b
					// stays [a, b].
					if (!mPreviousUrls.get(mPreviousUrls.size() - 1).equals(url)) {
						mPreviousUrls.add(url);
					}
				} else {
					mPreviousUrls.add(url);
				}
				mNextUrls.clear();
				updateStateForButtons();
				// Returning the base result lets the WebView load the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mBtnRefresh.setEnabled(false);
				mAnim.startNow();
				// A dialog still open from an earlier page start is cancelled first, so at most
				// one progress dialog is shown.
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
				mDialog = DialogUtil.showProgress(VTWebViewActivity.this);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mBtnRefresh.setEnabled(true);
				mAnim.cancel();
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mBtnRefresh.setEnabled(true);
				mAnim.cancel();
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// Both arrows start disabled, since both lists are empty.
		updateStateForButtons();
	}

	/**
	 * Loads the given url in the internal web view.
	 * 
	 * @param url
	 *            <code>String</code>; a web address.
	 */
	protected void loadUrl(String url) {
		if (mPreviousUrls.size() > 0) {
			if (!mPreviousUrls.get(mPreviousUrls.size() - 1).equals(url)) {
				mPreviousUrls.add(url);
			}
		} else {
			mPreviousUrls.add(url);
		}
		mNextUrls.clear();
		updateStateForButtons();
		mWvContent.loadUrl(url);
	}

	/**
	 * Gets the internal web view.
	 * 
	 * @return <code>WebView</code>
	 */
	protected WebView getWebView() {
		return mWvContent;
	}

	/**
	 * Gets the navigation area.
	 * 
	 * @return <code>View</code>; identified by R.id.rlNavigationArea
	 */
	protected View getNavigationArea() {
		return findViewById(R.id.rlNavigationArea);
	}

	private void updateStateForButtons() {
		View buttonPrevious = findViewById(R.id.btnPrevious);
		View buttonNext = findViewById(R.id.btnNext);

		buttonPrevious.setEnabled(mPreviousUrls.size() > 1);
		buttonNext.setEnabled(mNextUrls.size() > 0);
	}

	// BUTTON HANDLERS
	public void btnPreviousOnClick(View view) {
		// Example: previous [a, b, c] and next [] become previous [a, b] and next [c], and b is
		// loaded.
		if (mPreviousUrls.size() > 1) {
			String lastUrl = mPreviousUrls.get(mPreviousUrls.size() - 1);
			mPreviousUrls.remove(mPreviousUrls.size() - 1);
			mNextUrls.add(lastUrl);
			mWvContent.loadUrl(mPreviousUrls.get(mPreviousUrls.size() - 1));
		}
		updateStateForButtons();
	}

	public void btnNextOnClick(View view) {
		if (mNextUrls.size() >= 1) {
			String lastUrl = mNextUrls.get(mNextUrls.size() - 1);
			mNextUrls.remove(mNextUrls.size() - 1);
			// The popped URL becomes the current page again, so previous [a, b] and next [c] give
			// previous [a, b, c] and next [], and c is loaded.
			mPreviousUrls.add(lastUrl);
			mWvContent.loadUrl(mPreviousUrls.get(mPreviousUrls.size() - 1));
		}
		updateStateForButtons();
	}

	public void btnRefreshOnClick(View view) {
		// Reloading leaves both history lists unchanged.
		mWvContent.reload();
	}
}
