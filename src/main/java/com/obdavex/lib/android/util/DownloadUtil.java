/*
 * Downloads a URL to a local file path, either on the calling thread returning CODE_SUCCESS or
 * CODE_FAILED, or through AsyncUtil on a background task whose result is discarded.
 */
package com.obdavex.lib.android.util;

import android.os.Bundle;

import com.obdavex.lib.android.VTTest;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAILED = -1;
	
	/**
	 * Gives no callback or result, so the caller cannot learn whether the download succeeded.
	 */
	public static void downloadFileAsync(final String urlString, final String outFile) {
		VTTest.cr();
		AsyncUtil.AsyncRunnable run = new AsyncUtil.AsyncRunnable() {
			
			@Override
			protected Bundle doInBackground() {
				downloadFile(urlString, outFile);
				
				return null;
			}
		};
		
		AsyncUtil.runAsync(run);
	}
	
	@SuppressWarnings("unused")
	public static int downloadFile(String urlString, String outFile) {
		VTTest.cr();
		// A null or empty URL or path fails at once without touching the network.
		if (urlString == null || urlString.equals("") || outFile == null || outFile.equals(""))
			return CODE_FAILED;

		int count;
		// Only spaces are percent-encoded: "a b.mp3" becomes "a%20b.mp3".
		urlString = urlString.replace(" ", "%20");
		try {
			URL url = new URL(urlString);

			URLConnection connection;
			connection = url.openConnection();

			connection.connect();
			// getting file length
			int lengthOfFile = connection.getContentLength();

			// input stream to read file - with 8k buffer
			InputStream input = new BufferedInputStream(url.openStream(), 8192);

			// Output stream to write file
			OutputStream output = new FileOutputStream(outFile);

			byte data[] = new byte[1024];

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();

			return CODE_SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a malformed URL, a network error or an unwritable path,
			// yields CODE_FAILED.
			return CODE_FAILED;
		}
	}	
}
