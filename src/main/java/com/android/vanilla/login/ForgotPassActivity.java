/*
 * Lets the user request a password reset for an email address. initUi fills the field with the
 * stored user email and wires two buttons. The back icon returns to StartActivity. Submit checks
 * the address and, only if it passes, runs ForgotPassTask, whose listener drives the loading
 * dialog and the result dialogs. A successful request ends this screen once the notice is
 * confirmed. A failure either leads to the no-internet screen or shows a notice and leaves the
 * form open.
 */
package com.android.vanilla.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.httpservice.post.ForgotPassTask;
import com.android.vanilla.tools.AnimationUtils;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

/**
 * This is activity forgot password
 */
public class ForgotPassActivity extends BasicActivity {

	private ImageView backIbtn;
	private EditText emailEdt;
	private Button submitBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pass_layout);
		getActionBar().hide();
		initUi();
	}

	private void initUi() {
		emailEdt = (EditText) findViewById(R.id.edtEmailAddress);
		// An email saved at login appears here without retyping.
		String userEmail = DuyPreferenceManager.getUserEmail();
		emailEdt.setText(userEmail);
		submitBtn = (Button) findViewById(R.id.btnResetEmailSb);
		backIbtn = (ImageView) findViewById(R.id.button_tool_bar_left_res_email);
		backIbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ForgotPassActivity.this,
						StartActivity.class);
				ForgotPassActivity.this.startActivity(intent);
				// Finishing after starting StartActivity takes this screen off the back stack.
				ForgotPassActivity.this.finish();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String email = emailEdt.getText().toString();
				// An empty string, or one that Tools.isEmail rejects, marks and shakes the field,
				// and no request is sent.
				if (email.isEmpty() || !Tools.isEmail(email)) {
					emailEdt.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils.shake(getApplicationContext(),
							emailEdt);
				} else {
					ForgotPassTask task = new ForgotPassTask(emailEdt
							.getText().toString());
					task.setOnResetDeviceTaskListener(new ForgotPassTask.onForgotPassTaskListener() {
								@Override
								public void onPreForgotPassTaskTask() {
									// The loading dialog shown here is hidden first in both the
									// success and the failure callback.
									showDialogLoading();
								}

								@Override
								public void onForgotPassTaskSuccess(
										String response) {
									hideDialogLoading();
									final MyCustomDialogNotify dFailure = new MyCustomDialogNotify(
											ForgotPassActivity.this,
											getString(R.string.reset_pass_notify));
									dFailure.setEvendialog(new EventDialog() {
										@Override
										public void onSubmit(int id) {
											dFailure.dismiss();
											// This screen closes only after the user confirms the
											// notice, not as soon as the request succeeds.
											ForgotPassActivity.this.finish();
										}

										@Override
										public void onDismiss(int reason) {
										}

										@Override
										public void onCancel() {
										}
									});
									dFailure.show();
								}

								@Override
								public void onForgotPassTaskFailure(
										String error) {
									hideDialogLoading();
									// Connectivity is checked only after a failure. Offline leads
									// to the no-internet screen and ends this one. Any other
									// failure shows a notice and keeps the form, so the user can
									// send again.
									if (isConnectingToInternet() == false) {
										startActivityNoInternet();
										ForgotPassActivity.this.finish();
									} else {
										final MyCustomDialogNotify dFailure = new MyCustomDialogNotify(
												ForgotPassActivity.this,
												"Something wrong happened. Please try again!");
										dFailure.setEvendialog(new EventDialog() {

											@Override
											public void onSubmit(int id) {
												dFailure.dismiss();
											}

											@Override
											public void onDismiss(int reason) {
											}

											@Override
											public void onCancel() {
											}
										});
										dFailure.show();
									}
								}
							});
					task.execute();
				}
			}
		});

	}


	@Override
	public void onResume() {
		if (emailEdt != null) {
			// The email field gets focus and the keyboard on each resume.
			emailEdt.requestFocus();
			Tools.showInputMethod(emailEdt, mContext);
		}
		super.onResume();
	}
}
