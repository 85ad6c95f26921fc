/*
 * Shows a list of history entries fetched from the backend. onCreate builds the layout, which
 * binds an adapter to the list view and at once starts a download; the shared listener then hides
 * the loading dialog, parses the reply's model array into ObjectHistory items and hands the new
 * list to the adapter. A failed request only hides the dialog and shows a toast.
 */
package com.android.vanilla;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListHistoryAdapter;
import com.android.vanilla.httpservice.post.GetTask;
import com.android.vanilla.model.ObjectHistory;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends BasicActivity {
	
    //　Controles
    private ListView mListView;
    private ListHistoryAdapter mAdapter;
    private ArrayList<ObjectHistory> arrList;
    //Download
    private GetTask mDataDownload;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		initLayoutMenu();
	}
	private void initLayout(){
		setContentView(R.layout.layout_history_activity);
		mListView = (ListView) findViewById(R.id.lv_parent_content_tool);
		// The adapter is given arrList while it is still null; the first successful download
		// passes the filled list through setList.
		mAdapter = new ListHistoryAdapter(this, arrList,this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
            }
        });
		ImageView mBack = (ImageView) findViewById(R.id.img_history_back);
		mBack.setOnClickListener(this);
		downloadHistoy();
		mBack.destroyDrawingCache();
	}
	
	public void downloadHistoy() {		
		showDialogLoading();
		// Any task from an earlier call is cancelled and replaced, so each call sends its own
		// request for page 1 with page size 100.
		if (mDataDownload == null) {
			mDataDownload = new GetTask(mContext);
		} else if (mDataDownload != null) {
			mDataDownload.cancel(true);
			mDataDownload = new GetTask(mContext);
		}
		mDataDownload.setData(String.format(Global_URL.GET_HISTORY_URL,mProfile.getUserId(),1,100),0);
		mDataDownload.setGetListener(mEventDownload);
		mDataDownload.execute();

	}
    private GetTask.OnGetListener mEventDownload = new GetTask.OnGetListener() {

        @Override
        public void onPreGet() {
        }
		@Override
        public void onGetSuccessfully(String data, int code) {
			
			hideDialogLoading();
			/** Đọc thông tin download */
			try {				
				JSONObject result = new JSONObject(data.toString());
				// Without a model key the list is left as it was, so the adapter below receives
				// the previous list, or null before any load.
				if (result.has("model")) 
				{
					JSONArray jsonArrLogHistory = new JSONArray(result.getString("model"));
					if (arrList == null) {
						arrList = new ArrayList<ObjectHistory>();
					} else {
						arrList.clear();
						arrList = new ArrayList<ObjectHistory>();
					}	
					// If one entry fails to parse, the loop ends in the catch block, but the
					// entries added so far stay in arrList and still reach the adapter.
					for (int i = 0; i < jsonArrLogHistory.length(); i++)
					{
						ObjectHistory objHistory = DuyPreferenceManager.getClassFromJson(jsonArrLogHistory.getString(i), ObjectHistory.class);
						arrList.add(objHistory);
					}
				}
				
			} catch (Exception e) {
				Log.e("HistoryActivity", "Could not read history", e);
				Toast.makeText(mContext, "Could not read history", Toast.LENGTH_SHORT).show();
			}
			//Add list to adapter
			mAdapter.setList(arrList);
			mAdapter.notifyDataSetChanged();
		}

        @Override
        public void onGetFailure(String data) {
			hideDialogLoading();
			Toast.makeText(mContext, "Could not load history", Toast.LENGTH_SHORT).show();
        }
    };
  
    @Override
    public void onClick(View arg0) {
    	// Only the back image is handled here; every other view id goes on to BasicActivity's
    	// handler.
    	switch (arg0.getId()) {
		case R.id.img_history_back:
			onBackPressed();
			break;
		default:
			super.onClick(arg0);
			break;
		}
    }
}
