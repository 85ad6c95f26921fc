/*
 * Fetches the weekend event list from the server and shows it in a RecyclerView whose adapter
 * shares this activity's list. onCreate builds the layout and adapter before starting the fetch,
 * so the adapter already exists when results arrive. A successful response refills the shared list
 * in place with a blank header item, one item per entry in the "model" array and a blank trailing
 * item, then tells the adapter to redraw. Item callbacks from the adapter lead to sendEmail, which
 * posts a registration request for a weekend and shows a confirmation. Both requests show the
 * loading dialog while they run and hide it on success or failure.
 */
package com.android.vanilla.weekenders;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.httpservice.get.GetSendEmailWeekendTask;
import com.android.vanilla.httpservice.get.GetWeekendersTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekendersActivity extends BasicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and adapter must exist before the fetch, because the success callback notifies
		// mAdapter.
		initLayout();
		initLayoutMenu();
		getListWeekenders();
	}

	/**
	 * Runs a GetWeekendersTask for page pageIndex of size pageSize and fills mListData from the
	 * JSON reply through the listener callbacks.
	 */
	private void getListWeekenders() {
		GetWeekendersTask task = new GetWeekendersTask(pageIndex, pageSize, this);
		task.setGetWeekendersListener(new GetWeekendersTask.OnGetWeekendersListener() {

			@Override
			public void onPreGetWeekenders() {
				showDialogLoading();
			}

			@Override
			public void onGetWeekendersSuccessfully(String arg0) {
				hideDialogLoading();
				// Defaults stay in place if parsing fails, so an unreadable reply falls to the
				// else branch instead of reading a null obj.
				String code = "";
				String content = "";
				JSONObject obj = null;

				try {
					obj = new JSONObject(arg0);
					JSONObject msgObj = obj.getJSONObject("msg");
					code = msgObj.getString("code");
					content = msgObj.getString("content");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only a "msg.code" of "100" is treated as success; any other code shows the
				// server's "msg.content" text.
				if (code.equalsIgnoreCase("100")) {
					// Clearing in place keeps the same list object the adapter was built with, so
					// the adapter sees the new data.
					if (mListData != null) {
						mListData.clear();
					} else {
						mListData = new ArrayList<>();
					}

					// Empty placeholder at index 0; the adapter renders position 0 as the title
					// header, never as an event.
					WeekendersItem title = new WeekendersItem();
					mListData.add(title);

					try {
						JSONArray jSonList = obj.getJSONArray("model");
						for (int i = 0; i < jSonList.length(); i++) {
							WeekendersItem item = DuyPreferenceManager.getClassFromJson(
									jSonList.getJSONObject(i).toString(), WeekendersItem.class);
							mListData.add(item);
						}

						// Trailing placeholder, which the adapter renders blank; with 3 model
						// entries the list holds 5 items and only positions 1 to 3 show events.
						WeekendersItem padding = new WeekendersItem();
						mListData.add(padding);

						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// content is what the server sent, or empty if it could not be read.
					showNotify(content);
				}
			}

			@Override
			public void onGetWeekendersFailure(String arg0) {
				hideDialogLoading();
			}
		});
		task.execute();
	}

	/**
	 * Posts the current user's id, the weekend id and the email to the server via
	 * GetSendEmailWeekendTask.
	 */
	private void sendEmail(final String email, int weekendId) {
		GetSendEmailWeekendTask task = new GetSendEmailWeekendTask(mProfile.getUserId(), weekendId, email, this);
		task.setSendEmailWeekendListener(new GetSendEmailWeekendTask.OnSendEmailWeekendListener() {

			@Override
			public void onSendEmailWeekendSuccessfully(String arg0) {
				hideDialogLoading();
				// The string "phone" marks a call request, which gets no confirmation dialog; any
				// other value is treated as an email address.
				if (!email.equals("phone")) {
					final MyCustomDialogNotify dialogNotify = new MyCustomDialogNotify(WeekendersActivity.this,
							"Email registered", "your email has been put on the registration list for this " +
							"event. A member of our teams would contact you shortly with further information.", "OK");
					dialogNotify.setEvendialog(new EventDialog() {

						@Override
						public void onSubmit(int arg0) {
							dialogNotify.dismiss();
						}

						@Override
						public void onDismiss(int arg0) {

						}

						@Override
						public void onCancel() {

						}
					});
					dialogNotify.show();
				}
			}

			@Override
			public void onSendEmailWeekendFailure(String arg0) {
				hideDialogLoading();
			}

			@Override
			public void onPreSendEmailWeekend() {
				showDialogLoading();
			}
		});
		task.execute();
	}

	private RecyclerView mRecyclerView;
	private WeekendersAdapter mAdapter;
	private List<WeekendersItem> mListData = new ArrayList<WeekendersItem>();

	/**
	 * One request of 100 items starting at page 1; no later page is ever requested here.
	 */
	private int pageSize = 100;
	private int pageIndex = 1;

	private void initLayout() {
		setContentView(R.layout.activity_weekenders);

		mRecyclerView = (RecyclerView) findViewById(R.id.rv_weekenders_activity);
		LinearLayoutManager lm = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(lm);
		// The adapter keeps this same list reference, so later changes to mListData are what it
		// displays.
		mAdapter = new WeekendersAdapter(this, mListData);
		mAdapter.setEventListener(new WeekendersAdapter.WeekendersAdapterEvent() {

			@Override
			public void onItemClickSendEmail(String email, int itemId) {
				sendEmail(email, itemId);
			}

			@Override
			public void onItemClickCall(String phone, int itemId) {
				// A call click reuses the email request with the fixed marker "phone" in place of
				// an address.
				sendEmail("phone", itemId);
			}
		});

		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		// Cleared on every return to this screen; the adapter sets it to true just before
		// launching an outside screen.
		GET_PHOTO = false;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}
}
