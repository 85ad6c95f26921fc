/*
 * Shows a RecyclerView of NewsItem entries fetched from the server and lets rows trigger a
 * registration request. onCreate builds the list and adapter before starting GetNewsTask, so the
 * success callback can refill mListData and notify the adapter. Row events from the adapter route
 * into sendEmail, which runs GetSendEmailWeekendTask and confirms with a dialog unless the request
 * came from the call action. Both tasks bracket their work with the loading dialog: shown in the
 * pre callback, hidden on success or failure.
 */
package com.android.vanilla.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.httpservice.get.GetNewsTask;
import com.android.vanilla.httpservice.get.GetSendEmailWeekendTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BasicActivity {

    private RecyclerView mRecyclerView;

    private NewsAdapter mAdapter;

    private List<NewsItem> mListData = new ArrayList<>();

    private int pageSize = 100;

    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must run before getListWeekenders: it creates mAdapter around mListData, and
        // the success callback only refreshes the adapter when it is non-null.
        initLayout();
        initLayoutMenu();
        getListWeekenders();
    }

    private void getListWeekenders(){
        // pageIndex and pageSize are never changed in this class, so each call requests page 1
        // with size 100.
        GetNewsTask getNewsTask = new GetNewsTask(mProfile.getUserId(), pageIndex, pageSize, this);
        getNewsTask.setGetNewsListener(new GetNewsTask.OnGetNewsListener() {
            @Override
            public void onPreGetNews() {
                showDialogLoading();
            }

            @Override
            public void onGetNewsSuccessfully(String strResult) {
                hideDialogLoading();
                // Both start empty, so if the body or its msg object cannot be parsed the code is
                // not "100" and the else branch shows responseMsg, which may be empty.
                String responseCode = "";
                String responseMsg = "";
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(strResult);
                    JSONObject obj = jsonObject.getJSONObject("msg");
                    responseCode = obj.getString("code");
                    responseMsg = obj.getString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only code "100", compared ignoring case, counts as success; any other code shows
                // the server's content text.
                if (responseCode.equalsIgnoreCase("100")) {
                    // Clearing in place keeps the same list object that initLayout handed to
                    // NewsAdapter, instead of swapping in a new one.
                    if (mListData != null) mListData.clear();
                    else mListData = new ArrayList<>();

                    // A blank NewsItem goes first and another after the parsed entries, so a model
                    // of 3 items yields a list of 5, with the blanks at positions 0 and 4.
                    NewsItem weekender0 = new NewsItem();
                    mListData.add(weekender0);

                    try {
                        JSONArray userEntity = jsonObject.getJSONArray("model");
                        for (int i = 0; i < userEntity.length(); i++){
                            // Each array element is turned back into a JSON string and mapped onto
                            // NewsItem through DuyPreferenceManager.getClassFromJson.
                            NewsItem item = DuyPreferenceManager.getClassFromJson(userEntity.getJSONObject(i).toString(), NewsItem.class);
                            mListData.add(item);
                        }
                        NewsItem weekender = new NewsItem();
                        mListData.add(weekender);

                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // If model is missing or an element fails to parse, items added so far
                        // stay in the list, but the trailing blank and the adapter refresh are
                        // skipped.
                        e.printStackTrace();
                    }

                } else {
                    showNotify(responseMsg);
                }
            }

            @Override
            public void onGetNewsFailure(String msg) {
                // Failure only dismisses the loading dialog; the list keeps whatever it held and
                // no message is shown.
                hideDialogLoading();
            }
        });

        getNewsTask.execute();
    }

    /**
     * email doubles as a marker: the literal "phone" means the request came from the call action,
     * which suppresses the confirmation dialog on success.
     */
    private void sendEmail(String email, int eventId){
        GetSendEmailWeekendTask task = new GetSendEmailWeekendTask(mProfile.getUserId(), eventId, email, this);
        task.setSendEmailWeekendListener(new GetSendEmailWeekendTask.OnSendEmailWeekendListener() {
            @Override
            public void onSendEmailWeekendSuccessfully(String strResult) {
                hideDialogLoading();
                if (!email.equals("phone")){
                    final MyCustomDialogNotify dialogNotify = new MyCustomDialogNotify(NewsActivity.this, "Email registered", "your email has been put on the registration list for this event. A member of our teams would contact you shortly with further information.", "OK");
                    // The dialog's submit button closes it; the cancel and dismiss callbacks do
                    // nothing.
                    dialogNotify.setEvendialog(new EventDialog() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss(int index) {

                        }

                        @Override
                        public void onSubmit(int index) {
                            dialogNotify.dismiss();
                        }
                    });
                    dialogNotify.show();
                }
            }

            @Override
            public void onSendEmailWeekendFailure(String msg) {
                hideDialogLoading();
            }

            @Override
            public void onPreSendEmailWeekend() {
                showDialogLoading();
            }
        });

        task.execute();
    }

    private void initLayout() {
        setContentView(R.layout.activity_weekenders);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_weekenders_activity);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new NewsAdapter(this, mListData);

        mAdapter.setEventListener(new NewsAdapter.NewsAdapterEvent() {
            @Override
            public void onItemClickSendEmail(String email, int eventId) {
                sendEmail(email, eventId);
            }

            @Override
            public void onItemClickCall(String phone, int eventId) {
                // The phone argument is dropped; the call action sends the same request with
                // "phone" in place of an email address.
                sendEmail("phone", eventId);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume runs, so anything reading GET_PHOTO during that call sees
        // false.
        GET_PHOTO = false;
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }
}
