/*
 * Lists chat categories fetched by GetOpenChatsTask and opens ThreadActivity for the tapped one,
 * passing its CateId and CateName. Each onResume clears flagMyChat and fetches again. The success
 * handler rebuilds the shared items list that OpenChatsAdapter renders, but only when the
 * response's msg.code is "100"; otherwise it shows msg.content. The button to MyChatsActivity
 * works only after such a load has set flagMyChat.
 */
package com.android.vanilla.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetOpenChatsTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenChatsActivity extends BasicActivity {
	private OpenChatsAdapter mAdapter;
	/**
	 * True only after the latest fetch returned code "100" and its whole model array parsed. It
	 * gates the button to MyChatsActivity.
	 */
	private boolean flagMyChat = false;

	private GetOpenChatsTask mTask;
	private List<OpenChatsItem> items = new ArrayList<>();
	private void getDataOpenChats() {
		if(mProfile != null){
			mTask = new GetOpenChatsTask(mProfile.getUserId(), this);
			mTask.setGetOpenChatsListener(mListener);
			mTask.execute();
		}
	}
	
	private GetOpenChatsTask.OnGetOpenChatsListener mListener = new GetOpenChatsTask.OnGetOpenChatsListener() {

		@Override
		public void onPreGetOpenChats() {
			showDialogLoading();
		}
		
		@Override
		public void onGetOpenChatsSuccessfully(String data) {
			hideDialogLoading();
			
			JSONObject jsonObject = null;
			// Empty defaults: if the msg object can't be read, code stays "" and never matches
			// "100".
			String code="", content = "";
			
			try {
				jsonObject = new JSONObject(data);
				JSONObject msg = jsonObject.getJSONObject("msg");
				code = msg.getString("code");
				content = msg.getString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(code.equalsIgnoreCase("100")){
				if(items != null){
					// Cleared in place so the adapter, which was built over this same list, sees
					// the new rows.
					items.clear();
				}else{
					items = new ArrayList<OpenChatsItem>();
				}
				
				try {
					JSONArray model = jsonObject.getJSONArray("model");
					for(int i = 0;i < model.length();i++){
						OpenChatsItem item =DuyPreferenceManager.getClassFromJson(model.getJSONObject(i).toString(), OpenChatsItem.class);
						items.add(item);
					}
					// Set only after every element has parsed. A parse error leaves it false,
					// while the rows read so far still show.
					flagMyChat = true;
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
			}else{
				showNotify(content);
			}
		}
		
		@Override
		public void onGetOpenChatsFailure(String data) {
			hideDialogLoading();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		initLayoutMenu();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reset before fetching, so each return to this screen keeps the my-chats button inert
		// until fresh data arrives.
		flagMyChat = false;
		getDataOpenChats();
	}

	private void initLayout() {
		setContentView(R.layout.activity_open_chats);
		findViewById(R.id.img_my_chats_open_chats_activity).setOnClickListener(this);

		ListView mListOpenChats = (ListView) findViewById(R.id.lv_open_chats_activity);
		mAdapter = new OpenChatsAdapter(this, items);
		mListOpenChats.setAdapter(mAdapter);
		mListOpenChats.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(view.getContext(), ThreadActivity.class);
				// The position indexes items directly, because this plain ListView has no header
				// row.
				intent.putExtra("CateId", items.get(position).getCateId());
				intent.putExtra("CateName", items.get(position).getName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.img_my_chats_open_chats_activity:
			if(flagMyChat){
				Intent intent = new Intent(v.getContext(), MyChatsActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
