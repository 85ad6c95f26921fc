/*
 * Runs one POST request off the main thread and passes the outcome to hooks that subclasses
 * supply, along with the URL, request body and an optional cache key. doInBackground builds an
 * OkHttp client with 10 s connect and write timeouts and a 30 s read timeout, then returns the raw
 * body. If an IOException occurs and a key is set, it returns the cached body instead.
 * onPostExecute reads msg.code from the JSON. Code 100 counts as success and the body is then
 * cached under the key; any other outcome goes to a failure hook.
 */
package com.android.vanilla.debugs;

import android.content.Context;
import android.os.AsyncTask;

import com.android.vanilla.VanillaApplication;
import com.android.vanilla.tools.CacheManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class AbstractHttpServicePostDebug extends AsyncTask<Void,Void,String> {
    private OkHttpClient client;
	private int errorCode;
    private String errorMessage;
    private String mKeyPre;
    protected Context context;

	protected abstract RequestBody setParams();
	protected abstract String setSharePrefeKey();
	protected abstract String setURLHttpServicePost();
	protected abstract void doOnPostExecuteSuccessfully(String result);
	protected abstract void doOnPostExecuteFailure(String result);
	protected abstract void doOnPreExecute();
	
	/**
	 * Default no-op, reached only when doInBackground returns null. It receives the recorded
	 * errorCode and errorMessage; when a key is set but no cache exists, errorMessage is still
	 * null.
	 */
	protected void doOnPostExecuteFailure(int code, String message){
		
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		doOnPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {

        context = VanillaApplication.mContext;
		mKeyPre = setSharePrefeKey();

        String URL = setURLHttpServicePost();
		
		RequestBody requestBody = setParams();

		client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
		Request request = new Request.Builder()
		.url(URL)
        .post(requestBody)
        .build();
		   try {
		        Response response = client.newCall(request).execute();
		        // The body is returned whatever the HTTP status; only the JSON code checked in
		        // onPostExecute decides success.
		        return response.body().string();
		    } catch (IOException e) {
		        e.printStackTrace();

		        // Fall back to the cached response when a cache key is set
		        if (mKeyPre != null && !mKeyPre.isEmpty()) {
                    String result = CacheManager.loadCache(context, mKeyPre);
                    if (result != null && result.length() > 0) {
                        return result;
                    }
                }
                else
                {

                    errorCode = 0;
                    errorMessage = e.getMessage();
                }
		    }
		
		// Null tells onPostExecute there is neither a body nor a cached copy.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
                JSONObject msg = jsonObject.getJSONObject("msg");
                int code = msg.getInt("code");
                // For example, {"msg":{"code":100}} goes to the success hook, while
                // {"msg":{"code":200}} passes the whole body to the failure hook.
                if (code == 100) {
                    doOnPostExecuteSuccessfully(result);

                    if (mKeyPre != null && !mKeyPre.isEmpty()) {
                        // setSharePrefeKey is called again here, so the body is saved under
                        // whatever key it returns now.
                        CacheManager.saveCache(context,setSharePrefeKey(), result);
                    }

                } else {
				    doOnPostExecuteFailure(result);
				}
				
			} catch (Exception e) {
				// Non-JSON text, or a body without msg.code, reaches the failure hook as an empty
				// string rather than the body.
				doOnPostExecuteFailure("");
			}
		} else {
            doOnPostExecuteFailure(errorCode, errorMessage);
        }
		
	}
}
