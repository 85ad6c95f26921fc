/*
 * Lists advertisements fetched from the server and records each ad the user opens. initLayout
 * binds ListAdsAdapter to the list and calls downloadAds, which issues a GET for the first 100
 * ads. The success listener parses the model array into ObjectAds and gives the new list to the
 * adapter. Tapping an item opens its URL and then onClickAds posts the user and advertise ids;
 * when that post succeeds, the list is downloaded again. A loading dialog covers each request, and
 * the listeners hide it.
 */
package com.android.vanilla;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListAdsAdapter;
import com.android.vanilla.httpservice.post.GetTask;
import com.android.vanilla.httpservice.post.LoadDataOtherProfileTask;
import com.android.vanilla.model.ObjectAds;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAdsActivity extends BasicActivity {

    /**
     * Tag passed to GetTask and checked in onGetSuccessfully, so only replies carrying it update
     * the list.
     */
    public static final int TYPE_DOWNLOAD_ADS = 1;
    private ListView mListView;
    private ListAdsAdapter mAdapter;

    private GetTask mDataDownload;
    /**
     * null until the first successful download; each reload replaces it with a new list, which is
     * then given to the adapter.
     */
    private ArrayList<ObjectAds> arrList;

    private LoadDataOtherProfileTask mDataSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout();
        initLayoutMenu();
    }

    private void initLayout() {
        setContentView(R.layout.layout_ads_activity);


        mListView = (ListView) findViewById(R.id.lv_parent_content_tool);
        mAdapter = new ListAdsAdapter(this, arrList, this);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Any failure here, such as a malformed URL, no app to view it or a position
                    // outside the list, is caught and shown as a "URL error" toast.
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(arrList.get(position).getUrl()));
                    startActivity(browse);
                } catch (Exception ex) {
                    Toast.makeText(ViewAdsActivity.this, "URL error", Toast.LENGTH_SHORT).show();
                }
                // The click is still recorded when opening the URL failed, as long as position
                // indexes arrList.
                if(position >= 0 && position < arrList.size()) {
                    onClickAds(arrList.get(position).getAdvertiseId());
                }
            }
        });


        ImageView btnBack = (ImageView) findViewById(R.id.img_ads_back);
        btnBack.setOnClickListener(this);

        downloadAds();

        btnBack.destroyDrawingCache();
    }


    /**
     * Cancels a download that is still running and starts a new task, so only the newest reply is
     * handled.
     */
    public void downloadAds() {
        showDialogLoading();
        if (mDataDownload == null) {
            mDataDownload = new GetTask(mContext);
        } else if (mDataDownload != null) {
            mDataDownload.cancel(true);
            mDataDownload = new GetTask(mContext);
        }

        String url = "https://api.sunshade.example/api/user/advertise?userid=%s&pageindex=%s&pagesize=%s&type=android";
        // For user id 42 this fills in userid=42&pageindex=1&pagesize=100.
        String host = String.format(url, mProfile.getUserId(), 1, 100);
        mDataDownload.setData(host, TYPE_DOWNLOAD_ADS);
        mDataDownload.setGetListener(mEventDownload);
        mDataDownload.execute();
    }





    private GetTask.OnGetListener mEventDownload = new GetTask.OnGetListener() {

        @Override
        public void onPreGet() {

        }

        @Override
        public void onGetSuccessfully(String result, int type) {
            // The loading dialog is hidden before parsing, so it closes even when the reply is
            // malformed.
            hideDialogLoading();
            if (type == TYPE_DOWNLOAD_ADS) {
                try {
                    JSONObject objectResult = new JSONObject(result);
                    JSONArray arrayMessages;
                    // model holds the array as a string, so it is read with getString and parsed a
                    // second time; a reply without model leaves arrList as it was.
                    if (objectResult.has("model")) {
                        arrayMessages = new JSONArray(objectResult.getString("model"));
                        if (arrList == null) {
                            arrList = new ArrayList<ObjectAds>();
                        } else {
                            arrList.clear();

                            arrList = new ArrayList<ObjectAds>();
                        }
                        // Elements are mapped to ObjectAds one at a time; a parse error stops the
                        // loop with the ads added so far kept, and the exception is discarded.
                        for (int i = 0; i < arrayMessages.length(); i++) {
                            ObjectAds adsObj = DuyPreferenceManager.getClassFromJson(arrayMessages.getString(i), ObjectAds.class);
                            arrList.add(adsObj);
                        }
                    }
                } catch (Exception ex) {

                }

                // The adapter is updated even after a parse error, using whatever arrList holds at
                // that point.
                mAdapter.setList(arrList);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetFailure(String result) {
            hideDialogLoading();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ads_back:
                onBackPressed();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Receives the result of the click-recording post. The one-argument success callback calls
     * downloadAds to refresh the list, and the loading dialog shown by onClickAds stays up until
     * that download's listener hides it.
     */
    private LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener mOnSubmitData = new LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener() {

        @Override
        public void onPreLoadDataOtherProfileTask() {
        }

        @Override
        public void onLoadDataOtherProfileTaskSuccess(String result, int id) {

        }

        @Override
        public void onLoadDataOtherProfileTaskSuccess(String result) {
            downloadAds();
        }

        @Override
        public void onLoadDataOtherProfileTaskFailure(String result) {
            hideDialogLoading();
            // When there is no connection, this screen closes and the no-internet screen opens;
            // other failures only hide the loading dialog.
            if (!isConnectingToInternet()) {
                finish();
                startActivityNoInternet();
            }
        }
    };

    /**
     * Cancels any pending click post and starts a new task whose JSON body holds UserId and
     * AdvertiseId, for example {"UserId":42,"AdvertiseId":7}.
     */
    private void onClickAds(int id) {
        showDialogLoading();
        if (mDataSubmit == null) {
            mDataSubmit = new LoadDataOtherProfileTask();
        } else {
            mDataSubmit.cancel(true);
            mDataSubmit = null;
            mDataSubmit = new LoadDataOtherProfileTask();
        }

        try {
            JSONObject object = new JSONObject();
            object.put("UserId", mProfile.getUserId());
            object.put("AdvertiseId", id);

            mDataSubmit.setLoadDataOtherProfileTaskListener(mOnSubmitData);
            mDataSubmit.setDataAndHost(object.toString(), "https://api.sunshade.example/api/user/advertise");
            mDataSubmit.execute();
        } catch (Exception ex) {

        }
    }
}
