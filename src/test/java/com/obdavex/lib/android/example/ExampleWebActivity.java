/*
 * A web view screen that loads the fixed HOME page once the base activity has been created.
 */
package com.obdavex.lib.android.example;

import android.os.Bundle;

import com.obdavex.lib.android.VTWebViewActivity;

/**
 * The example's web screen: it opens its home page.
 */
public class ExampleWebActivity extends VTWebViewActivity {

	public static final String HOME = "https://www.example.com/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(HOME);
	}
}
