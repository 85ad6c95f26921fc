/*
 * Sends one multipart POST that either creates a chat room or updates an existing one, then
 * reports the outcome to an optional listener. The constructor picks the mode: the six-argument
 * form leaves mRoomId at -1, which doInBackground reads as create, while the seven-argument form
 * stores a room id, which adds a RoomId field and switches to the update URL. doInBackground only
 * builds and sends the request and returns the raw body or null. onPostExecute parses that body as
 * JSON and maps the code inside its "msg" object to the success callback or to a numeric failure
 * code.
 */
package com.android.vanilla.httpservice.post;

import android.os.AsyncTask;

import com.android.vanilla.VanillaApplication;
import com.android.vanilla.tools.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PostAddNewChatTask extends AsyncTask<Void, Void, String> {

    /**
     * Optional receiver of the callbacks. Every use checks it for null, so with no listener set
     * the task still sends the request but drops the results.
     */
    private onAddNewChatTaskListener listener;

    public static final String TAG = "AddNewChatTask";

    /**
     * Mode flag. -1 means create, and only the seven-argument constructor replaces it. Any other
     * value, including 0, selects the update branch in doInBackground.
     */
    private int mRoomId = -1;

    /**
     * Category Id
     */
    private int mCateId;

    private int mUserId;
    private String mDescription;

    /**
     * When this is null the form carries no file part. Otherwise the file is attached under the
     * part name "file" with the fixed filename "test.png", whatever the real file is called.
     */
    private File mFile;
    private int mStar;

    private String mTitle;

    /**
     * Each task instance gets its own client and sends exactly one call through it.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A generic image type for the file part. The file's real format is never checked.
     */
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    /**
     * Add new Room Chat
     *
     * @param cateId     : category id
     * @param userId     : userid
     * @param starCount  : star
     * @param title      : Title of room
     * @param desciption : description of room
     * @param file       : image of room
     */
    public PostAddNewChatTask(int cateId, int userId,
                              int starCount, String title, String desciption, File file) {
        super();
        this.mCateId = cateId;
        this.mUserId = userId;
        this.mFile = file;
        this.mStar = starCount;
        this.mTitle = title;
        this.mDescription = desciption;

    }

    /**
     * update room chat
     *
     * @param roomId     : id of room
     * @param cateId     : category id
     * @param userId     : userid
     * @param starCount  : star
     * @param title      : Title of room
     * @param desciption : description of room
     * @param file       : image of room
     */
    public PostAddNewChatTask(int roomId, int cateId, int userId,
                              int starCount, String title, String desciption, File file) {
        super();
        // Storing any id other than -1 here is what routes doInBackground to the update request
        // instead of the create request.
        this.mRoomId = roomId;
        this.mCateId = cateId;
        this.mUserId = userId;
        this.mFile = file;
        this.mStar = starCount;
        this.mTitle = title;
        this.mDescription = desciption;
    }

    /**
     * The listener is read in onPreExecute and onPostExecute, so it must be set before execute()
     * or the matching callbacks are skipped.
     */
    public void setOnAddNewChatTaskListener(onAddNewChatTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreAddNewChatTask();
        }
    }

    /**
     * Reads the stream line by line, appending "\n" after every line, so two lines "a" and "b"
     * give "a\nb\n". An IOException during reading returns whatever was read so far, and the
     * stream is closed in every case.
     */
    private static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is),
                4096);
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
    protected String doInBackground(Void... params) {

        Request request;

        // Two independent checks give four request shapes. mRoomId decides the URL and whether
        // RoomId is sent, and mFile decides whether the image part is added. The other form fields
        // are the same in all four.
        if (mRoomId == -1) {

            if (mFile == null) {

                // Integers are sent as decimal strings; for example, a star count of 3 becomes the
                // field value "3". deviceCode comes from Tools.getDeviceUDID, called with
                // VanillaApplication.mContext.
                RequestBody formNoUploadBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("CateId", String.valueOf(mCateId))
                        .addFormDataPart("UserId", String.valueOf(mUserId))
                        .addFormDataPart("Star", String.valueOf(mStar))
                        .addFormDataPart("Title", mTitle)
                        .addFormDataPart("Description", mDescription)
                        .addFormDataPart("deviceCode",
                                Tools.getDeviceUDID(VanillaApplication.mContext))
                        .build();

                request = new Request.Builder()
                        .url("https://api.app-backend.example/api/openchat/createroom").post(formNoUploadBody)
                        .build();

            } else {

                // This is the create form plus the image part. OkHttp reads mFile when it writes
                // the request body, so the file must still exist at that point.
                RequestBody formUploadBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("CateId", String.valueOf(mCateId))
                        .addFormDataPart("UserId", String.valueOf(mUserId))
                        .addFormDataPart("Star", String.valueOf(mStar))
                        .addFormDataPart("Title", mTitle)
                        .addFormDataPart("Description", mDescription)
                        .addFormDataPart("deviceCode",
                                Tools.getDeviceUDID(VanillaApplication.mContext))
                        .addFormDataPart("file", "test.png",
                                RequestBody.create(MEDIA_TYPE_IMAGE, mFile))
                        .build();

                request = new Request.Builder()
                        .url("https://api.app-backend.example/api/openchat/createroom").post(formUploadBody)
                        .build();

            }

        } else {

            if (mFile == null) {

                // Update without an image: RoomId comes first, followed by the same fields the
                // create form sends.
                RequestBody formUploadBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("RoomId", String.valueOf(mRoomId))
                        .addFormDataPart("CateId", String.valueOf(mCateId))
                        .addFormDataPart("UserId", String.valueOf(mUserId))
                        .addFormDataPart("Star", String.valueOf(mStar))
                        .addFormDataPart("Title", mTitle)
                        .addFormDataPart("Description", mDescription)
                        .addFormDataPart("deviceCode",
                                Tools.getDeviceUDID(VanillaApplication.mContext))
                        .build();

                request = new Request.Builder()
                        .url("https://api.app-backend.example/api/openchat/updateroom").post(formUploadBody)
                        .build();
            } else {

                // Update with an image: the update fields plus the same fixed-name file part the
                // create form uses.
                RequestBody formUploadBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("RoomId", String.valueOf(mRoomId))
                        .addFormDataPart("CateId", String.valueOf(mCateId))
                        .addFormDataPart("UserId", String.valueOf(mUserId))
                        .addFormDataPart("Star", String.valueOf(mStar))
                        .addFormDataPart("Title", mTitle)
                        .addFormDataPart("Description", mDescription)
                        .addFormDataPart("deviceCode",
                                Tools.getDeviceUDID(VanillaApplication.mContext))
                        .addFormDataPart("file", "test.png",
                                RequestBody.create(MEDIA_TYPE_IMAGE, mFile))
                        .build();

                request = new Request.Builder()
                        .url("https://api.app-backend.example/api/openchat/updateroom").post(formUploadBody)
                        .build();

            }


        }

        try {
            // execute() blocks until the response arrives, which is allowed here because
            // doInBackground runs on a worker thread.
            Response response = client.newCall(request).execute();

            // For a non-2xx status the body is closed before throwing, which releases the
            // connection. The throw lands in the catch below, so HTTP errors and network errors
            // both end as null.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }

            // string() reads the whole body into memory and closes it.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null makes onPostExecute report the "empty or null" failure with code 0.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        if (listener != null) {
            // The body is expected to be an object holding a "msg" object with "code" and
            // "content". Code "100" passes the whole re-serialized object to the success callback.
            // Code "1005" reports failure code 1005, and any other code reports 0, both with
            // msg.content.
            if (string != null && !string.isEmpty()) {
                try {
                    JSONObject jObject = new JSONObject(string);
                    JSONObject jObjectMsg = jObject.getJSONObject("msg");
                    if (jObjectMsg.getString("code").equals("100")) {
                        listener.onAddNewChatTaskSuccess(jObject.toString());
                    } else if (jObjectMsg.getString("code").equals("1005")) {
                        listener.onAddNewChatTaskFailure(1005,
                                jObjectMsg.getString("content"));
                    } else {
                        listener.onAddNewChatTaskFailure(0, jObjectMsg.getString("content"));
                    }
                } catch (Exception e) {
                    // Code 1 covers a body that isn't JSON and a missing "msg", "code" or
                    // "content". It also covers any exception thrown by the listener callbacks
                    // called inside the try.
                    listener.onAddNewChatTaskFailure(1, "Parse Json Exception");
                }
            } else {
                // Code 0 is also used for unknown server codes, so a listener can tell these two
                // cases apart only by the message text.
                listener.onAddNewChatTaskFailure(0, "String result is empty or null");
            }
        }
    }

    /**
     * onPreExecute and onPostExecute call these on the UI thread. errorCode is 1005 or 0 for
     * server replies, as the code field decides, and 1 for parse failures.
     */
    public interface onAddNewChatTaskListener {

        void onPreAddNewChatTask();

        void onAddNewChatTaskSuccess(String responseString);

        void onAddNewChatTaskFailure(int errorCode, String responseString);

        void transferred(long l);
    }
}
