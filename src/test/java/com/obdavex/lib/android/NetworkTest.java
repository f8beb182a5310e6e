/*
 * Runs VTBaseHttpRequest subclasses, DownloadUtil, UriUtil and VTImageView against a JDK
 * HttpServer on the loopback address that records each request and answers with mReply. Each
 * Request stores its callback's code, JSON and thread in its own slots. await polls them while
 * idling the main looper so posted callbacks run. Tests cover how GET, POST and multipart requests
 * are sent, one code per failure, the loading dialog, downloads and image display.
 */
package com.obdavex.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.obdavex.lib.android.core.http.VTBaseHttpRequest;
import com.obdavex.lib.android.util.DownloadUtil;
import com.obdavex.lib.android.util.UriUtil;
import com.obdavex.lib.android.widget.VTImageView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * HTTP requests, downloads, file URIs and images, against a server on 127.0.0.1.
 */
public class NetworkTest extends LicensedTest {

	private HttpServer mServer;
	private String mBase;
	/**
	 * The body of every response; tests replace it before sending, to serve other JSON, plain text
	 * or PNG bytes.
	 */
	private byte[] mReply = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
	/**
	 * Synchronized because the server handler adds to it from the server's thread while the test
	 * reads it.
	 */
	private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Records method, URI, the X-App header and the body, space-separated, so a GET with
			// no body ends in a trailing space.
			mReceived.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("X-App") + " " + body);
			// The reply has a fixed length and no Content-Type, so the client gets no charset to
			// go by.
			exchange.sendResponseHeaders(200, mReply.length);
			exchange.getResponseBody().write(mReply);
			exchange.close();
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about five seconds, each idling the main looper; the final
		// assert fails the test if done never turns true.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static BooleanSupplier shows(VTImageView view) {
		return () -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	/** A request as an app writes one. */
	private class Request extends VTBaseHttpRequest {
		final String mUrl;
		final HttpMethod mMethod;
		boolean mValid = true;
		int mTimeout = 10000;
		/**
		 * Slot 0 holds the response code, 1 the JSON and 2 whether the callback ran on the main
		 * looper.
		 */
		final Object[] mResult = new Object[3];

		Request(Context context, String url, HttpMethod method) {
			super(context);
			mUrl = url;
			mMethod = method;
			addHeader("X-App", "example");
			// The received requests below hold only q, so the parameter with a null name is never
			// sent.
			addHeader("", "dropped");
			addParam("q", "a b");
			addParam(null, "dropped");
			if (method == HttpMethod.UPLOAD_DATA) {
				// One text part goes into the multipart builder; the upload test expects that part
				// and no q= in the body.
				getMultipartEntityBuilder().addTextBody("note", "hello");
			}
		}

		@Override
		protected String getUrl() {
			return mUrl;
		}

		@Override
		protected HttpMethod getMethod() {
			return mMethod;
		}

		@Override
		protected boolean verifyResponse(JSONObject json) {
			return mValid;
		}

		@Override
		protected int getConnectionTimeout() {
			return mTimeout;
		}

		Request send() throws InterruptedException {
			request((code, json) -> {
				mResult[1] = json;
				mResult[2] = Looper.myLooper() == Looper.getMainLooper();
				// The code is written last because await watches slot 0, so the JSON and the
				// thread flag are already set when the wait ends.
				mResult[0] = code;
			});
			await(() -> mResult[0] != null);
			return this;
		}
	}

	@Test
	public void requestsSendParamsHeadersAndBodiesAndAnswerOnTheUiThread() throws Exception {
		// UTF-8 with no charset in the reply
		mReply = "{\"ok\":true,\"name\":\"Zo\u00eb\"}".getBytes(StandardCharsets.UTF_8);
		Activity activity = activity();
		Request get = new Request(activity, mBase + "/api?v=1", VTBaseHttpRequest.HttpMethod.GET).send();
		assertEquals(VTBaseHttpRequest.HttpResponseCode.SUCCESS, get.mResult[0]);
		assertTrue(((JSONObject) get.mResult[1]).getBoolean("ok"));
		assertEquals(true, get.mResult[2]);
		assertEquals("Zo\u00eb", ((JSONObject) get.mResult[1]).getString("name"));
		// The GET appends q to the URL's own query with &, encodes the space as +, and sends no
		// body.
		assertEquals("GET /api?v=1&q=a+b example ", mReceived.get(0));

		Request post = new Request(app, mBase + "/form", VTBaseHttpRequest.HttpMethod.POST).send();
		assertEquals("Zo\u00eb", ((JSONObject) post.mResult[1]).getString("name"));
		// A POST sends the same parameter as the form body instead of in the query.
		assertEquals("POST /form example q=a+b", mReceived.get(1));

		new Request(app, mBase + "/upload", VTBaseHttpRequest.HttpMethod.UPLOAD_DATA).send();
		String multipart = mReceived.get(2);
		assertTrue(multipart, multipart.startsWith("POST /upload example --"));
		assertTrue(multipart, multipart.contains("name=\"note\"") && multipart.contains("hello") && !multipart.contains("q="));
	}

	@Test
	public void eachFailureHasItsCode() throws Exception {
		Request rejected = new Request(app, mBase, VTBaseHttpRequest.HttpMethod.GET);
		rejected.mValid = false;
		rejected.send();
		// verifyResponse returning false gives REQUEST_ERROR, yet the parsed JSON still reaches
		// the callback.
		assertEquals(VTBaseHttpRequest.HttpResponseCode.REQUEST_ERROR, rejected.mResult[0]);
		assertNotNull(rejected.mResult[1]);

		mReply = "[1]".getBytes(StandardCharsets.UTF_8);
		Request notAnObject = new Request(app, mBase, VTBaseHttpRequest.HttpMethod.POST).send();
		// A reply that parses as a JSON array rather than an object gives RESPONSE_ERROR and no
		// JSON.
		assertEquals(VTBaseHttpRequest.HttpResponseCode.RESPONSE_ERROR, notAnObject.mResult[0]);
		assertNull(notAnObject.mResult[1]);

		mServer.stop(0);
		assertEquals(VTBaseHttpRequest.HttpResponseCode.REQUEST_UNKNOWN_ERROR,
				new Request(app, mBase, VTBaseHttpRequest.HttpMethod.GET).send().mResult[0]);

		// a server whose queue is full never answers the connect
		try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			List<Socket> queued = new ArrayList<Socket>();
			try {
				// The socket never accepts, so connects pile up in its queue; once the queue is
				// full a connect times out after 300 ms, or the loop ends after 64 tries.
				for (int i = 0; i < 64; i++) {
					queued.add(new Socket());
					queued.get(i).connect(full.getLocalSocketAddress(), 300);
				}
			} catch (SocketTimeoutException e) {
				// the queue is full
			}
			Request slow = new Request(app, "http://127.0.0.1:" + full.getLocalPort() + "/", VTBaseHttpRequest.HttpMethod.POST);
			slow.mTimeout = 300;
			// With the queue full the request cannot connect within its 300 ms timeout, which
			// gives REQUEST_TIMEOUT.
			assertEquals(VTBaseHttpRequest.HttpResponseCode.REQUEST_TIMEOUT, slow.send().mResult[0]);
			for (Socket socket : queued) {
				socket.close();
			}
		}

		// With no active network InternetUtil.hasConnection returns false, and the request reports
		// NO_INTERNET_ACCESS.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(VTBaseHttpRequest.HttpResponseCode.NO_INTERNET_ACCESS,
				new Request(app, mBase, VTBaseHttpRequest.HttpMethod.GET).send().mResult[0]);
	}

	@Test
	public void aLoadingDialogShowsTheSpinnerWhileARequestIsInFlight() throws Exception {
		Activity activity = activity();
		Request request = new Request(activity, mBase, VTBaseHttpRequest.HttpMethod.GET);
		request.setLoadingDialog(true);
		request.send();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// On an Activity the loading dialog shows with its message text hidden, leaving the
		// spinner, and it closes once the answer arrives.
		assertEquals(View.GONE, dialog.findViewById(R.id.vt_dialog_message_text).getVisibility());
		await(() -> !dialog.isShowing());
		assertEquals(VTBaseHttpRequest.HttpResponseCode.SUCCESS, request.mResult[0]);

		// with no Activity to show it on, the request runs without it
		Request plain = new Request(app, mBase, VTBaseHttpRequest.HttpMethod.GET);
		plain.setLoadingDialog(true);
		assertEquals(VTBaseHttpRequest.HttpResponseCode.SUCCESS, plain.send().mResult[0]);
	}

	@Test
	public void aFileAtAUrlIsWrittenToThePathAndBadInputFails() throws Exception {
		mReply = "file body".getBytes(StandardCharsets.UTF_8);
		File out = new File(app.getCacheDir(), "out.txt");
		// The space in the file name is sent as %20, and CODE_SUCCESS comes back once the reply is
		// written to the path.
		assertEquals(DownloadUtil.CODE_SUCCESS, DownloadUtil.downloadFile(mBase + "/files/my file.txt", out.getPath()));
		assertEquals("file body", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
		assertTrue(mReceived.get(0).startsWith("GET /files/my%20file.txt"));

		File later = new File(app.getCacheDir(), "later.txt");
		DownloadUtil.downloadFileAsync(mBase + "/later", later.getPath());
		// downloadFileAsync returns at once; the test waits until the file holds the 9 bytes of
		// "file body".
		await(() -> later.length() == 9);

		// A null URL, an empty path, a folder that does not exist and text that is not a URL each
		// give CODE_FAILED.
		assertEquals(DownloadUtil.CODE_FAILED, DownloadUtil.downloadFile(null, out.getPath()));
		assertEquals(DownloadUtil.CODE_FAILED, DownloadUtil.downloadFile(mBase, ""));
		assertEquals(DownloadUtil.CODE_FAILED, DownloadUtil.downloadFile(mBase, "/no/such/folder/out.txt"));
		assertEquals(DownloadUtil.CODE_FAILED, DownloadUtil.downloadFile("not a url", out.getPath()));
	}

	@Test
	public void smartDisplayImageShowsALocalFileAndAUrl() throws Exception {
		File file = new File(app.getCacheDir(), "image.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals("file://" + file.getAbsolutePath(), UriUtil.fromFilePath(file.getAbsolutePath()));
		assertEquals("file:///a.png", UriUtil.fromFilePath("file:///a.png"));
		VTImageView local = new VTImageView(app);
		local.smartDisplayImage(file.getAbsolutePath());
		await(shows(local));

		mReply = Files.readAllBytes(file.toPath());
		VTImageView remote = new VTImageView(app);
		remote.smartDisplayImage(mBase + "/image.png");
		await(shows(remote));

		remote.smartDisplayImage(null);
		assertFalse(shows(remote).getAsBoolean());
		// Null clears the image, and the recorded request shows the remote image came over HTTP.
		assertFalse(mReceived.isEmpty());

		// a view given null while its load runs stays empty
		VTImageView recycled = new VTImageView(app);
		recycled.smartDisplayImage(mBase + "/other.png");
		recycled.smartDisplayImage(null);
		// About a second of idling gives the earlier load time to finish and post its result,
		// which must not reach the view.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(shows(recycled).getAsBoolean());
	}
}
