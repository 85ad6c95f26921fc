/*
 * Uploads a user report or bug report as a multipart POST, optionally with an attached file, on an
 * AsyncTask background thread. onPreExecute notifies the listener first. doInBackground then
 * builds the form, sends it with a DefaultHttpClient and returns either the server's JSON object
 * re-serialized or the text of the exception that stopped it. onPostExecute tells the two apart
 * only by whether that text parses as a JSON object. The task handles the HTTP exchange itself
 * rather than going through AbstractHttpServicePost.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PostReportBugTask extends AsyncTask<Void, Void, StringBuilder> {
    public static final String TAG = "Vanilla Upload Report";

    private onPostReportBugTaskListener listener;

    private Context mContext = null;
    private int userId;
    private String contentBugs;
    private File file;
    private int type;

    public PostReportBugTask(int userId, String contentBugs, File file, int type, Context context) {
        super();
        this.mContext = context;
        this.userId = userId;
        this.file = file;
        this.type = type;
        this.contentBugs = contentBugs;
    }

    public void setOnPostReportBugTaskListener(onPostReportBugTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPrePostReportBugTask();
        }
    }

    /**
     * Reads the stream line by line through a 4096-char buffer and rejoins the lines with "\n".
     * Every line, including the last, therefore ends in a newline, and "\r\n" endings become "\n".
     * If reading fails partway, the text read so far is returned, and the stream is closed in
     * either case.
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

    @Override
    protected StringBuilder doInBackground(Void... params) {
        StringBuilder retString = new StringBuilder();
        HttpClient client = null;
        try {
            // BROWSER_COMPATIBLE mode writes minimal part headers in the style of an HTML form
            // post.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE
            );
            if (file != null && file.exists()) {
                entity.addPart("File", new FileBody(file, "*/*"));
            }
            try {
                // The id is sent as text, so 42 becomes "42". If any StringBody throws, the parts
                // after it are not added, but the request is still sent with the parts added so
                // far.
                entity.addPart("UserId", new StringBody("" + userId));
                entity.addPart("ContentBugs", new StringBody(contentBugs));
                // type 1 is a user report, anything else a bug report
                if (type == 1) {
                    entity.addPart("ReportType", new StringBody("Reports"));
                } else {
                    entity.addPart("ReportType", new StringBody("Bugs"));
                }
                // ReportReason is the same fixed text whatever the report type.
                entity.addPart("ReportReason", new StringBody("Report bugs"));

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // client stays null until here, so a failure while building the form skips the
            // shutdown in the finally block. Once the client is created, its connection manager is
            // shut down whether the request succeeds or throws.
            client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://api.app-service.example/api/user/report");
            post.setEntity(entity);

            HttpResponse response = client.execute(post);
            HttpEntity result = response.getEntity();
            InputStream input = result.getContent();
            // Parsing and re-serializing normalizes the reply, so "{ \"ok\" : true }\n" becomes
            // "{\"ok\":true}". A reply that is not a JSON object, such as an array or an HTML
            // page, throws JSONException and falls to the catch below.
            retString =
                    new StringBuilder(new JSONObject(convertStreamToString(input)).toString());
        } catch (Exception e) {
            // Network, I/O and parse failures are all returned as exception text instead of being
            // thrown. For example, the result may be "org.json.JSONException: ...", which
            // onPostExecute cannot parse and so reports as a failure.
            retString = new StringBuilder(e.toString());
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return retString;
    }

    @Override
    protected void onPostExecute(StringBuilder result) {
        super.onPostExecute(result);
        if (listener != null) {
            try {
                // Only a result that parses as a JSON object counts as success. Exception text
                // from doInBackground does not parse and is reported as a failure.
                JSONObject objJson = new JSONObject(result.toString());
                listener.onPostReportBugTaskSuccess(objJson.toString());
            } catch (Exception e) {
                // Every failure reaches the listener as id 0 and the exception text is dropped, so
                // a listener cannot tell a network error from a bad reply.
                listener.onPostReportBugTaskFailure(0);
            }
        }
    }

    public interface onPostReportBugTaskListener {
        public void onPrePostReportBugTask();

        public void transferred(long num);

        public void onPostReportBugTaskSuccess(String message);

        public void onPostReportBugTaskFailure(int messageId);
    }

}
