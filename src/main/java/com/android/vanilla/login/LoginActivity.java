/*
 * Signs a user in with email and password and sends them onward. onCreate binds the views and
 * attaches listeners. The login button checks both fields, saves the email and calls loginRequest,
 * which runs UserLoginTask with force-login and reactivate flags. On success the returned profile
 * data is written to preferences and the user goes to the PIN or profile screen. On failure the
 * server's message code picks one of several dialogs. Some of these call loginRequest again with a
 * flag set, and others start a side task that resets the device or resends the activation email.
 */
package com.android.vanilla.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.PinActivity;
import com.android.vanilla.ProfileActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.post.ResentActiveEmailTask;
import com.android.vanilla.httpservice.post.ResetDeviceTask;
import com.android.vanilla.httpservice.post.UserLoginTask;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.myprofile.ObjectUserInfoLogin;
import com.android.vanilla.signup.SignUpActivity;
import com.android.vanilla.tools.AnimationUtils;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is activity for Login where contains layout login include email, password
 */
public class LoginActivity extends BasicActivity {
	private static final String TAG = "Vanilla LoginActivity";

	private ImageView imageCenter;
	private Button btnLogin;
	private Button btnSignup, btnForgotPass;
	private TextView txtError;
	private EditText edtEmail, edtPass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// init must run before initEvents, because the listeners read the view fields that init
		// assigns.
		init();
		initGUI();
		initEvents();
		hideToolActionBar();
	}

	/**
	 * initialize GUI and param
	 */
	private void init() {
		imageCenter = (ImageView) findViewById(R.id.imageCenter);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPass = (EditText) findViewById(R.id.edtPass);
		btnLogin = (Button) findViewById(R.id.loginbtn);
		btnSignup = (Button) findViewById(R.id.btn_signup_login_activity);
		btnForgotPass = (Button) findViewById(R.id.forgot_pass_reset_btn);
	}

	public void onResume() {
		// A stored email is put back into the field and focus moves to the password, so a
		// returning user only types the password. With no stored email the form is left as laid
		// out.
		String email = DuyPreferenceManager.getUserEmail();
		if (email != null && email.length() > 0) {
			edtEmail.setText(email);
			edtPass.requestFocus();
			Tools.showInputMethod(edtPass, mContext);
		}

		super.onResume();
	}
	/**
	 * initilize event
	 */
	private void initEvents() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				edtEmail.setError(null);
				edtPass.setError(null);

				String email = edtEmail.getText().toString();
				String password = edtPass.getText().toString();

				// Each field is checked on its own, so an empty email and an empty password show
				// two errors at once. The request goes out only when neither is empty.
				if (email.isEmpty()) {
					edtEmail.setError(getString(R.string.email_blank));
					AnimationUtils.shake(getApplicationContext(),
							edtEmail);
				}

				if (password.isEmpty()) {
					edtPass.setError(getString(R.string.password_blank));
					AnimationUtils.shake(getApplicationContext(),
							edtPass);
				}

				if (!email.isEmpty() && !password.isEmpty()) {

					// The email is saved before the request, so onResume and ForgotPassActivity
					// fill it in even if this login fails.
					DuyPreferenceManager.setUserEmail(email);
					// A first attempt sends 0 for both flags. The dialogs below send again with
					// force_login 1 or reactivate 1.
					loginRequest(email, password, 0, 0);
					showDialogLoading();
				}
			}
		});

		btnSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
				startActivity(intent);
			}
		});

		btnForgotPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, ForgotPassActivity.class);
				startActivity(intent);
			}
		});
	}

	private void loginRequest(final String email, final String password, int force_login,
			int reactivate) {
		// The device id is read up front so the reset-device dialog can send it along with the
		// email.
		final String deviceId = Tools.getDeviceUDID(getApplicationContext());
		UserLoginTask task = new UserLoginTask(email, password, force_login,
				reactivate);
		task.setOnLoginUserTaskListener(new UserLoginTask.onLoginUserTaskListener() {
			@Override
			public void onPreLoginUserTask() {
			}

			@Override
			public void onLoginUserTaskSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					ObjectProfile objectProfile = null;
					ObjectUserInfoLogin objectUserInfoLogin = null;
					// The "model" value is parsed as a JSON array, and each element becomes both a
					// login-info object and a profile object. The loop overwrites both each time,
					// so with two elements only the second one's data is kept. If "model" is
					// absent or empty, both stay null and the block below is skipped.
					if (jsonObject.has("model")) {
						JSONArray arrayDevice = new JSONArray(
								jsonObject.getString("model"));
						for (int i = 0; i < arrayDevice.length(); i++) {
							objectUserInfoLogin = DuyPreferenceManager
									.getClassFromJson(
											arrayDevice.getString(i),
											ObjectUserInfoLogin.class);
							objectProfile = DuyPreferenceManager
									.getClassFromJson(
											arrayDevice.getString(i),
											ObjectProfile.class);
						}
					}
					// Only when login info was found are both objects turned back into JSON and
					// stored. The email the server returned replaces the one typed.
					if (objectUserInfoLogin != null) {
						String json = DuyPreferenceManager
								.getJsonFromObject(objectUserInfoLogin);
						DuyPreferenceManager.setLoginUserInfo(json);
						json = DuyPreferenceManager
								.getJsonFromObject(objectProfile);
						DuyPreferenceManager.setUserInfo(json);
						DuyPreferenceManager.setUserEmail(objectUserInfoLogin.getEmail());
						// With the PIN disabled, the profile opens directly. Otherwise PinActivity
						// starts with NEW_TASK, CLEAR_TOP and CLEAR_TASK, which clears the task so
						// Back cannot return to login.
						if (DuyPreferenceManager.getDisablePin()) {
							Intent intent = new Intent(mContext,
									ProfileActivity.class);
							startActivity(intent);
						} else {
							if ((DuyPreferenceManager.getUserPin()).length() > 0) {
								Intent intent = new Intent(mContext,
										PinActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						}
						// This activity finishes whichever screen, if any, the branches above
						// started.
						finish();
					}

				} catch (Exception e) {
					// Parsing errors are only logged. The loading dialog is still hidden below,
					// and the user stays on the login form.
					Log.e(TAG, e.toString());
				}
				hideDialogLoading();
			}

			@Override
			public void onLoginUserTaskFailure(int errorCode, String error) {
				hideDialogLoading();
				// errorCode 0 shows the error text as given. errorCode 1 treats the error string
				// as JSON holding a "msg" object. Any other code only hides the loading dialog.
				if (errorCode == 0) {
					final MyCustomDialogNotify notifyTimeout = new MyCustomDialogNotify(
							LoginActivity.this, "Error", error, null);
					notifyTimeout.setEvendialog(new EventDialog() {

						@Override
						public void onSubmit(int id) {
							notifyTimeout.dismiss();
						}

						@Override
						public void onDismiss(int reason) {
						}

						@Override
						public void onCancel() {
						}
					});
					notifyTimeout.show();
				} else if (errorCode == 1) {
					String serverMessage = "";
					// content is read in its own try block, so a missing field leaves
					// serverMessage empty and the code below is still routed.
					try {
						JSONObject jsonObject = new JSONObject(error)
								.getJSONObject("msg");
						serverMessage = jsonObject.getString("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						JSONObject jsonObject = new JSONObject(error)
								.getJSONObject("msg");
						// The "code" string inside "msg" picks the handler. A code not listed here
						// falls through to a plain notice showing serverMessage.
						if (jsonObject.getString("code").compareTo("1004") == 0) {
							handleErrorLoginInOtherDeviceProcess(email, deviceId);
						} else if (jsonObject.getString("code").compareTo(
								"1008") == 0) {
							handleErrorWrongLoginDetal();
						} else if (jsonObject.getString("code")
								.compareTo("1033") == 0) {
							dialogReactive(serverMessage);
						} else if (jsonObject.getString("code")
								.compareTo("1012") == 0) {
							handleErrorHaventDoneConfirmEmail(email);
						} else if (jsonObject.getString("code").compareTo(
								"1025") == 0) {
							final MyCustomDialogQuestion switching = new MyCustomDialogQuestion(
									LoginActivity.this, null, serverMessage,
									"Cancel", "OK");
							switching.setEvendialog(new EventDialog() {

								@Override
								public void onSubmit(int id) {
									// Confirming sends the same credentials again with force_login
									// set to 1 and reactivate 0.
									loginRequest(email, password, 1, 0);
									switching.dismiss();
								}

								@Override
								public void onDismiss(int reason) {
								}

								@Override
								public void onCancel() {
									switching.dismiss();
								}
							});
							switching.show();
						} else {
							final MyCustomDialogNotify notify = new MyCustomDialogNotify(
									LoginActivity.this, serverMessage);
							notify.setEvendialog(new EventDialog() {
								@Override
								public void onSubmit(int id) {
									notify.dismiss();
								}

								@Override
								public void onDismiss(int reason) {
								}

								@Override
								public void onCancel() {
								}
							});
							notify.show();
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					// After the dialog is shown, an offline device finishes this screen and opens
					// the no-internet screen.
					if (isConnectingToInternet() == false) {
						finish();
						startActivityNoInternet();
					}
				}
			}
		});
		task.execute();
	}

	/**
	 * Shows the server message with a reactivate choice. Confirming sends the credentials again
	 * with reactivate set to 1, showing the loading dialog first.
	 */
	private void dialogReactive(String message) {
		final MyCustomDialogQuestion questionReactive = new MyCustomDialogQuestion(
				this, null, message, "Cancel", "Reactivate Now");
		questionReactive.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(int id) {
				questionReactive.dismiss();
				showDialogLoading();
				// The credentials are read again from the fields, not taken from the failed
				// request, so any edits made since then are used.
				String email = edtEmail.getText().toString();
				String password = edtPass.getText().toString();
				loginRequest(email, password, 0, 1);
			}

			@Override
			public void onDismiss(int id) {

			}

			@Override
			public void onCancel() {
				questionReactive.dismiss();
			}
		});
		questionReactive.show();
	}

	/**
	 * Offers to move the login to this device. Confirming runs ResetDeviceTask with the email and
	 * the device id from loginRequest, and the question is dismissed at once. The task's success
	 * shows a notice; its failure shows nothing.
	 */
	private void handleErrorLoginInOtherDeviceProcess(final String email,
			final String deviceId) {
		final MyCustomDialogQuestion customeDialog = new MyCustomDialogQuestion(
				mContext, null,
				getString(R.string.login_other_devices_mess),
				getString(R.string.cancel_vanilla), "Switch");
		customeDialog.setEvendialog(new EventDialog() {
			public void onSubmit(int btn) {
				ResetDeviceTask task = new ResetDeviceTask(email,
						deviceId);
				task.setOnResetDeviceTaskListener(new ResetDeviceTask.onResetDeviceTaskListener() {
					@Override
					public void onPreResetDeviceTask() {
					}

					@Override
					public void onResetDeviceTaskSuccess(String response) {
						final MyCustomDialogNotify dialogNotify = new MyCustomDialogNotify(
								LoginActivity.this,
								getString(R.string.login_other_devices_send_mail_success));
						dialogNotify.setEvendialog(new EventDialog() {

							@Override
							public void onSubmit(int id) {
								dialogNotify.dismiss();
							}

							@Override
							public void onDismiss(int reason) {
							}

							@Override
							public void onCancel() {
							}
						});
						dialogNotify.show();
					}

					/**
					 * when reset device failure
					 */
					@Override
					public void onResetDeviceTaskFailure(String errorMessage) {

					}
				});
				task.execute();
				customeDialog.dismiss();
			}

			@Override
			public void onDismiss(int id) {
			}

			@Override
			public void onCancel() {
				customeDialog.dismiss();
			}
		});
		customeDialog.show();
	}

	/**
	 * Shown for wrong credentials. onSubmit opens ForgotPassActivity without finishing this one,
	 * so Back returns to the login form. onCancel only closes the dialog.
	 */
	private void handleErrorWrongLoginDetal() {
		final MyCustomDialogQuestion customeDialog = new MyCustomDialogQuestion(
				mContext, null,
				getString(R.string.login_infor_wrong_detail),
				getString(R.string.login_wrong_detail_try_again_btn),
				getString(R.string.login_wrong_detail_forgot_password_btn));
		customeDialog.setEvendialog(new EventDialog() {
			@Override
			public void onSubmit(int btn) {
				customeDialog.dismiss();
				Intent intent = new Intent(LoginActivity.this, ForgotPassActivity.class);
				startActivity(intent);
			}

			@Override
			public void onDismiss(int id) {
			}

			@Override
			public void onCancel() {
				customeDialog.dismiss();
			}
		});
		customeDialog.show();
	}

	/**
	 * For an account whose email is not yet confirmed. onSubmit resends the activation email to
	 * the address from the failed login and shows a notice when the task succeeds. onCancel only
	 * closes the dialog.
	 */
	private void handleErrorHaventDoneConfirmEmail(final String email) {
		final MyCustomDialogQuestion customeDialog = new MyCustomDialogQuestion(
				mContext,
				null,
				getString(R.string.login_wrong_detail_havent_confirm_email),
				getString(android.R.string.ok),
				getString(R.string.login_wrong_detail_havent_confirm_resent_email));
		customeDialog.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(int id) {
				ResentActiveEmailTask task = new ResentActiveEmailTask(email);
				task.setOnResetDeviceTaskListener(new ResentActiveEmailTask.onResentActiveEmailTaskListener() {

					@Override
					public void onPreResentActiveEmailTask() {

					}

					@Override
					public void onResentActiveEmailTaskSuccess(
							String response) {
						final MyCustomDialogNotify dFailure = new MyCustomDialogNotify(
								LoginActivity.this,
								getResources()
										.getString(
												R.string.login_wrong_detail_havent_confirm_resent_email_success));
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

					/**
					 * when resent email failure
					 */
					@Override
					public void onResentActiveEmailTaskFailure(
							String errorMessage) {

					}
				});
				task.execute();
				customeDialog.dismiss();
			}

			@Override
			public void onDismiss(int id) {
			}

			@Override
			public void onCancel() {
				customeDialog.dismiss();
			}
		});
		customeDialog.show();
	}

	private void initGUI() {
	}
}
