/*
 * Uploads one image file for chat as a multipart POST and reports the result to an optional
 * listener. doInBackground runs off the UI thread. It sends the file and the user id, then returns
 * either the reply re-serialized as JSON or the text of any exception. onPostExecute runs back on
 * the UI thread and parses that text again, so a JSON object reply becomes a success callback and
 * anything else becomes failure code 0.
 */
package com.android.vanilla.httpservice.post;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UploadImageChatTask extends AsyncTask<Void, Void, StringBuilder>{
	public final static String TAG = "Vanilla UploadImageChatTask";
    private Context mContext;
    private File file;
    private int userId;
    
    public interface onUploadImageChatTaskListener {
    	public void onPreUploadImageChatTask();
    	public void onUploadImageChatTaskSuccess(String msg);
    	public void onUploadImageChatTaskFailure(int param);
    	public void transferred(long num);
    }
    
	private onUploadImageChatTaskListener listener;  
	
	public void setOnUploadImageChatTaskListener(onUploadImageChatTaskListener listener) {
		this.listener = listener;
	}
		
	public UploadImageChatTask(int userId, Context context, File file) {
		mContext = context;
		this.userId = userId;
	    this.file = file;
	}
    @Override  
    protected void onPreExecute(){
        super.onPreExecute();
        if(listener != null)
			listener.onPreUploadImageChatTask();
    }
    /**
     * Appends "\n" after every line, so non-empty output always ends with a newline and CRLF
     * endings become LF. An IOException mid-read is only printed, and the text read so far is
     * returned; the finally block closes the stream in both cases.
     */
    private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 4096);
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();

	}
    @SuppressWarnings("deprecation")
	@Override
    protected StringBuilder doInBackground(Void... params){  
    	StringBuilder res = new StringBuilder();
    	HttpClient httpClient = null;
    	try{
    		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    		entity.addPart("fileimg", new FileBody(file,"image/*"));   
    		try {
    			entity.addPart("UserId", new StringBody(""+userId));			
			} catch (UnsupportedEncodingException e) {
				// The upload still goes ahead, just without the UserId part.
				e.printStackTrace();
			}
    		httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost("https://api.service-host.example/api/chat/uploadphoto");
			postRequest.setEntity(entity);
			HttpResponse response = httpClient.execute(postRequest);
			String result = convertStreamToString(response.getEntity().getContent());
			// Throws for any reply that is not a JSON object, such as an HTML error page, which
			// sends control to the catch below.
			JSONObject json = new JSONObject(result);
			res = new StringBuilder(json.toString());
    	}
    	catch(Exception e){
    		// An exception's text begins with its class name, not "{", so onPostExecute cannot
    		// parse it and reports failure code 0.
    		res = new StringBuilder(e.toString());
    	} finally {
    		if (httpClient != null) {
    			// Each run creates its own client, so its connections are released here whether
    			// the request succeeded or threw.
    			httpClient.getConnectionManager().shutdown();
    		}
    	}
    	return res;
    }   
    @Override  
    protected void onPostExecute(StringBuilder res){  
        super.onPostExecute(res);  
        if (listener != null) {
			try {
				JSONObject json = new JSONObject(res.toString());
				listener.onUploadImageChatTaskSuccess(json.toString());
			} catch (Exception e) {
				// responses that are not JSON are reported as a failure
				listener.onUploadImageChatTaskFailure(0);
			}
		}
    }
}
