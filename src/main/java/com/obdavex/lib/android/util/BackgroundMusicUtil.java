/*
 * Keeps one looping MediaPlayer in static state shared by play and pause. play reuses it when the
 * same resource is requested again and releases and replaces it when a different one is.
 */
package com.obdavex.lib.android.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.obdavex.lib.android.VTTest;

public class BackgroundMusicUtil {
	private static BackgroundMusicData sData;
	private static class BackgroundMusicData {
		static final int RES_ID_NONE = -1;
		
		public BackgroundMusicData(Context context, int id) {
			// MediaPlayer.create returns null when the player cannot be created, which is why
			// every use of player checks for null.
			player = MediaPlayer.create(context, id);
			bgMusicResId = id;
		}
		
		MediaPlayer player;
		int bgMusicResId;
	}
	
	
	/**
	 * A null context or a resource id of -1 does nothing; the same resource is restarted only if
	 * it is not already playing.
	 */
	public static void play(Context context, int bgMusicResId) {
		VTTest.cr();
		if (context == null || bgMusicResId == BackgroundMusicData.RES_ID_NONE)
			return;
		
		if (sData != null) {
			// if another music is requested
			if (sData.bgMusicResId != bgMusicResId) {
				// A different resource pauses and releases the current track and replaces its holder.
				pause();
				if (sData.player != null)
					sData.player.release();
				// Clearing the holder makes the next block create one for the new resource.
				sData = null;
			}
		}
		
		if (sData == null) {
			sData = new BackgroundMusicData(context, bgMusicResId);
		}
		
		if (sData.player != null) {
			if (!sData.player.isPlaying()) {
				sData.player.setLooping(true);
				sData.player.start();
			}
		}
	}
	
	public static void pause() {
		VTTest.cr();
		if (sData != null && sData.player != null && sData.player.isPlaying()) {
			sData.player.pause();
		}
	}
}
