/*
 * Collects a report against a photo, a chat message, a profile or an open chat room, and posts it
 * to the server. onCreate reads the target ids, the report kind ("Type"), the reason labels and
 * the image URL from the intent extras, then builds a screen whose title depends on that kind. The
 * radio group stores the chosen reason index in reportReason. The report button requires a reason
 * and a confirmed policy notice before sendReport builds a JSON body and starts a
 * PostReportPhotoTask. The task listener hides the loading dialog and shows either the thank-you
 * text or the server's error message, unless the activity is already destroyed.
 */
package com.android.vanilla;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MyRadioChoice;
import com.android.vanilla.httpservice.post.PostReportPhotoTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.google.gson.JsonObject;
import com.vanilla.umbrella.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPhotoActivity extends BasicActivity {

    private String imageUrl;
    /**
     * Id of the reported user, sent as ReportUserId for every kind except "Open chat"; it stays 0
     * when the extra is absent.
     */
    private int idother;
    private EditText mContentBugs;
    private PostReportPhotoTask mReportPhoto;
    /**
     * Reason labels shown as radio options; reportReason indexes this array, and the selected
     * label text, not its index, is sent to the server.
     */
    private String[] strings;
    /**
     * Index of the selected reason, -1 until the user picks one; onClick won't send while it is
     * negative, which keeps strings[reportReason] in range.
     */
    private int reportReason = -1;
    /**
     * Report kind from the "Type" extra; only "PHOTO", "CHAT", "PROFILE" and "Open chat" get a
     * title, a thank-you text and a request, and onCreate, initLayout and sendReport all call
     * equals on it, so the extra has to be supplied.
     */
    private String type;
    /**
     * Room id sent only for "Open chat" reports; it stays -1 when the extra is absent.
     */
    private int roomId = -1;
    /**
     * Text of the success dialog, picked in onCreate from type; it stays null for any other type
     * value.
     */
    private String msgThank;
    /**
     * Set in onDestroy so that task callbacks arriving later return before they touch dialogs.
     */
    private boolean destroyed = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed on entry, even though the screen has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("IDFriend")) {
                idother = bundle.getInt("IDFriend");
            }
            if (bundle.containsKey("RoomId")) {
                roomId = bundle.getInt("RoomId");
            }
            if (bundle.containsKey("Type")) {
                type = bundle.getString("Type");
            }
            if (bundle.containsKey("TextOption")) {
                strings = bundle.getStringArray("TextOption");
            }
            if (bundle.containsKey("ImgUrl")) {
                imageUrl = bundle.getString("ImgUrl");
                System.out.println("" + imageUrl);
            }
        }
        // The thank-you text is chosen per kind; all four branches assign the same message.
        if (type.equals("PHOTO")) {
            msgThank = "Your report has been submitted. One of our team members will review it and we will tend to it ASAP. Please allow up to 10 working days, as we thoroughly investigate all reports.";
        } else if (type.equals("CHAT")) {
            msgThank = "Your report has been submitted. One of our team members will review it and we will tend to it ASAP. Please allow up to 10 working days, as we thoroughly investigate all reports.";
        } else if (type.equals("PROFILE")) {
            msgThank = "Your report has been submitted. One of our team members will review it and we will tend to it ASAP. Please allow up to 10 working days, as we thoroughly investigate all reports.";
        } else if (type.equals("Open chat")) {
            msgThank = "Your report has been submitted. One of our team members will review it and we will tend to it ASAP. Please allow up to 10 working days, as we thoroughly investigate all reports.";
        }
        // initLayout runs after the extras are read because it needs type for the title and
        // strings for the radio options.
        initLayout();
        initLayoutMenu();
    }

    private void initLayout() {
        setContentView(R.layout.activity_report_photo);

        ImageView mBackReportPhoto = (ImageView) findViewById(R.id.img_back_report_photo_activity);
        mBackReportPhoto.setOnClickListener(this);
        TextView title_report = (TextView) findViewById(R.id.tv_title_report);
        if (type.equals("PHOTO")) {
            title_report.setText("REPORT PHOTO");
        } else if (type.equals("CHAT")) {
            title_report.setText("REPORT MESSAGE");
        } else if (type.equals("PROFILE")) {
            title_report.setText("REPORT PROFILE");
        } else if (type.equals("Open chat")) {
            title_report.setText("REPORT CHAT");
        }

        mContentBugs = (EditText) findViewById(R.id.et_report_activity);
        Button mReport = (Button) findViewById(R.id.btn_report_activity);
        mReport.setOnClickListener(this);

        MyRadioChoice mReportType = (MyRadioChoice) findViewById(R.id.mrc_report_activity);
        mReportType.setListData(strings, false);
        mReportType.setOnClickRadioChoice(new MyRadioChoice.MyRadioChoiceListener() {
            @Override
            public void onClickRadioChoice(boolean[] isChoice) {
                // The listener gets one flag per option and keeps the last flagged index, so flags
                // [false, true, false] set reportReason to 1; if no flag is set, the previous
                // value stays.
                for (int i = 0; i < isChoice.length; i++) {
                    if (isChoice[i] == true) {
                        reportReason = i;
                    }
                }
            }
        });

    }

    /**
     * Builds the request body for the current type and starts the upload, showing the loading
     * dialog first so the listener can hide it. Every branch sends UserId, ContentBugs (the free
     * text), ReportType and the reason label. PHOTO also adds ImageId with the image URL. PHOTO,
     * CHAT and PROFILE send ReportUserId, while "Open chat" sends RoomId instead. For any other
     * type nothing is sent and no dialog appears.
     */
    private void sendReport() {
        if (type.equals("PHOTO")) {
            showDialogLoading();

            JsonObject jsonQueryAPI = new JsonObject();
            jsonQueryAPI.addProperty("UserId", mProfile.getUserId());
            jsonQueryAPI.addProperty("ReportUserId", idother);
            jsonQueryAPI.addProperty("ContentBugs", mContentBugs.getText().toString());
            jsonQueryAPI.addProperty("ReportType", type);
            jsonQueryAPI.addProperty("ImageId", imageUrl);
            // The caller guarantees reportReason >= 0; with the four photo reasons and index 3,
            // this sends "other".
            jsonQueryAPI.addProperty("ReportReason", strings[reportReason]);
            // The Gson object passes through DuyPreferenceManager.getJsonFromObject, and the
            // string form of the result becomes the task's input.
            mReportPhoto = new PostReportPhotoTask(DuyPreferenceManager.getJsonFromObject(jsonQueryAPI).toString());
            // The listener is attached before execute so that the result callbacks reach this
            // activity.
            mReportPhoto.setPostDataReportPhotoTaskListener(mOnReportPhoto);
            mReportPhoto.execute();
        } else if (type.equals("CHAT")) {
            showDialogLoading();

            JsonObject jsonQueryAPI = new JsonObject();
            jsonQueryAPI.addProperty("UserId", mProfile.getUserId());
            jsonQueryAPI.addProperty("ReportUserId", idother);
            jsonQueryAPI.addProperty("ContentBugs", mContentBugs.getText().toString());
            jsonQueryAPI.addProperty("ReportType", type);
            jsonQueryAPI.addProperty("ReportReason", strings[reportReason]);
            mReportPhoto = new PostReportPhotoTask(DuyPreferenceManager.getJsonFromObject(jsonQueryAPI).toString());
            mReportPhoto.setPostDataReportPhotoTaskListener(mOnReportPhoto);
            mReportPhoto.execute();
        } else if (type.equals("PROFILE")) {
            showDialogLoading();

            JsonObject jsonQueryAPI = new JsonObject();
            jsonQueryAPI.addProperty("UserId", mProfile.getUserId());
            jsonQueryAPI.addProperty("ReportUserId", idother);
            jsonQueryAPI.addProperty("ContentBugs", mContentBugs.getText().toString());
            jsonQueryAPI.addProperty("ReportType", type);
            jsonQueryAPI.addProperty("ReportReason", strings[reportReason]);
            mReportPhoto = new PostReportPhotoTask(DuyPreferenceManager.getJsonFromObject(jsonQueryAPI).toString());
            mReportPhoto.setPostDataReportPhotoTaskListener(mOnReportPhoto);
            mReportPhoto.execute();
        } else if (type.equals("Open chat")) {
            showDialogLoading();

            JsonObject jsonQueryAPI = new JsonObject();
            jsonQueryAPI.addProperty("UserId", mProfile.getUserId());
            jsonQueryAPI.addProperty("RoomId", roomId);
            jsonQueryAPI.addProperty("ContentBugs", mContentBugs.getText().toString());
            jsonQueryAPI.addProperty("ReportType", type);
            jsonQueryAPI.addProperty("ReportReason", strings[reportReason]);
            mReportPhoto = new PostReportPhotoTask(DuyPreferenceManager.getJsonFromObject(jsonQueryAPI).toString());
            mReportPhoto.setPostDataReportPhotoTaskListener(mOnReportPhoto);
            mReportPhoto.execute();
        }

    }


    /**
     * Receives the report task's outcome. Both outcomes return at once when the activity is
     * already destroyed, so no dialog is built for a finished activity.
     */
    private PostReportPhotoTask.onPostReportPhotoListener mOnReportPhoto = new PostReportPhotoTask.onPostReportPhotoListener() {

        @Override
        public void onPrePostReportPhotoTask() {
        }

        @Override
        public void onPostReportPhotoTaskSuccess(String result) {
            if (destroyed) {
                return;
            }
            hideDialogLoading();

            // Shows the thank-you text; OK only closes the dialog, and the user stays on this
            // screen.
            final MyCustomDialogNotify dnSuccess = new MyCustomDialogNotify(ReportPhotoActivity.this, msgThank);
            dnSuccess.setEvendialog(new EventDialog() {
                public void onCancel() {
                }

                public void onSubmit(int index) {
                    dnSuccess.dismiss();
                }

                public void onDismiss(int index) {

                }
            });
            dnSuccess.show();
        }

        @Override
        public void onPostReportPhotoTaskFailure(String result) {
            if (destroyed) {
                return;
            }
            hideDialogLoading();
            // Stays empty when the body isn't JSON or lacks msg.code or msg.content, because
            // getString throws for a missing key. For {"msg":{"code":"1","content":"Already
            // reported"}} the dialog shows "Already reported".
            String detailmessage = "";
            try {

                JSONObject jObj = new JSONObject(result);
                JSONObject jMsg = jObj.getJSONObject("msg");
                String code = jMsg.getString("code");
                String content = jMsg.getString("content");
                detailmessage = content;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final MyCustomDialogNotify dnFailure = new MyCustomDialogNotify(ReportPhotoActivity.this, detailmessage);
            dnFailure.setEvendialog(new EventDialog() {
                public void onCancel() {
                }

                public void onSubmit(int index) {
                    dnFailure.dismiss();
                }

                public void onDismiss(int index) {

                }
            });

            // With no connection, the activity closes and the no-internet screen opens instead of
            // the dialog being shown.
            if (!isConnectingToInternet()) {
                finish();
                startActivityNoInternet();
            } else {
                dnFailure.show();
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_report_photo_activity:
                onBackPressed();
                break;
            case R.id.btn_report_activity:
                // A reason must be selected first; otherwise only a notice asking for a report
                // type appears.
                if (reportReason >= 0) {
                    // The report is sent only when the user presses OK on this confirmation;
                    // Cancel just closes it.
                    final MyCustomDialogQuestion dq = new MyCustomDialogQuestion(v.getContext(), "ATTENTION!",
                            "I understand that I can only report people for their activity in Sunshade Social and only if I have actual proof of policy breaches. Also, I accept that I will be penalized if I report someone based on a suspicion or dislike only, without them actually breaching Sunshade Social policies.",
                            "Cancel", "OK");
                    dq.setEvendialog(new EventDialog() {
                        @Override
                        public void onCancel() {
                            dq.dismiss();
                        }

                        @Override
                        public void onSubmit(int index) {
                            dq.dismiss();
                            sendReport();
                        }

                        @Override
                        public void onDismiss(int index) {

                        }
                    });
                    dq.show();
                } else {
                    final MyCustomDialogNotify dn = new MyCustomDialogNotify(v.getContext(),
                            "Please select report type.");
                    dn.setEvendialog(new EventDialog() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSubmit(int index) {
                            dn.dismiss();
                        }

                        @Override
                        public void onDismiss(int index) {

                        }
                    });
                    dn.show();
                }
                break;
            default:
                // Other view ids go on to the base class's click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        // Flagged before super.onDestroy so that any task callback arriving afterwards returns
        // immediately.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
