/*
 * Runs an AsyncRunnable on an AsyncTask: doInBackground runs on a worker thread, while the pre and
 * post hooks run around it through AsyncTask's own callbacks. The Activity overload can show a
 * progress dialog before the work starts and dismisses it once the runnable's onPostExecute has
 * run.
 */
package com.obdavex.lib.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obdavex.lib.android.VTTest;

public class AsyncUtil {
	
	/**
	 * Marks "no message"; with this value or a null activity no progress dialog is shown.
	 */
	private static int RES_ID_NONE = -1;
	
	public static abstract class AsyncRunnable {
		protected void onPreExecute() {
			
		}
		
		protected abstract Bundle doInBackground();
		
		protected void onPostExecute(Bundle result) {
			
		}
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static AsyncTask<Void, Void, Bundle> runAsync(AsyncRunnable runnable) {
		VTTest.cr();
        // Passes a null activity and RES_ID_NONE, so this overload never shows a dialog.
        return runAsync(null, RES_ID_NONE, runnable);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static AsyncTask<Void, Void, Bundle> runAsync(final Activity activity, final int messageResId, final AsyncRunnable runnable) {
		VTTest.cr();
        AsyncTask<Void, Void, Bundle> async = new AsyncTask<Void, Void, Bundle>() {
            private Dialog dialog;
            
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // DialogUtil.showProgress returns null for a finishing activity, leaving dialog
                // null, which the check in onPostExecute allows for.
                if (activity != null && messageResId != RES_ID_NONE)
                    dialog = DialogUtil.showProgress(activity, messageResId);
                
                runnable.onPreExecute();
            }

            @Override
            protected Bundle doInBackground(Void... params) {
                return runnable.doInBackground();
            }

            @Override
            protected void onPostExecute(Bundle result) {
                super.onPostExecute(result);
                // The runnable's onPostExecute runs before the dialog is dismissed.
                runnable.onPostExecute(result);
                
                if (dialog != null)
                    dialog.dismiss();
            }
            
        };
        
        // From Honeycomb on, plain execute() runs tasks one at a time, so THREAD_POOL_EXECUTOR is
        // used to let several tasks run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            async.execute();
        
        return async;
    }
}
