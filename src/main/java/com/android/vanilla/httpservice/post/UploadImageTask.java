/*
 * Uploads one image file with a user id and a status string as a multipart POST and passes the
 * outcome to an optional listener. The background step returns the server's reply as re-serialized
 * JSON, or an exception's text if any step fails. The UI-thread step parses that text again. It
 * calls the success callback with the JSON text, or the failure callback with 0 when parsing fails
 * or no listener is set up to receive it.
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

public class UploadImageTask extends AsyncTask<Void, Void, StringBuilder>{
	public final static String TAG = "Vanilla UploadImageTask";
    private Context mContext;
    private File file;
    private int userId;
    private String status;
    
    public interface onUploadImageTaskListener {
    	public void onPreUploadImageTask();
    	public void onUploadImageTaskSuccess(String msg);
    	public void onUploadImageTaskFailure(int param);
    	public void transferred(long num);
    }
    
	private onUploadImageTaskListener listener;  
	
	public void setOnUploadImageTaskListener(onUploadImageTaskListener listener) {
		this.listener = listener;
	}
		
	public UploadImageTask(int userId, String status, Context context, File file) {
		mContext = context;
		this.userId = userId;
	    this.file = file;
	    this.status = status;
	}
    @Override  
    protected void onPreExecute(){
        super.onPreExecute();
        if(listener != null)
			listener.onPreUploadImageTask();
    }
    /**
     * Reads line by line and appends "\n" to each line, so a reply of "a\r\nb" comes back as
     * "a\nb\n". On IOException the partial text is returned after the stack trace is printed, and
     * the stream is closed either way.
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
    			entity.addPart("status", new StringBody(status));
			} catch (UnsupportedEncodingException e) {
				// An encoding failure skips the text parts not yet added, since status comes after
				// UserId, but the file is still sent.
				e.printStackTrace();
			}
    		httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost("https://api.service-host.example/api/FileUpload");
			postRequest.setEntity(entity);
			HttpResponse response = httpClient.execute(postRequest);
			String result = convertStreamToString(response.getEntity().getContent());
			// Replies that are not a JSON object throw here, so the task result becomes the
			// exception text instead.
			JSONObject json = new JSONObject(result);
			res = new StringBuilder(json.toString());
    	}
    	catch(Exception e){
    		// This text is never a JSON object, so onPostExecute reports it as failure 0 rather
    		// than success.
    		res = new StringBuilder(e.toString());
    	} finally {
    		if (httpClient != null) {
    			// Runs on both the success path and the exception path, and frees the client this
    			// run created.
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
				listener.onUploadImageTaskSuccess(json.toString());
			} catch (Exception e) {
				// responses that are not JSON are reported as failures
				listener.onUploadImageTaskFailure(0);
			}
		}
    }
}
