/*
 * Builds the VIP screen. onCreateView wires the back button, shows the current VIP status and
 * starts loadPlans; that task's reply fills mPlans and the adapter's row texts from the model
 * array. A tap takes the plan at the same position and passes its code, id and credits to the
 * static purchase. purchase chains the store callback into an UpdateTransactionTask and then
 * replaces the shared BasicActivity.mProfile with the server's reply. The host activity shows and
 * hides the loading dialog around each network step.
 */
package com.android.vanilla.vipaccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetBuyVipTask;
import com.android.vanilla.httpservice.post.UpdateTransactionTask;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import appstore.BillingClient;

/**
 * VIP offer: lists the VIP plans from the server; tapping one buys it in the app store. Only a
 * paid store answer is sent on to the server as a transaction, which decides the VIP status.
 * The host must be a BasicActivity; its Back pops or closes this screen.
 */
public class BecomeVipFragment extends Fragment {

	/**
	 * Kept aligned with the adapter's rows: both are cleared together and appended together, so
	 * row n is always mPlans.get(n).
	 */
	private ArrayList<BecomeVipEntity> mPlans = new ArrayList<BecomeVipEntity>();
	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_become_vip_layout, container, false);
		view.findViewById(R.id.btn_back_become_vip_fragment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		((TextView) view.findViewById(R.id.tv_status_become_vip_fragment)).setText(
				Tools.isVipAccount() ? R.string.become_vip_already : R.string.become_vip_message);

		ListView listPlans = (ListView) view.findViewById(R.id.lv_plans_become_vip_fragment);
		// The empty view stays visible until the first plan row is added, including while the
		// request is still running.
		listPlans.setEmptyView(view.findViewById(R.id.tv_empty_become_vip_fragment));
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listPlans.setAdapter(mAdapter);
		listPlans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				BecomeVipEntity plan = mPlans.get(position);
				// The plan type is always "VIP"; the cast requires the host to be a BasicActivity.
				purchase((BasicActivity) getActivity(), "VIP", plan.getCode(), plan.getFuncId(), plan.getCredits());
			}
		});
		loadPlans();
		return view;
	}

	private void loadPlans() {
		GetBuyVipTask task = new GetBuyVipTask(getActivity().getApplicationContext());
		task.setBuyVipListener(new GetBuyVipTask.OnBuyVipListener() {
			@Override
			public void onPreBuyVip() {
				((BasicActivity) getActivity()).showDialogLoading();
			}

			@Override
			public void onBuyVipSuccessfully(String result) {
				// The reply can arrive after the fragment is detached; getActivity() is then null
				// and the result is dropped.
				if (getActivity() == null)
					return;
				((BasicActivity) getActivity()).hideDialogLoading();
				mPlans.clear();
				mAdapter.clear();
				try {
					// Each model element is parsed on its own. An exception stops the loop, so
					// plans parsed before the bad element stay listed.
					JSONArray model = new JSONObject(result).getJSONArray("model");
					for (int i = 0; i < model.length(); i++) {
						BecomeVipEntity plan = DuyPreferenceManager.getClassFromJson(model.getString(i),
								BecomeVipEntity.class);
						mPlans.add(plan);
						// Row text is the name, then the message if it is present, then the amount
						// with two decimals in US format; an amount of 9.5 shows as 9.50.
						mAdapter.add(plan.getFuncName()
								+ (plan.getMessage() != null ? "\n" + plan.getMessage() : "")
								+ "\n" + String.format(Locale.US, "%.2f", plan.getAmount()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try as well, so rows added before a parse error are still shown.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onBuyVipFailure(String error) {
				// Only the loading dialog is closed; the list keeps whatever rows it already had.
				if (getActivity() != null)
					((BasicActivity) getActivity()).hideDialogLoading();
			}
		});
		task.execute();
	}

	/**
	 * Buys product sku in the store. A paid answer is recorded on the server (UpdateTransactionTask),
	 * whose reply is the changed profile; an unpaid one only tells the user nothing was bought.
	 */
	public static void purchase(final BasicActivity activity, final String type, final String sku,
			final int funcId, final int credits) {
		BillingClient.purchase(sku, new BillingClient.PurchaseListener() {
			@Override
			public void onPurchaseFinished(String product, BillingClient.Purchase purchase) {
				// A purchase that finishes while the activity is closing is dropped, and nothing
				// is sent to the server.
				if (activity.isFinishing())
					return;
				// No purchase, or no logged-in profile to take the user id from, is reported as
				// not paid.
				if (purchase == null || BasicActivity.mProfile == null) {
					activity.showNotify(activity.getString(R.string.purchase_not_paid));
					return;
				}
				// The store time in milliseconds is formatted as yyyy-MM-dd HH:mm:ss in the
				// device's time zone, with US digits.
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
						.format(new Date(purchase.purchaseTime));
				// product is passed twice, as the product and as the last argument; funcId and
				// credits come from the tapped plan.
				UpdateTransactionTask task = new UpdateTransactionTask(type, product, date,
						purchase.orderId, BasicActivity.mProfile.getUserId(), funcId, credits,
						purchase.token, product);
				task.setOnUpdateTransactionTaskListener(new UpdateTransactionTask.onUpdateTransactionTaskListener() {
					@Override
					public void onPreUpdateTransactionTask() {
						activity.showDialogLoading();
					}

					@Override
					public void onUpdateTransactionTaskSuccess(String result) {
						activity.hideDialogLoading();
						// The server answers with the profile it changed (VIP role or credits).
						try {
							// Only model[0] is used as the new profile. It replaces the in-memory
							// profile and is also stored by setUserInfo, so the two stay the same.
							String profile = new JSONObject(result).getJSONArray("model").getString(0);
							BasicActivity.mProfile = DuyPreferenceManager.getClassFromJson(profile, ObjectProfile.class);
							DuyPreferenceManager.setUserInfo(profile);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs whether or not the profile parsed, so a successful reply is always
						// followed by a redraw and the done message.
						activity.refreshGUIProfile();
						activity.showNotify(activity.getString(R.string.purchase_done));
					}

					@Override
					public void onUpdateTransactionTaskFailure(String result) {
						activity.hideDialogLoading();
						// Shows the server's own message when the failure body has one.
						activity.showNotify(serverMessage(result, activity.getString(R.string.purchase_failed)));
					}
				});
				task.execute();
			}
		});
	}

	/**
	 * Reads msg.content from a body such as {"msg":{"content":"..."}}; a null body, invalid JSON
	 * or a missing key all return fallback.
	 */
	private static String serverMessage(String body, String fallback) {
		try {
			return new JSONObject(body).getJSONObject("msg").getString("content");
		} catch (Exception e) {
			return fallback;
		}
	}
}
