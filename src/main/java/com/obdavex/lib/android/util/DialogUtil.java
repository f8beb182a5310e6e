package com.obdavex.lib.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdavex.lib.android.R;
import com.obdavex.lib.android.VTTest;

/**
 * All methods must run on the main thread. Each returns null without showing anything when the
 * Activity is null or finishing.
 */
public class DialogUtil {
    /**
     * Give you the method which return callback when buttons on dialog are clicked.<br>
     * When you create your confirm dialog call {@link DialogUtil#showConfirm} method and
     * set the callback.<br>
     * 
     * Example:<br>
     * DialogUtil.showConfirm(activity,
     *      R.string.confirm,
     *      R.string.msg_confirm_logout,
     *      R.string.ok,
     *      R.string.cancel,
     *      new ConfirmDialogCallback() {
     *  @Override
     *  public void onPositiveButtonOnClick() {
     *      Toast.makeText(activity, "Positive button clicked!", Toast.LENGTH_SHORT).show();
     *  }
     *                 
     *  @Override
     *  public void onNegativeButtonOnClick() {
     *      Toast.makeText(activity, "Negative button clicked!", Toast.LENGTH_SHORT).show();
     *  }
     * });
     *
     */
    public interface ConfirmDialogCallback {
    	/**
    	 * Call when the user has clicked on Positive button
    	 */
        void onPositiveButtonOnClick();
        /**
         * Call when the user has clicked on Negative button
         */
        void onNegativeButtonOnClick();
    }
    
    /**
     * Display an alter dialog on the app.<br.
     * When you want show dialog, just call this method to show.<br>
     * This method only in main thread.
     * 
     * @param context
     *            The context will display dialog on
     * @param titleResId
     *            Resource id of title text. To display title, please pass value different from -1
     * @param messageResId
     *            Resource id of message text. To display message, please pass valid resource id, different from -1
     * @return The instance of the displayed dialog
     */
    public static Dialog showAlert(Activity context, int titleResId, int messageResId) {
		VTTest.cr();
        // Showing a window over a finishing Activity fails, so the method returns early instead.
        if (context == null || context.isFinishing())
            return null;
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // -1 skips the title. The message check below follows the same rule.
        if (titleResId != ResourceUtil.RES_ID_NONE)
            alertDialogBuilder.setTitle(titleResId);

        if (messageResId != ResourceUtil.RES_ID_NONE)
            alertDialogBuilder.setMessage(messageResId);

        // The neutral button has no listener, so clicking it only dismisses the dialog.
        alertDialogBuilder.setNeutralButton(R.string.ok, null);
        Dialog dialog = alertDialogBuilder.create();
        dialog.show();
        
        return dialog;
    }
    
    /**
     * Display an alter dialog on the screen app.<br.
     * When you want show dialog, just call this method to show.<br>
     * This method only in main thread. 
     * 
     * @param context
     *            The context will display dialog on
     * @param title
     *            Title of dialog
     * @param message
     *            Message of dialog
     * @return The instance of the displayed dialog
     */
    public static Dialog showAlert(Activity context, String title, String message) {
		VTTest.cr();
        if (context == null || context.isFinishing())
            return null;
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNeutralButton(R.string.ok, null);
        Dialog dialog = alertDialogBuilder.create();
        dialog.show();
        
        return dialog;
    }

    /**
     * Display a confirm dialog on the screen app. There are 2 button is positive and negative button. In every button you can pass resource id to displays.<br>
     * When you want show dialog, just call this method to show.<br>
     * This method only in main thread. 
     * 
     * @param context
     *            The context will display dialog on
     * @param titleResId
     *            Resource id of title text, -1 for no title
     * @param messageResId
     *            Resource id of message text, -1 for no message
     * @param positiveButtonResId
     *            Resource id of positive button's text
     * @param negativeButtonResId
     *            Resource id of negative button's text
     * @param callback
     *            The interface listener in case you want a dialog returns to you when the user clicks on button on the dialog.
     * @return The instance of the displayed dialog. Return null if error occurred on displays process.
     */
    public static Dialog showConfirm(Activity context, int titleResId, int messageResId, int positiveButtonResId, int negativeButtonResId, final ConfirmDialogCallback callback) {
		VTTest.cr();
        if (context == null || context.isFinishing())
            return null;
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (titleResId != ResourceUtil.RES_ID_NONE)
            alertDialogBuilder.setTitle(titleResId);

        if (messageResId != ResourceUtil.RES_ID_NONE)
            alertDialogBuilder.setMessage(messageResId);
        
        // -1 button ids fall back to the library's cancel and ok strings.
        if (negativeButtonResId == ResourceUtil.RES_ID_NONE)
            negativeButtonResId = R.string.cancel;
        
        if (positiveButtonResId == ResourceUtil.RES_ID_NONE)
            positiveButtonResId = R.string.ok;
        
        // Both buttons dismiss the dialog after their listener runs. A null callback still allows
        // dismissal.
        alertDialogBuilder.setNegativeButton(negativeButtonResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null)
                        callback.onNegativeButtonOnClick();
                }
            });

        alertDialogBuilder.setPositiveButton(positiveButtonResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onPositiveButtonOnClick();
            }
        });

        Dialog dialog = alertDialogBuilder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Display a confirm dialog on the screen app. There are 2 button is positive and negative button.<br>
     * When you want show dialog, just call this method to show.<br>
     * This method only in main thread. 
     * 
     * @param context
     *            The context will display dialog on
     * @param title
     *            Title of dialog
     * @param message
     *            Message of dialog
     * @param positiveButton
     *            Text of positive button
     * @param negativeButton
     *            Text of negative button
     * @param callback
     *            The interface listener in case you want a dialog returns to you when the user clicks on button on the dialog.
     * @return The instance of the displayed dialog. Return null if error occurred on displays process.
     */
    public static Dialog showConfirm(Activity context, String title, String message, String positiveButton, String negativeButton, final ConfirmDialogCallback callback) {
		VTTest.cr();
        if (context == null || context.isFinishing())
            return null;
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        // The texts are used as given. Unlike the resource overload, there are no default labels.
        alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onNegativeButtonOnClick();
            }
        });

        alertDialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onPositiveButtonOnClick();
            }
        });

        Dialog dialog = alertDialogBuilder.create();
        dialog.show();

        return dialog;
    }
    
    /**
     * Display a progress dialog on the screen app without any messages.
     * Call dialog.dismiss() or cancel the dialog to dismiss dialog.
     * This method only in main thread. 
     * 
     * @param context Context The context will display dialog on
     * @return The instance of the displayed dialog. Return null if error occurred on displays process.
     */
    public static Dialog showProgress(Activity context) {
		VTTest.cr();
        // A null message hides the text view, giving a spinner only.
        return showProgress(context, null);
    }
    
    /**
     * Display a progress dialog on the screen app with messages.
     * Call dialog.dismiss() or cancel the dialog to dismiss dialog.
     * This method only in main thread. 
     * 
     * @param context Context The context will display dialog on
     * @param resMessage Resource id of message
     * @return The instance of the displayed dialog. Return null if error occurred on displays process.
     */
    public static Dialog showProgress(Activity context, int resMessage) {
		VTTest.cr();
        // Checked before the resource lookup so a finishing Activity gets no dialog at all.
        if (context == null || context.isFinishing())
            return null;
        
        String message = ResourceUtil.getString(context, resMessage);
        return showProgress(context, message);
    }
    
    /**
     * Display a progress dialog on the screen app with messages.
     * Call dialog.dismiss() or cancel the dialog to dismiss dialog.
     * This method only in main thread. 
     * 
     * @param context Context The context will display dialog on
     * @param message Displayed message
     * @return The instance of the displayed dialog. Return null if error occurred on displays process.
     */
    public static Dialog showProgress(final Activity context, final String message) {
		VTTest.cr();
        if(context == null || context.isFinishing())
            return null;
        
        // Uses the library's own style and layout instead of ProgressDialog.
        Dialog dialog = new Dialog(context, R.style.VTProgressDialogDefault);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.vt_dialog_progress_default, null);
        dialog.setContentView(v);

        TextView tvContent = (TextView)v.findViewById(R.id.vt_dialog_message_text);
        // A null or empty message hides the text view entirely, so it takes no space.
        if (message != null && !message.equals("")) {
            tvContent.setText(message);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        
        // Dismissing the dialog is left to the caller.
        dialog.show();
        return dialog;
    }
}
