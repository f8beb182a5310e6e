/*
 * Covers the util classes on a started Activity or the app. It checks AsyncUtil's ordered steps
 * under a progress dialog and DialogUtil's alerts, confirms and progress dialogs with their
 * default texts. It also checks ResourceUtil's fallbacks for RES_ID_NONE, BackgroundMusicUtil's
 * single looping player, the clipboard, and DeviceUtil's id and language. Click callbacks and the
 * post-execute step arrive only after the main looper idles.
 */
package com.obdavex.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obdavex.lib.android.util.AsyncUtil;
import com.obdavex.lib.android.util.BackgroundMusicUtil;
import com.obdavex.lib.android.util.ClibboardUtil;
import com.obdavex.lib.android.util.DeviceUtil;
import com.obdavex.lib.android.util.DialogUtil;
import com.obdavex.lib.android.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Background tasks, dialogs, resources, music, clipboard and device.
 */
public class UtilTest extends LicensedTest {

	@Test
	public void backgroundStepsRunInOrderUnderAProgressDialog() throws Exception {
		final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
		// After get returns the dialog is still up, because the post step waits for the main
		// looper.
		AsyncUtil.runAsync(activity(), R.string.ok, new AsyncUtil.AsyncRunnable() {
			@Override
			protected void onPreExecute() {
				steps.add("pre");
			}

			@Override
			protected Bundle doInBackground() {
				steps.add("background");
				Bundle result = new Bundle();
				result.putString("result", "done");
				return result;
			}

			@Override
			protected void onPostExecute(Bundle result) {
				steps.add("post " + result.getString("result"));
			}
		}).get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message view shows the string passed as R.string.ok, which reads "OK".
		assertEquals("OK", ((TextView) dialog.findViewById(R.id.vt_dialog_message_text)).getText().toString());

		shadowOf(Looper.getMainLooper()).idle();
		// Idling runs onPostExecute with the background result, and after it the dialog is closed.
		assertEquals(Arrays.asList("pre", "background", "post done"), steps);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dialogsShowTheirTextsAndCallBackAndAFinishingActivityGetsNone() {
		Activity activity = activity();
		// With -1 for the message, the title comes from R.string.cancel and the neutral button
		// reads "OK".
		AlertDialog alert = (AlertDialog) DialogUtil.showAlert(activity, R.string.cancel, -1);
		assertTrue(alert.isShowing());
		assertEquals("Cancel", shadowOf(alert).getTitle().toString());
		assertEquals("OK", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		AlertDialog named = (AlertDialog) DialogUtil.showAlert(activity, "Title", "Message");
		assertEquals("Message", shadowOf(named).getMessage().toString());

		final List<String> clicks = new ArrayList<String>();
		DialogUtil.ConfirmDialogCallback callback = new DialogUtil.ConfirmDialogCallback() {
			@Override
			public void onPositiveButtonOnClick() {
				clicks.add("yes");
			}

			@Override
			public void onNegativeButtonOnClick() {
				clicks.add("no");
			}
		};
		// Given -1 for the title and both buttons, the confirm still gets a "Cancel" negative
		// button.
		AlertDialog confirm = (AlertDialog) DialogUtil.showConfirm(activity, -1, R.string.ok, -1, -1, callback);
		assertEquals("Cancel", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog texts = (AlertDialog) DialogUtil.showConfirm(activity, "T", "M", "Yes", "No", callback);
		assertEquals("Yes", texts.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		texts.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive click on the first dialog and the negative click on the second reach the
		// shared callback in that order, and the click closes its dialog.
		assertEquals(Arrays.asList("yes", "no"), clicks);
		assertFalse(confirm.isShowing());

		Dialog progress = DialogUtil.showProgress(activity);
		assertTrue(progress.isShowing());
		// showProgress without a message hides the message view, leaving only the spinner.
		assertEquals(View.GONE, progress.findViewById(R.id.vt_dialog_message_text).getVisibility());

		activity.finish();
		// Once the Activity is finishing every show call returns null instead of a dialog, and so
		// does a null Activity.
		assertNull(DialogUtil.showAlert(activity, "Title", "Message"));
		assertNull(DialogUtil.showConfirm(activity, -1, -1, -1, -1, callback));
		assertNull(DialogUtil.showProgress(activity, R.string.ok));
		assertNull(DialogUtil.showProgress(null));
	}

	@Test
	public void resourcesByIdAndTheFallbacksForNone() {
		assertEquals("Cancel", ResourceUtil.getString(app, R.string.cancel));
		assertEquals(48f, ResourceUtil.getDimension(app, android.R.dimen.app_icon_size), 0);
		assertEquals((float) Color.WHITE, ResourceUtil.getColor(app, android.R.color.white), 0);
		// RES_ID_NONE gives null for a string, -1 for a dimension and 0 for a colour.
		assertNull(ResourceUtil.getString(app, ResourceUtil.RES_ID_NONE));
		assertEquals(-1f, ResourceUtil.getDimension(app, ResourceUtil.RES_ID_NONE), 0);
		assertEquals(0f, ResourceUtil.getColor(app, ResourceUtil.RES_ID_NONE), 0);
	}

	@Test
	public void oneLoopingPlayerThatAnotherTrackReplacesAndPausePauses() {
		for (int id = 1; id <= 2; id++) {
			// Registers both resource URIs with the shadow player, each lasting 1000 ms with no
			// preparation delay, so ids 1 and 2 can be prepared.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer the code creates, so the list size shows how many were made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		BackgroundMusicUtil.play(app, 1);
		BackgroundMusicUtil.play(app, 1);
		// Playing the same id again keeps the one player instead of making a second.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(0).isLooping());

		BackgroundMusicUtil.play(app, 2);
		// A new id releases the old player, leaving it in the END state, and starts a new one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
		BackgroundMusicUtil.pause();
		assertFalse(players.get(1).isPlaying());

		BackgroundMusicUtil.play(null, 1);
		BackgroundMusicUtil.play(app, -1);
		// A null context or an id of -1 creates no player.
		assertEquals(2, players.size());
	}

	@Test
	public void theTextGoesOnTheClipboard() {
		ClibboardUtil.copyToClipboard(app, "copied");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
		assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void theDeviceIdAndTheLocalesLanguage() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", DeviceUtil.getUUID(app));
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			assertEquals("fr", DeviceUtil.getLanguageCode());
		} finally {
			// The old default locale is restored in finally so later tests do not run in French.
			Locale.setDefault(before);
		}
	}
}
