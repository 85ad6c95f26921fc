/*
 * Lets the user type feedback and posts it through PostReportBugTask, then hands off to another
 * activity. Leaving the screen, by the back button or after a successful report, goes through
 * nextActivity, which starts a new activity and finishes the current one. The report button reads
 * the text and calls bugUpdate. bugUpdate scans the error log folder for error_vanilla.txt and
 * sends the report only when BasicActivity.mProfile is set. On success the log file is deleted,
 * and confirming the thank-you dialog leaves the screen. A tap focuses the field and shows the
 * keyboard; Done or lost focus hides it.
 */
package com.android.vanilla.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vanilla.ProfileActivity;
import com.android.vanilla.WeatherActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomProgressDialog;
import com.android.vanilla.httpservice.post.PostReportBugTask;
import com.android.vanilla.login.StartActivity;
import com.android.vanilla.myprofile.ObjectUserInfoLogin;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.io.File;

public class FeedbackFragment2 extends Fragment implements View.OnClickListener,
		TextView.OnEditorActionListener, View.OnFocusChangeListener {
	private View mView;
	private EditText textBug;
	private Button buttonReport;
	private InputMethodManager inputManager;
	private CheckBox reportFileCb;
	private MyCustomProgressDialog dialog;

	private String bugs;
	/**
	 * Set by bugUpdate when the log file is found, and deleted after a successful upload; it stays
	 * null when no such file was found.
	 */
	private File errorFile = null;

	PostReportBugTask task;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_report_bug_layout,
		        container, false);

		initTopBar();
		initView();
		initEvent();

		return mView;
	}

	private void nextActivity(){
		// With the PIN disabled, the stored login decides the target: a stored user plus a loaded
		// profile goes to ProfileActivity, anything else goes to StartActivity. With the PIN
		// enabled, the user goes to WeatherActivity. Each path finishes the current activity, so
		// back does not return here.
		if (DuyPreferenceManager.getDisablePin()) {
        	// Turns the saved login JSON into an ObjectUserInfoLogin; a null result sends the user
        	// to StartActivity.
        	ObjectUserInfoLogin objectUser = DuyPreferenceManager.getClassFromJson(
			DuyPreferenceManager.getLoginUserInfo(),
			ObjectUserInfoLogin.class);
        	if (BasicActivity.mProfile != null && objectUser != null) {
					Intent intentProfile = new Intent(getActivity(),
							ProfileActivity.class);
					startActivity(intentProfile);
				} else {
					Intent intentStart = new Intent(getActivity(),
							StartActivity.class);
					startActivity(intentStart);
				}
			getActivity().finish();
        } else {
        	Intent intent = new Intent(getActivity(), WeatherActivity.class);
			startActivity(intent);
			getActivity().finish();
        }
	}
	
	private void initTopBar() {
		TextView title = (TextView) mView.findViewById(R.id.tool_bar_title);
		title.setText(R.string.feedback_textview_title);

		mView.findViewById(R.id.button_tool_bar_left).setOnClickListener(
		        new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        // Back leaves through nextActivity rather than the back stack.
				        nextActivity();
			        }
		        });

		mView.findViewById(R.id.button_tool_bar_right).setVisibility(View.GONE);
	}

	private void initEvent() {
		textBug.setOnClickListener(this);
		buttonReport.setOnClickListener(this);
		textBug.setOnFocusChangeListener(this);
		textBug.setOnEditorActionListener(this);
	}

	private void initView() {
		textBug = (EditText) mView.findViewById(R.id.bug_edit_text);
		buttonReport = (Button) mView.findViewById(R.id.report_button);
		buttonReport.setText(getActivity().getString(R.string.feedback_button_text));
		inputManager = (InputMethodManager) getActivity().getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		reportFileCb = (CheckBox) mView
		        .findViewById(R.id.report_file_crash_cb);
		reportFileCb.setVisibility(View.GONE);
		dialog = new MyCustomProgressDialog(getActivity());
		textBug.setText("");
		dialog.setMessage("Please wait");
		// Starts non-focusable; onClick enables touch focus and opens the keyboard on the first
		// tap.
		textBug.setFocusable(false);
		dialog.setCancelable(false);
	}

	/**
	 * Reads the static profile on BasicActivity. bugUpdate calls it only after checking that the
	 * profile is set.
	 */
	private int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	/**
	 * Looks for error_vanilla.txt in the error log folder and sends the report, with that file
	 * attached when it exists.
	 */
	private void bugUpdate() {
		final String dir = Environment.getExternalStorageDirectory()
		        .getAbsolutePath() + "/vanilla/error_log";

		File file = new File(dir);
		// mkdirs creates the folder if it is missing; listFiles can still return null, and the
		// check below covers that.
		file.mkdirs();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File tmpFile : files) {
					if (tmpFile.getName() != null) {
						// An exact, case-sensitive match on the file name; a file named
						// Error_vanilla.txt would not be picked up.
						if (tmpFile.getName().compareTo("error_vanilla.txt") == 0) {
							errorFile = tmpFile;
						}
					}
				}
			}
		}
		// Without a loaded profile, nothing is sent and no dialog appears; getUserId is reached
		// only inside this branch.
		if (BasicActivity.mProfile != null) {
			task = new PostReportBugTask(getUserId(), bugs, errorFile, 1,
			        getActivity().getApplicationContext());
			task.setOnPostReportBugTaskListener(new PostReportBugTask.onPostReportBugTaskListener() {

				@Override
				public void onPrePostReportBugTask() {
					dialog.show();
				}

				@Override
				public void onPostReportBugTaskSuccess(String result) {
					if (errorFile != null) {
						// Deleting the uploaded log keeps the next report from attaching the same
						// crash data.
						errorFile.delete();
					}
					// Dismissed before the activity check, so it closes even if the fragment is
					// detached.
					dialog.dismiss();
					if (getActivity() == null) {
						return;
					}
					final MyCustomDialogNotify dnThank = new MyCustomDialogNotify(
					        getActivity(),
					        "Thank you for your comment. One of our team members will review your report and we will act on it ASAP. Please allow up to working days, as we thoroughly investigate all reports.");
					dnThank.setEvendialog(new EventDialog() {
						@Override
						public void onSubmit(int value) {
							dnThank.dismiss();
							// Confirming the thank-you dialog leaves the screen the same way as
							// the back button.
							nextActivity();
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onDismiss(int page) {

						}
					});
					dnThank.show();
				}

				@Override
				public void onPostReportBugTaskFailure(int error) {
					// On failure, both the log file and the typed text are kept, so another press
					// resends them.
					dialog.dismiss();
				}

				@Override
				public void transferred(long num) {

				}
			});
			task.execute();
		}
	}

	/**
	 * These lifecycle overrides only call through to Fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent arg2) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			switch (view.getId()) {
			case R.id.bug_edit_text:
				// Focus is dropped so the next tap reaches onClick and reopens the keyboard;
				// returning true consumes Done.
				textBug.setFocusable(false);
				inputManager.hideSoftInputFromWindow(
				        textBug.getWindowToken(), 0);
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Hides the keyboard whenever the field loses focus.
		if (!hasFocus) {
			switch (view.getId()) {
			case R.id.bug_edit_text:
				inputManager.hideSoftInputFromWindow(
				        textBug.getWindowToken(), 0);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_button:
			bugs = textBug.getText().toString();
			// Only an exactly empty string shows the notice; whitespace such as two spaces is sent
			// as is.
			if (!bugs.equals("")) {
				if (bugs != null && !bugs.isEmpty()) {
					bugUpdate();
				}
			} else {

				final MyCustomDialogNotify dnThank = new MyCustomDialogNotify(
				        getActivity(),
				        "Please write the details about your feedback and try again.");
				dnThank.setEvendialog(new EventDialog() {
					@Override
					public void onSubmit(int value) {
						dnThank.dismiss();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onDismiss(int page) {

					}
				});
				dnThank.show();

			}
			break;
		case R.id.bug_edit_text:
			// Also makes the view focusable again after initView or Done turned that off.
			textBug.setFocusableInTouchMode(true);
			textBug.requestFocus();
			inputManager.showSoftInput(textBug, InputMethodManager.SHOW_IMPLICIT);
			break;
		default:
			break;
		}
	}

}
