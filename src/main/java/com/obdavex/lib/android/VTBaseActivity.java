package com.obdavex.lib.android;

import android.app.Activity;

/**
 * Base Activity of the library's screens.
 */
public abstract class VTBaseActivity extends Activity {
}
