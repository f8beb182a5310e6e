/*
 * Builds ExampleWebActivity and drives its WebViewClient by hand. It checks the home page load,
 * the progress dialog between page start and finish or error, and how the back, next and refresh
 * buttons follow the history.
 */
package com.obdavex.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdavex.lib.android.example.ExampleWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The example's web screen.
 */
public class WebScreenTest extends LicensedTest {

	@Test
	public void theScreenLoadsPagesNavigatesAndShowsProgress() {
		ExampleWebActivity activity = Robolectric.buildActivity(ExampleWebActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.wvContent);
		ShadowWebView shadow = shadowOf(web);
		View back = activity.findViewById(R.id.btnPrevious);
		View next = activity.findViewById(R.id.btnNext);
		View refresh = activity.findViewById(R.id.btnRefresh);
		// The home page loads on start; with no history both arrows start disabled.
		assertEquals(ExampleWebActivity.HOME, shadow.getLastLoadedUrl());
		assertFalse(back.isEnabled());
		assertFalse(next.isEnabled());

		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(web, ExampleWebActivity.HOME, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Refresh stays disabled while a page is loading.
		assertFalse(refresh.isEnabled());
		client.onPageFinished(web, ExampleWebActivity.HOME);
		assertFalse(progress.isShowing());
		assertTrue(refresh.isEnabled());

		String page = ExampleWebActivity.HOME + "page";
		client.shouldOverrideUrlLoading(web, page);
		// The same URL overridden twice enters the history once: one back step returns to HOME and
		// disables back again.
		client.shouldOverrideUrlLoading(web, page);
		assertTrue(back.isEnabled());
		back.performClick();
		assertEquals(ExampleWebActivity.HOME, shadow.getLastLoadedUrl());
		assertFalse(back.isEnabled());
		assertTrue(next.isEnabled());
		next.performClick();
		assertEquals(page, shadow.getLastLoadedUrl());
		assertTrue(back.isEnabled());
		assertFalse(next.isEnabled());
		refresh.performClick();
		// Refresh calls reload on the WebView exactly once.
		assertEquals(1, shadow.getReloadInvocations());

		client.onPageStarted(web, page, null);
		progress = ShadowDialog.getLatestDialog();
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
		// A load error closes the progress dialog and re-enables refresh, just as a finished page
		// does.
		assertFalse(progress.isShowing());
		assertTrue(refresh.isEnabled());
	}
}
