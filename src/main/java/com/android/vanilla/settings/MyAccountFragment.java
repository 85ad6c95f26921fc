/*
 * Lets the signed-in member edit account details and deactivate the account, using the static
 * profile in BasicActivity both to fill the form and as the thing replaced after a save. Each
 * action runs a network task whose callbacks drive the host's loading dialog and notices. After a
 * save the fragment pops itself back to the settings list; after deactivation the host signs the
 * member out. Most callbacks check that the fragment is still attached before touching it.
 */
package com.android.vanilla.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.post.PostBlockAccountTask;
import com.android.vanilla.httpservice.post.UpdateMyAccountTask;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import org.json.JSONObject;

/**
 * My account: name, city, email and password (UpdateMyAccountTask), and deactivating the account
 * (PostBlockAccountTask), after which the member is logged out. The host is SettingActivity.
 */
public class MyAccountFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private EditText mName, mCity, mEmail, mPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_account_layout, container, false);
		((TextView) mView.findViewById(R.id.tool_bar_title)).setText(R.string.my_account_label);
		mView.findViewById(R.id.button_tool_bar_left).setOnClickListener(this);
		mView.findViewById(R.id.btn_save_my_account).setOnClickListener(this);
		mView.findViewById(R.id.btn_deactivate_my_account).setOnClickListener(this);
		mName = (EditText) mView.findViewById(R.id.et_name_my_account);
		mCity = (EditText) mView.findViewById(R.id.et_city_my_account);
		mEmail = (EditText) mView.findViewById(R.id.et_email_my_account);
		mPassword = (EditText) mView.findViewById(R.id.et_password_my_account);
		// BasicActivity.mProfile must be set before this view is built; it is read here without a
		// null check.
		ObjectProfile me = BasicActivity.mProfile;
		mName.setText(me.getFullName());
		mCity.setText(me.getCity());
		// The email comes from the prefs, not the profile, and a successful save writes the new
		// one back there.
		mEmail.setText(DuyPreferenceManager.getUserEmail());
		return mView;
	}

	/**
	 * Only works while attached to a SettingActivity; any other host fails the cast, and after
	 * detaching it returns null.
	 */
	private SettingActivity host() {
		return (SettingActivity) getActivity();
	}

	private void save() {
		final String email = mEmail.getText().toString().trim();
		// Name, city and email are trimmed but the password is sent exactly as typed; birthday and
		// user id are carried over from the current profile.
		UpdateMyAccountTask task = new UpdateMyAccountTask(mName.getText().toString().trim(),
				BasicActivity.mProfile.getBirthday(), mCity.getText().toString().trim(), email,
				mPassword.getText().toString(), 0, BasicActivity.mProfile.getUserId());
		task.setOnUpdateMyAccountTaskListener(new UpdateMyAccountTask.onUpdateMyAccountTaskListener() {
			@Override
			public void onPreUpdateMyAccountTask() {
				host().showDialogLoading();
			}

			@Override
			public void onUpdateMyAccountTaskSuccess(String data) {
				// The reply can arrive after the fragment has left its activity, when host() and
				// getString would fail.
				if (getActivity() == null)
					return;
				host().hideDialogLoading();
				try {
					// The updated profile is the first element of the reply's model array, stored
					// both as the shared profile and in the prefs; if parsing fails, the old
					// profile stays and the toast and pop still happen.
					String profile = new JSONObject(data).getJSONArray("model").getString(0);
					BasicActivity.mProfile = DuyPreferenceManager.getClassFromJson(profile, ObjectProfile.class);
					DuyPreferenceManager.setUserInfo(profile);
					DuyPreferenceManager.setUserEmail(email);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(getActivity(), getString(R.string.update_success), Toast.LENGTH_SHORT).show();
				// Popping the back stack returns to the settings list, which the host shows again.
				getActivity().getSupportFragmentManager().popBackStack();
			}

			@Override
			public void onUpdateMyAccountTaskFailure(String error) {
				if (getActivity() != null) {
					host().hideDialogLoading();
					host().showNotify(serverMessage(error));
				}
			}
		});
		task.execute();
	}

	private void deactivate() {
		final MyCustomDialogQuestion question = new MyCustomDialogQuestion(getActivity(), null,
				getString(R.string.my_account_deactivate_question), getString(R.string.cancel_vanilla),
				getString(R.string.my_account_deactivate));
		question.setEvendialog(new EventDialog() {
			@Override
			public void onSubmit(int id) {
				question.dismiss();
				final SettingActivity activity = host();
				// The request body is a one-field JSON object built by hand around the numeric
				// user id.
				PostBlockAccountTask task = new PostBlockAccountTask("{\"UserId\":" + BasicActivity.mProfile.getUserId() + "}");
				task.setPostBlockAccountTaskListener(new PostBlockAccountTask.onPostBlockAccountListener() {
					@Override
					public void onPrePostBlockAccountTask() {
						host().showDialogLoading();
					}

					@Override
					public void onPostBlockAccountTaskSuccess(String response) {
						// The account is gone on the server, so the login is cleared even when
						// this fragment has left its activity.
						activity.hideDialogLoading();
						activity.signOut();
					}

					@Override
					public void onPostBlockAccountTaskFailure(String response) {
						// A failure that arrives after detaching is dropped without a notice.
						if (getActivity() == null)
							return;
						host().hideDialogLoading();
						host().showNotify(serverMessage(response));
					}
				});
				task.execute();
			}

			@Override
			public void onDismiss(int id) {
			}

			@Override
			public void onCancel() {
				question.dismiss();
			}
		});
		question.show();
	}

	/**
	 * Reads msg.content from a JSON reply; a null, non-JSON or differently shaped body falls back
	 * to the lost-connection text, so every failure shows some message.
	 */
	private String serverMessage(String body) {
		try {
			return new JSONObject(body).getJSONObject("msg").getString("content");
		} catch (Exception e) {
			return getString(R.string.internet_lost);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_tool_bar_left:
			// Back pops only this fragment, leaving the settings activity open.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.btn_save_my_account:
			save();
			break;
		case R.id.btn_deactivate_my_account:
			deactivate();
			break;
		}
	}
}
