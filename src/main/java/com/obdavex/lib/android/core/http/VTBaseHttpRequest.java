package com.obdavex.lib.android.core.http;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.obdavex.lib.android.R;
import com.obdavex.lib.android.VTTest;
import com.obdavex.lib.android.util.ALog;
import com.obdavex.lib.android.util.AsyncUtil;
import com.obdavex.lib.android.util.InternetUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * \class VTBaseHttpRequest
 * \brief Class simplify HTTP request.
 * 
 * 1. If you want to simplify get HTTP request, please create your class which extend from 'VTBaseHttpRequest'. <br>
 * 2. Then, override method 'getUrl' for getting url HTTP request. <br>
 * 3. Override method 'getMethod' for getting HTTP request method.<br>
 * 4. Add your parameters through method "addParam".<br>
 * 5. Call method request for executing your HTTP request. That's all!<br>
 * 
 * If you want post HTTP request or to post data, your class must override method 'getMethod' and return HttpMethod.POST or HttpMethod.UPLOAD_DATA<br>
 * <br>
 * If you need to check the json response of the server, you should override method 'verifyResponse'.<br>
 * <br>
 * The library automatic execute HTTP request on background thread.<br>
 */
public abstract class VTBaseHttpRequest {
    /**
     * Headers in insertion order. Duplicate names are kept, and each one is sent as its own header
     * line.
     */
    private final List<NameValuePair> mHeaders = new ArrayList<NameValuePair>();
    /**
     * Parameters go into the query string for GET and into a UTF-8 form body for POST. UPLOAD_DATA
     * does not send them, because its body comes only from mBuilder.
     */
    private final List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
    /**
     * Created lazily by getMultipartEntityBuilder. An UPLOAD_DATA request needs that method called
     * before request(), since postData builds from this field directly.
     */
    private MultipartEntityBuilder mBuilder;
    
    /**
     * Held weakly so a pending request does not keep an Activity alive. Once the context is
     * collected, results are delivered on the background thread.
     */
    private final WeakReference<Context> mWrContext;
    /**
     * 10000 ms is 10 s. The same value applies to the connect timeout and to the socket read
     * timeout.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
    private static final int DEFAULT_SOCKET_TIMEOUT = 10000;
    
    /**
     * HTTP request method
     */
    public enum HttpMethod {
        GET, POST, UPLOAD_DATA
    };
    
    /**
     * Http request response code
     */
    public enum HttpResponseCode {
        SUCCESS, NO_INTERNET_ACCESS, REQUEST_TIMEOUT, REQUEST_ERROR, REQUEST_UNKNOWN_ERROR, RESPONSE_ERROR
    }
    
    /**
     * callback for executing HTTP request
     */
    public interface HttpRequestCallback {
        void onRequestFinished(HttpResponseCode responseCode, JSONObject json);
    }
    
    /**
     * Only an Activity context lets callbacks be posted to the UI thread and a loading dialog be
     * shown.
     */
    public VTBaseHttpRequest(Context context) {
		VTTest.cr();
        mWrContext = new WeakReference<Context>(context);
    }
    
    /**
     * Get connection timeout, unit in miliseconds
     * @return time out in miliseconds
     */
	protected int getConnectionTimeout() {
        return DEFAULT_CONNECTION_TIMEOUT;
    }
    
	/**
	 * Get socket timeout, unit in miliseconds
	 * @return time out in miliseconds
	 */
    protected int getSocketTimeout() {
        return DEFAULT_SOCKET_TIMEOUT;
    }

    /**
     * Execute HTTP request in background thread
     * @param callback Callback object
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void request(final HttpRequestCallback callback) {
        // Returns at once. Both the network call and the callback delivery happen off the caller's
        // thread.
        AsyncUtil.AsyncRunnable runnable = new AsyncUtil.AsyncRunnable() {
            @Override
            protected Bundle doInBackground() {
                doRequest(callback);
                return null;
            }
        };

        // With the flag set and an Activity context, the Activity overload of runAsync is used so a
        // progress dialog is shown while the request is in flight. Other contexts get no dialog.
        if (mLoadingDialog && mWrContext != null && mWrContext.get() != null && mWrContext.get() instanceof Activity) {
        	AsyncUtil.runAsync((Activity) mWrContext.get(), R.string.text_none, runnable);
        }
        else {
        	AsyncUtil.runAsync(runnable);
        }
    }
    
    /**
     * Runs on the background thread. Connectivity is checked before any client is created, so an
     * offline device gets NO_INTERNET_ACCESS with a null json.
     */
    private void doRequest(final HttpRequestCallback callback) {
        printParams();
        HttpRequestCallbackWrapper callbackWrapper = new HttpRequestCallbackWrapper(callback);

        if (!InternetUtil.hasConnection(mWrContext.get())) {
            callbackWrapper.onRequestFinished(HttpResponseCode.NO_INTERNET_ACCESS, null);
            return;
        }
        
        // getMethod() is called once per comparison, so it must return the same value every time.
        if (getMethod() == HttpMethod.GET)
            getData(callbackWrapper);
        else if (getMethod() == HttpMethod.POST || getMethod() == HttpMethod.UPLOAD_DATA)
            postData(callbackWrapper);
        else
            ALog.e("BaseHttpRequest", "Request failed. Method unknown");
    }
    
    /**
     * Each caught outcome reports exactly one code to the callback, and the client is shut down
     * afterwards.
     */
    protected void postData(HttpRequestCallbackWrapper callback) {
        HttpParams httpParameters = new BasicHttpParams();
        
        HttpConnectionParams.setConnectionTimeout(httpParameters, getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(httpParameters, getSocketTimeout());
        
        // A new client is created for every request, so no connections are reused between calls.
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(getUrl());

        for (int i = 0; i < mHeaders.size(); i++)
            httpPost.addHeader(mHeaders.get(i).getName(), mHeaders.get(i).getValue());
        
        // Catch order matters. ClientProtocolException and ConnectTimeoutException both extend
        // IOException, so they must come before it to get their own codes. A read that exceeds
        // getSocketTimeout() is not a ConnectTimeoutException and reports REQUEST_UNKNOWN_ERROR.
        try {
            // The multipart body replaces the form body, so parameters added with addParam are not
            // part of an upload.
            if (getMethod() == HttpMethod.UPLOAD_DATA) {
                httpPost.setEntity(mBuilder.build());
            } else {
                httpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs, "UTF-8"));
            }
            HttpResponse response = httpClient.execute(httpPost);
            // A body whose content type names no charset is read as UTF-8.
            String serverResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
            ALog.e("Response", serverResponse);
            
            // The body must be a JSON object. An array or plain text ends in RESPONSE_ERROR with a
            // null json.
            JSONObject responseJson = new JSONObject(serverResponse);
            if (callback != null) {
                // verifyResponse only chooses between SUCCESS and REQUEST_ERROR. Both codes pass
                // the parsed json.
                if (verifyResponse(responseJson))
                    callback.onRequestFinished(HttpResponseCode.SUCCESS, responseJson);
                else
                    callback.onRequestFinished(HttpResponseCode.REQUEST_ERROR, responseJson);
            }
        } catch (ClientProtocolException e) {
            if (callback != null)
                callback.onRequestFinished(HttpResponseCode.REQUEST_UNKNOWN_ERROR, null);

            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            if (callback != null)
                callback.onRequestFinished(HttpResponseCode.REQUEST_TIMEOUT, null);

            e.printStackTrace();
        } catch (IOException e) {
            if (callback != null)
                callback.onRequestFinished(HttpResponseCode.REQUEST_UNKNOWN_ERROR, null);

            e.printStackTrace();
        } catch (JSONException e) {
            if (callback != null)
                callback.onRequestFinished(HttpResponseCode.RESPONSE_ERROR, null);

            e.printStackTrace();
        } finally {
            // Reached after success and after every failure, caught or not.
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Same flow as postData, but the parameters travel in the query string and there is no body.
     */
    private void getData(HttpRequestCallbackWrapper callback) {
        HttpParams httpParameters = new BasicHttpParams();
        
        HttpConnectionParams.setConnectionTimeout(httpParameters, getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(httpParameters, getSocketTimeout());
        
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpGet httpGet = new HttpGet(addParamToUrl(getUrl(), mNameValuePairs));
        
        for(int i = 0; i < mHeaders.size(); i ++)
            httpGet.addHeader(mHeaders.get(i).getName(), mHeaders.get(i).getValue());
        
        try {
            HttpResponse response = httpClient.execute(httpGet);
            String serverResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
            ALog.e("Response", serverResponse);
            
            JSONObject responseJson = new JSONObject(serverResponse);
            if (callback != null) {
                if (verifyResponse(responseJson))
                    callback.onRequestFinished(HttpResponseCode.SUCCESS, responseJson);
                else
                    callback.onRequestFinished(HttpResponseCode.REQUEST_ERROR, responseJson);
            }
        } catch (ClientProtocolException e) {
            if (callback != null)
                callback.onRequestFinished(HttpResponseCode.REQUEST_UNKNOWN_ERROR, null);

            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            if (callback != null)
                callback.onRequestFinished(HttpResponseCode.REQUEST_TIMEOUT, null);

            e.printStackTrace();
        } catch (IOException e) {
            if (callback != null)
                callback.onRequestFinished(HttpResponseCode.REQUEST_UNKNOWN_ERROR, null);

            e.printStackTrace();
        } catch (JSONException e) {
            if (callback != null)
                callback.onRequestFinished(HttpResponseCode.RESPONSE_ERROR, null);

            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    private String addParamToUrl(String url, List<NameValuePair> nameValuePairs) {
        if (url.contains("?")) {
            if (!url.endsWith("?"))
                url += "&";
        } else
                url += "?";
        
        String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
        url += paramString;
        
        return url;
    }
    
	/**
	 * Add HTTP header
	 * @param key Header' key
	 * @param value Header's value
	 */
    protected final void addHeader(String key, String value) {
        // A null or empty key is dropped silently, while a null value is kept.
        if (key != null && !key.equals(""))
            mHeaders.add(new BasicNameValuePair(key, value));
    }
    
	/**
	 * Add HTTP parameter
	 * @param key Parameter' key
	 * @param value Parameter's value
	 */
    protected final void addParam(String key, String value) {
        // Same key rule as addHeader. Repeating a key sends it more than once.
        if (key != null && !key.equals(""))
            mNameValuePairs.add(new BasicNameValuePair(key, value));
    }
    
    /**
     * Get instance of MultipartEntity for advance uploading
     * @return Instance of MultipartEntity
     */
	protected MultipartEntityBuilder getMultipartEntityBuilder() {
        // One builder per request object, in browser-compatible mode with UTF-8. Repeated calls
        // add parts to the same builder.
        if (mBuilder == null) {
            mBuilder = MultipartEntityBuilder.create();
            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            Charset utf8Charset = Charset.forName("UTF-8");
            mBuilder.setCharset(utf8Charset);
        }
        
        return mBuilder;
    }
    
    /**
     * Print parameters on log cat
     */
    protected final void printParams() {
        // Logs the URL and every parameter value through ALog, so output appears only while
        // debugging is enabled.
        String sLog = getUrl();
        
        for (int i = 0; mNameValuePairs != null && i < mNameValuePairs.size(); i ++) {
            NameValuePair nameValue = mNameValuePairs.get(i);
            sLog += "\n" + nameValue.getName() + ": " + nameValue.getValue();
        }
        
        ALog.e("Request", sLog);
    }
    
    /**
     * Get context
     * @return {@link Context}
     */
    protected final Context getContext() {
    	// Returns null once the context has been garbage collected.
    	if (mWrContext != null)
    		return mWrContext.get();
    	
    	return null;
    }
    
    /**
     * Override this method to check whether the json response of the server is valid.<br>
     * By default every response is accepted.
     * @param json Response of the server
     * @return True if the response is valid, otherwise false
     */
    protected boolean verifyResponse(JSONObject json) {
        return true;
    }

    /**
     * Get URL of HTTP request
     * @return URL string
     */
    protected abstract String getUrl();
    /**
     * Get method HTTP request
     * @return {@link HttpMethod}
     */
    protected abstract HttpMethod getMethod();
	private boolean mLoadingDialog = false;

	/**
	 * Set whether show loading dialog or not while executing http request
	 * @param flag True if show loading dialog, otherwise false
	 */
	public void setLoadingDialog(boolean flag) {
		mLoadingDialog = flag;
	}
    
    /**
     * Delivers results on the UI thread while the context is still an Activity, and otherwise on
     * the calling background thread. A null callback means results are dropped.
     */
    private class HttpRequestCallbackWrapper {
        HttpRequestCallback mCallback;
        
        public HttpRequestCallbackWrapper(HttpRequestCallback callback) {
            mCallback = callback;
        }
        
        public void onRequestFinished(final HttpResponseCode code, final JSONObject jsonObject) {
            if (mCallback != null) {
            	// instanceof is false for a cleared reference, so that case takes the direct-call
            	// branch.
            	if (mWrContext != null && mWrContext.get() instanceof Activity) {
	            	((Activity)mWrContext.get()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCallback.onRequestFinished(code, jsonObject);
						}
					});
            	} else {
            		mCallback.onRequestFinished(code, jsonObject);
            	}
            }
        }
    }

}
