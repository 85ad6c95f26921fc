/*
 * Lets the user type feedback and posts it, together with a crash-log file reference, through
 * PostReportBugTask. onCreateView wires the toolbar, views and listeners. The report button reads
 * the text and either starts bugUpdate or shows a notice asking for details. The text field starts
 * non-focusable: a tap makes it focusable and opens the keyboard, and the Done action or loss of
 * focus hides the keyboard again. A progress dialog covers the upload, and on success a thank-you
 * dialog clears the text and pops the fragment.
 */
package com.android.vanilla.settings;

import android.content.Context;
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

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomProgressDialog;
import com.android.vanilla.httpservice.post.PostReportBugTask;
import com.vanilla.umbrella.R;

import java.io.File;

import umi.Log;

public class FeedbackFragment extends Fragment implements View.OnClickListener,
		TextView.OnEditorActionListener, View.OnFocusChangeListener {
	private View mView;
	private EditText textBug;
	private Button buttonReport;
	private InputMethodManager inputManager;
	private CheckBox reportFileCb;
	/**
	 * Created in initView and shown by onPrePostReportBugTask; it is not cancelable, so the user
	 * waits for the task to end.
	 */
	private MyCustomProgressDialog dialog;

	/**
	 * Text captured on the report button click and passed to the task.
	 */
	private String bugs;
	private File errorFile = null;

	PostReportBugTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_report_bug_layout,
				container, false);

		initTopBar();
		initView();
		// initEvent attaches listeners to views found in initView, so it must run after it.
		initEvent();

		return mView;
	}

	private void initTopBar() {
		TextView title = (TextView) mView.findViewById(R.id.tool_bar_title);
		title.setText(R.string.feedback_textview_title);

		mView.findViewById(R.id.button_tool_bar_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().getSupportFragmentManager()
								.popBackStack();
					}
				});

		mView.findViewById(R.id.button_tool_bar_right).setVisibility(View.GONE);
	}

	private void initEvent() {
		textBug.setOnClickListener(this);
		buttonReport.setOnClickListener(this);
		textBug.setOnFocusChangeListener(this);
		textBug.setOnEditorActionListener(this);
		Log.std.save();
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
		// The field is not focusable until tapped, so the keyboard opens only through onClick.
		textBug.setFocusable(false);
		dialog.setCancelable(false);
	}

	private int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	private void bugUpdate() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/vanilla/error_log";
		// The path under external storage is built whether or not the file exists, and the task
		// receives this File as is.
		errorFile = new File(dir + "/error_vanilla.txt");
		task = new PostReportBugTask(getUserId(), bugs, errorFile, 1,
				getActivity().getApplicationContext());
		task.setOnPostReportBugTaskListener(new PostReportBugTask.onPostReportBugTaskListener() {

			@Override
			public void onPrePostReportBugTask() {
				dialog.show();
			}

			@Override
			public void onPostReportBugTaskSuccess(String result) {
				// Dismissed before the activity check, so the dialog closes even after the
				// fragment is detached.
				dialog.dismiss();
				if (getActivity() == null)
					return;
				final MyCustomDialogNotify dnThank = new MyCustomDialogNotify(
						getActivity(),
						"Thank you for your comment. One of our team members will review your report and we will act on it ASAP. Please allow up to 12 hours, as we thoroughly investigate all reports.");
				dnThank.setEvendialog(new EventDialog() {
					@Override
					public void onSubmit(int value) {
						dnThank.dismiss();
						// Clears the field, then leaves the screen only if the fragment is still
						// attached.
						textBug.setText("");
						if (getActivity() != null)
							getActivity()
									.getSupportFragmentManager().popBackStack();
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
				// The typed text is kept on failure, so pressing report again resends it.
				dialog.dismiss();
			}

			@Override
			public void transferred(long num) {

			}
		});
		task.execute();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent arg2) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			switch (view.getId()) {
			case R.id.bug_edit_text:
				// Focus is dropped so the next tap reaches onClick and reopens the keyboard.
				// Returning true consumes Done, while other actions return false and keep their
				// default handling.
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
			// Only an exactly empty string is refused; for example, three spaces pass and are
			// sent.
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
			// setFocusableInTouchMode(true) also makes the view focusable, undoing the false set
			// in initView or after Done.
			textBug.setFocusableInTouchMode(true);
			textBug.requestFocus();
			inputManager.showSoftInput(textBug, InputMethodManager.SHOW_IMPLICIT);
			break;
		default:
			break;
		}
	}
}
