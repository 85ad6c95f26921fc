/*
 * Runs the account sign-up screen. On creation it builds the two gender choice lists, binds the
 * form views and listeners, and shows an invitation-code prompt that can open a sign-up web page.
 * The user fills the form through text fields, a gender spinner, a date picker for birth and a
 * multi-choice looking-for dialog; the chosen gender id and the comma-joined looking-for ids are
 * kept in fields for the request. Pressing sign up validates the fields in a fixed order, stopping
 * at the first failure, then checks the three required agreements and hands everything to
 * UserSignUpTask. The task callbacks show and hide a shared progress dialog and send the outcome
 * to a result popup, which on success stores the pin and email and opens the login screen.
 */
package com.android.vanilla.signup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.adapters.DropDownGenderAdapter;
import com.android.vanilla.adapters.DropdownLanguageAdapter;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogLookingFor;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MyCustomProgressDialog;
import com.android.vanilla.httpservice.get.GetLanguageTask;
import com.android.vanilla.httpservice.post.UserSignUpTask;
import com.android.vanilla.login.LoginActivity;
import com.android.vanilla.model.Gender;
import com.android.vanilla.model.Language;
import com.android.vanilla.tools.AnimationUtils;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vanilla.umbrella.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User can create new account by filling in all his information in that activity.
 * <ul>
 * <li>User needs to read and agree the policies list.</li>
 * </ul>
 */
public class SignUpActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SignUpActivity";

	/**
	 * Holds today's date, refreshed each time the birth picker opens. It is used as the picker's
	 * starting year, zero-based month and day.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYourYear;

	private EditText txtName, txtEmail, txtBirth, txtCity, txtPassword,
			txtConfirmPassword, txtEmail2, txtLanguage;
	private EditText txtInvitationCode, txtGender;
	private Button btnCity, btnBirth, btnEmail, btnPassword, btnConfirmPassword,
			btnEmail2;
	private Button btnInvitationCode, btnName, btnSignUp, btnGender;
	private Button btnLookingFor;
	private EditText edtLookingFor;
	private List<Language> lstLanguageResponse;
	private DropdownLanguageAdapter adapter;
	private int languageId;
	/**
	 * Progress dialog, built once in init and not cancelable. The sign-up task callbacks show it
	 * before the request and dismiss it on every result.
	 */
	private MyCustomProgressDialog dialog;
	private Spinner spinnerGender;
	private DropDownGenderAdapter genderAdapter;
	/**
	 * Id of the gender last picked in the spinner, read from genderIam at the selected position
	 * and sent with the request.
	 */
	private int genderId;
	/**
	 * Email, pin and password of the last request, kept so the success popup can pass them to the
	 * login screen and to preferences.
	 */
	private String mEmail, mPin, mPass;
	/**
	 * List order matters here. Spinner position i maps to genderIam.get(i), and the looking-for
	 * dialog's boolean array is read against genderLookingFor the same way.
	 */
	private List<Gender> genderIam;
	private List<Gender> genderLookingFor;

	/**
	 * Comma-joined ids from the looking-for dialog, such as "1,5". This static field, not the
	 * local read from edtLookingFor, is what the request sends, and being static it is shared by
	 * every instance of the class.
	 */
	private static String lookingFor;
	private boolean isFirstTimeClicked = true;

	private CheckBox btnAge, btnPrivacy, btnTerms, btnPromo, btnPartner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since a window feature cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_screen);

		// Built before init and initEvents because initEvents hands genderIam to the spinner
		// adapter. Ids do not follow list order; Female has id 0 at position 1, so positions and
		// ids must not be mixed up.
		genderIam = new ArrayList<Gender>();
		Gender itemIamMale = new Gender(1, "Male (M)", "M");
		genderIam.add(itemIamMale);
		Gender itemIamFemale = new Gender(0, "Female (F)", "F");
		genderIam.add(itemIamFemale);
		Gender itemIamCouple = new Gender(5, "Couple (C)", "C");
		genderIam.add(itemIamCouple);
		Gender itemIamTransM2F = new Gender(6, "TransM2F (TM2F)", "TM2F");
		genderIam.add(itemIamTransM2F);
		Gender itemIamTransF2M = new Gender(7, "TransF2M (TF2M)", "TF2M");
		genderIam.add(itemIamTransF2M);
		Gender itemIamQ = new Gender(3, "Queer (Q)", "Q");
		genderIam.add(itemIamQ);
		Gender itemIamE = new Gender(4, "Evolving (E)", "E");
		genderIam.add(itemIamE);

		// Same entries plus Trans (T) with id 2 at position 3, so an index into this list does not
		// line up with a spinner position in genderIam.
		genderLookingFor = new ArrayList<Gender>();
		Gender itemLookMale = new Gender(1, "Male (M)", "M");
		genderLookingFor.add(itemLookMale);
		Gender itemLookFemale = new Gender(0, "Female (F)", "F");
		genderLookingFor.add(itemLookFemale);
		Gender itemLookCouple = new Gender(5, "Couple (C)", "C");
		genderLookingFor.add(itemLookCouple);
		Gender itemLookT = new Gender(2, "Trans (T)", "T");
		genderLookingFor.add(itemLookT);
		Gender itemLookTransM2F = new Gender(6, "TransM2F (TM2F)", "TM2F");
		genderLookingFor.add(itemLookTransM2F);
		Gender itemLookTransF2M = new Gender(7, "TransF2M (TF2M)", "TF2M");
		genderLookingFor.add(itemLookTransF2M);
		Gender itemLookQ = new Gender(3, "Queer (Q)", "Q");
		genderLookingFor.add(itemLookQ);
		Gender itemLookE = new Gender(4, "Evolving (E)", "E");
		genderLookingFor.add(itemLookE);

		// init must come before initEvents, which sets listeners on the views init binds. The
		// invitation prompt is shown last, over the finished form.
		init();

		initEvents();

		showDialogCode();
	}

	/**
	 * Shows the invitation-code prompt. Submit only closes it, while cancel closes it and opens
	 * the subscription page in a browser through ACTION_VIEW. The dialog used in the callbacks is
	 * this local one, not the progress dialog field.
	 */
	private void showDialogCode() {

		MyCustomDialogQuestion dialog = new MyCustomDialogQuestion(this, null,
				"In order to create an account, you need an invitation code. You can register online and a code shall be sent to you.",
				"Get a code", "I have a code");
		dialog.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(int tag) {
				dialog.dismiss();
			}

			@Override
			public void onDismiss(int tag) {

			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				Intent t = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://signup.example/subscribe1/"));
				startActivity(t);
			}
		});
		dialog.show();
	}

	/**
	 * Binds the views and creates the progress dialog.
	 */
	@SuppressLint("ResourceAsColor")
	private void init() {
		// The back image and each side button send their clicks to onClick, which dispatches on
		// the view id.
		findViewById(R.id.img_back_signup_activity).setOnClickListener(this);
		btnName = (Button) findViewById(R.id.btnName);
		btnName.setOnClickListener(this);
		btnGender = (Button) findViewById(R.id.btnGender);
		btnGender.setOnClickListener(this);
		btnLookingFor = (Button) findViewById(R.id.btn_iam_looking_for);
		btnLookingFor.setOnClickListener(this);
		btnCity = (Button) findViewById(R.id.btnCity);
		btnCity.setOnClickListener(this);
		btnBirth = (Button) findViewById(R.id.btnBirth);
		btnBirth.setOnClickListener(this);
		btnEmail = (Button) findViewById(R.id.btnEmail);
		btnEmail.setOnClickListener(this);
		btnEmail2 = (Button) findViewById(R.id.btnEmail2);
		btnEmail2.setOnClickListener(this);
		btnPassword = (Button) findViewById(R.id.btnPassword);
		btnPassword.setOnClickListener(this);
		btnConfirmPassword = (Button) findViewById(R.id.btnConfirmPassword);
		btnConfirmPassword.setOnClickListener(this);
		btnInvitationCode = (Button) findViewById(R.id.btnInvitationCode);
		btnInvitationCode.setOnClickListener(this);
		edtLookingFor = (EditText) findViewById(R.id.edt_iam_looking_for);
		edtLookingFor.setOnClickListener(this);

		txtName = (EditText) findViewById(R.id.txtName);
		txtCity = (EditText) findViewById(R.id.txtCity);
		txtBirth = (EditText) findViewById(R.id.txtBirth);
		txtLanguage = (EditText) findViewById(R.id.txtLanguage);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		// Returning false from onCreateActionMode stops the selection menu from starting. Together
		// with disabling long click and text selection, this means neither email field offers the
		// copy and paste menu.
		txtEmail.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
		});
		txtEmail.setLongClickable(false);
		txtEmail.setTextIsSelectable(false);

		txtEmail2 = (EditText) findViewById(R.id.txtEmail2);
		// Same blocking as txtEmail, applied to the confirmation field.
		txtEmail2.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
		});
		txtEmail2.setLongClickable(false);
		txtEmail2.setTextIsSelectable(false);

		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
		btnSignUp = (Button) findViewById(R.id.btnSignUp);
		txtInvitationCode = (EditText) findViewById(R.id.txtInvitationCode);
		txtGender = (EditText) findViewById(R.id.txtGender);
		spinnerGender = (Spinner) findViewById(R.id.spinnerGender);

		// Guarded so the progress dialog is built only once. Because it is not cancelable, it
		// stays up until a task callback dismisses it.
		if (dialog == null) {
			dialog = new MyCustomProgressDialog(this);
			dialog.setMessage("Please wait");
			dialog.setCancelable(false);
		}

		initAgreements();
	}

	/**
	 * Binds five agreement boxes. Age, privacy and terms are required at sign-up; promo and
	 * partner are optional and only forwarded to the task.
	 */
	private void initAgreements() {
		btnAge = (CheckBox) findViewById(R.id.age_agree_checkbox);
		btnPrivacy = (CheckBox) findViewById(R.id.privacy_agree_checkbox);
		btnTerms = (CheckBox) findViewById(R.id.term_and_content_agree_checkbox);
		btnPromo = (CheckBox) findViewById(R.id.promo_agree_checkbox);
		btnPartner = (CheckBox) findViewById(R.id.partner_agree_checkbox);

		setHtmlText(R.id.tv_age_agree, R.string.signup_age_confirm);
		setHtmlText(R.id.tv_privacy_agree, R.string.signup_privacy_policy);
		setHtmlText(R.id.tv_term_and_content_agree,
				R.string.signup_term_and_content_policy);
		setHtmlText(R.id.tv_promo_agree, R.string.signup_promo_agree);
		setHtmlText(R.id.tv_partner_agree, R.string.signup_partner_agree);

	}

	/**
	 * Renders a string resource as HTML in the given TextView and adds links for URLs, emails and
	 * phone numbers in the text. LinkMovementMethod makes tapping a link open it.
	 */
	private void setHtmlText(int id, int strIdRes) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(Html.fromHtml(getResources().getString(strIdRes)));
		Linkify.addLinks(tv, Linkify.ALL);
		tv.setMovementMethod(LinkMovementMethod.getInstance());

	}

	private void setGUI() {

		GetLanguageTask task = new GetLanguageTask(getApplicationContext());
		task.setGetLanguageListener(new GetLanguageTask.OnGetLanguageListener() {

			@Override
			public void onPreGetLanguages() {
				dialog.show();
			}

			@Override
			public void onGetLanguageSuccessfully(String content) {

				try {
					JSONObject json = new JSONObject(content);

					String data = json.getJSONArray("model").toString();

					if (lstLanguageResponse != null
							&& lstLanguageResponse.size() > 0) {
						lstLanguageResponse.clear();
					}

					lstLanguageResponse = new Gson().fromJson(data,
							new TypeToken<List<Language>>() {
							}.getType());

					if (lstLanguageResponse != null
							&& lstLanguageResponse.size() >= 1) {
						Language langTemp = lstLanguageResponse.get(1);
						lstLanguageResponse.add(0, langTemp);
					}

					adapter = new DropdownLanguageAdapter(
							getApplicationContext(), lstLanguageResponse);

				} catch (Exception e) {
					Log.e("SignUpActivity", e.toString());
				}
				dialog.dismiss();
			}

			@Override
			public void onGetLanguageFailure(String message) {
				dialog.dismiss();
			}
		});
		task.execute();

	}

	/**
	 * Initialize all events such as gender, calendar and sign up. Signup event
	 * will post to server.
	 */
	@SuppressLint("ResourceAsColor")
	private void initEvents() {

		// The spinner shows genderIam, so its positions index straight into that list.
		genderAdapter = new DropDownGenderAdapter(getApplicationContext(),
				genderIam);
		spinnerGender.setAdapter(genderAdapter);

		// Tapping the gender text opens the spinner popup; the spinner itself holds the selection.
		txtGender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spinnerGender.performClick();
			}
		});

		spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// Copies both the id and the display name of the selected entry. The name written
				// into txtGender is what the empty-gender check reads.
				if (genderIam.size() > 0) {
					genderId = genderIam.get(position).getGenderId();

					txtGender.setText(genderIam.get(position).getGenderName());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(getApplicationContext(),
						"list" + genderIam.size(), Toast.LENGTH_SHORT).show();
			}
		});

		txtBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today's date each time, not on a birth date chosen earlier.
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dialog = new DatePickerDialog(
						SignUpActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								mYourYear = year;

								// monthOfYear is zero-based, so 15 March 2000 becomes "2000-3-15"
								// with no padding. isAdult splits on '-' and subtracts 1 from the
								// month again.
								String dateTime = String.valueOf(year) + "-"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth);
								txtBirth.setText(dateTime);

							}
						}, mYear, mMonth, mDay);
				dialog.show();

			}
		});

		btnSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clear errors in older
				txtName.setError(null);
				txtEmail.setError(null);
				txtEmail2.setError(null);
				txtBirth.setError(null);
				txtPassword.setError(null);
				txtConfirmPassword.setError(null);
				txtLanguage.setError(null);
				edtLookingFor.setError(null);
				txtInvitationCode.setError(null);

				// Reads every field up front. The local lookingFor here is only the field text
				// used by the empty check.
				String name = txtName.getText().toString();
				String email = txtEmail.getText().toString();
				String emailConfirm = txtEmail2.getText().toString();
				String birth = txtBirth.getText().toString();
				String city = txtCity.getText().toString();
				String password = txtPassword.getText().toString();
				String confirmPassword = txtConfirmPassword.getText().toString();
				String language = txtLanguage.getText().toString();
				String gender = txtGender.getText().toString();
				String lookingFor = edtLookingFor.getText().toString();
				String code = txtInvitationCode.getText().toString();

				// The age is worked out from the full date in the birth field. If no date was
				// chosen, the field is empty and the underage dialog shows.
				if (!isAdult(birth)) {

					// Clears the birth field so a new date must be picked before retrying, and the
					// return skips all other checks.
					txtBirth.setText("");
					MyCustomDialogNotify aletFailure = new MyCustomDialogNotify(
							SignUpActivity.this,
							"We are sorry but you are underage and can not create an account on Blue Harbor.");
					aletFailure.setEvendialog(new EventDialog() {

						@Override
						public void onSubmit(int tag) {
							aletFailure.dismiss();
						}

						@Override
						public void onDismiss(int tag) {

						}

						@Override
						public void onCancel() {
						}

					});
					aletFailure.show();
					return;
				}

				// The remaining checks run in a fixed order and stop at the first failure, marking
				// and shaking only that field.
				if (name.isEmpty()) {
					txtName.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils.shake(getApplicationContext(), txtName);
					return;
				}

				if (gender.isEmpty()) {
					txtGender.setError("Please select a gender");
					AnimationUtils.shake(getApplicationContext(), txtGender);
					return;
				}

				if (lookingFor.isEmpty()) {
					edtLookingFor
							.setError("Please fill in your preference of what you are looking for");
					AnimationUtils
							.shake(getApplicationContext(), edtLookingFor);
					return;
				}

				if (birth.isEmpty()) {
					txtBirth.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils.shake(getApplicationContext(), txtBirth);
					return;
				}

				if (city.isEmpty()) {
					txtCity.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils.shake(getApplicationContext(), txtCity);
					return;
				}
				if (language.isEmpty()) {
					txtLanguage
							.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils
							.shake(getApplicationContext(), txtLanguage);
					return;
				}

				if (gender.isEmpty()) {
					txtGender
							.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils
							.shake(getApplicationContext(), txtLanguage);
					return;
				}

				// Tools.isEmail must accept the address. The confirmation must then match it
				// exactly, since compareTo counts case and spaces.
				if (email.isEmpty() || !Tools.isEmail(email)) {
					txtEmail.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils.shake(getApplicationContext(), txtEmail);
					return;
				}

				if (emailConfirm.compareTo(email) != 0) {
					txtEmail2.setError("Email fields mismatch. Please revise.");
					AnimationUtils.shake(getApplicationContext(), txtEmail2);
					return;
				}

				if (password.isEmpty()) {
					txtPassword
							.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils.shake(getApplicationContext(), txtPassword);
					return;
				}
				// Requires an exact, case-sensitive match with the password.
				if (confirmPassword.compareTo(password) != 0) {
					txtConfirmPassword
							.setError("Confirm password must have a same value with Password");
					AnimationUtils.shake(getApplicationContext(),
							txtConfirmPassword);
					return;
				}

				if (code.isEmpty()) {
					txtInvitationCode
							.setError(getString(R.string.error_sign_up_infor_message));
					AnimationUtils.shake(getApplicationContext(),
							txtInvitationCode);
					return;
				}

				// Only age, privacy and terms are required here; promo and partner are read later
				// in signUpRequest.
				boolean reqAgreed = btnAge.isChecked()
						&& btnPrivacy.isChecked() && btnTerms.isChecked();
				if (!reqAgreed) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.signup_error_not_agree),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The pin comes from stored preferences, not the form. genderId and the static
				// lookingFor come from the spinner and dialog selections.
				String pin = DuyPreferenceManager.getUserPin();
				signUpRequest(name, birth, city, languageId, email, password,
						pin, code, genderId, SignUpActivity.lookingFor);

			}

		});

	}

	/**
	 * Returns the name of the given month.
	 */
	public String getMonth(int month) {
		// Takes a zero-based month in the default locale, so 0 gives the name of January. A value
		// outside the returned array throws ArrayIndexOutOfBoundsException.
		return new DateFormatSymbols().getMonths()[month];
	}

	/**
	 * Returns true when the birth date plus 18 years is not after now. For example, "2000-3-15"
	 * sets 15 March 2000, adds 18 years to reach 15 March 2018, which is before now, so it returns
	 * true. Text that is not three '-' separated parts, including an empty field that splits into
	 * one part, gives false, as does a non-numeric part.
	 */
	private boolean isAdult(String birth) {
		String[] parts = birth.split("-");
		if (parts.length != 3) {
			return false;
		}
		try {
			Calendar adult = Calendar.getInstance();
			// clear() drops the current time fields, so the date starts at midnight. Someone whose
			// 18th birthday is today therefore counts as adult.
			adult.clear();
			adult.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
					Integer.parseInt(parts[2]));
			adult.add(Calendar.YEAR, 18);
			return !adult.after(Calendar.getInstance());
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Send signup information to server.
	 */
	private void signUpRequest(String name, String birth, String city,
			int language, String email, String password, String pin,
			String code, int gender, String lookingFor) {

		// Closes the keyboard before the progress dialog appears.
		Tools.closeKeyBoard(txtInvitationCode, getApplicationContext());
		UserSignUpTask task = new UserSignUpTask(name, birth, city, email,
				password, Tools.getDeviceUDID(getApplicationContext()),
				language, pin, code, gender, lookingFor);
		// Stored before execute so the success popup can hand these values on after the request
		// finishes.
		mEmail = email;
		mPin = pin;
		mPass = password;
		// The optional promo and partner choices go with the request.
		task.setAgreements(btnPromo.isChecked(), btnPartner.isChecked());
		task.setListener(new UserSignUpTask.onUserSignUpTaskListener() {
			@Override
			public void onUserSignUpTaskSuccess(String response) {
				dialog.dismiss();
				// -1 marks success, so pressing OK in the popup opens the login screen.
				displayPopupResult(response, -1);
			}

			@Override
			public void onUserSignUpTaskFailure(int typeError, String response) {
				dialog.dismiss();

				// typeError 0 shows the raw response in an Error dialog, and 1 parses a JSON body.
				// Any other value only dismisses the progress dialog.
				if (typeError == 0) {

					MyCustomDialogNotify aletFailure = new MyCustomDialogNotify(
							SignUpActivity.this, "Error", response, null);
					aletFailure.setEvendialog(new EventDialog() {

						@Override
						public void onSubmit(int tag) {
							aletFailure.dismiss();
						}

						@Override
						public void onDismiss(int tag) {

						}

						@Override
						public void onCancel() {

						}

					});
					aletFailure.show();

				} else if (typeError == 1) {
					// These defaults stay if the response is null or not the expected JSON: an
					// empty message and code 0, which the popup only closes.
					String message = "";
					int resultCode = 0;
					if (response != null) {
						try {
							// Expects {"msg":{"content":...,"code":"..."}}. For example, code
							// "1023" parses to 1023, and pressing OK in the popup then focuses the
							// name field.
							JSONObject obj = new JSONObject(response);

							JSONObject msg = obj.getJSONObject("msg");

							message = msg.getString("content");
							resultCode = Integer.parseInt(msg.getString("code"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					displayPopupResult(message, resultCode);
				}

			}

			@Override
			public void onPreUserSignUpTask() {
				dialog.show();
			}
		});
		task.execute();

	}

	/**
	 * Display popup; -1 opens the login screen, 1023 focuses the name field.
	 *
	 * @param strMessage
	 * @param resultTypeCode
	 */
	private void displayPopupResult(String strMessage, int resultTypeCode) {

		// Shows the message with one button, and what happens on submit depends on the code. Any
		// code other than -1 or 1023 only closes the popup.
		MyCustomDialogNotify dFailure = new MyCustomDialogNotify(
				SignUpActivity.this, strMessage);
		dFailure.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(int tag) {
				dFailure.dismiss();

				if (resultTypeCode == -1) {

					// navigate to Login screen
					Intent i = new Intent(SignUpActivity.this,
							LoginActivity.class);
					// Email and password go to the login screen as extras, and the pin and email
					// are saved to preferences before that screen starts.
					i.putExtra("EXTRA_EMAIL", mEmail);
					i.putExtra("EXTRA_PASSWORD", mPass);
					DuyPreferenceManager.setUserPin(mPin);
					DuyPreferenceManager.setUserEmail(mEmail);

					startActivity(i);
					// Finishing this activity means back from the login screen does not return
					// here.
					SignUpActivity.this.finish();

				} else if (resultTypeCode == 1023) {

					txtName.requestFocus();
				}
			}

			@Override
			public void onDismiss(int tag) {

			}

			@Override
			public void onCancel() {
			}
		});
		dFailure.show();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		// Every return to the screen moves focus to the name field and opens the keyboard,
		// including the first resume after onCreate.
		if (txtName != null) {
			txtName.requestFocus();
			Tools.showInputMethod(txtName, getApplicationContext());
		}
		super.onResume();
	}

	/**
	 * Show custom dialog lookingfor
	 */
	private void showLookingFor() {

		// The dialog's boolean array is read against genderLookingFor by position, so its length
		// must not exceed that list's size.
		MyCustomDialogLookingFor dialog = new MyCustomDialogLookingFor(this,
				genderLookingFor);
		dialog.setDialogLookingForListener(new MyCustomDialogLookingFor.DialogLookingForListener() {

			@Override
			public void OnSelected(boolean[] index) {
				dialog.dismiss();

				if (index != null && index.length >= 1) {

					String tempName = "";

					// Resets the shared id list on each confirm, so it holds only this selection.
					lookingFor = "";

					// Example: with entries 0 and 2 checked, the ids become "1,5," and the names
					// "Male (M) ,Couple (C) ,". The trims below drop the last comma, leaving "1,5"
					// and "Male (M) ,Couple (C) ".
					for (int i = 0; i < index.length; i++) {

						if (index[i]) {

							String temp1 = genderLookingFor.get(i)
									.getGenderId() + ",";
							lookingFor += temp1;

							String temp2 = genderLookingFor.get(i)
									.getGenderName() + " ,";
							tempName += temp2;
						}
					}

					if (lookingFor.length() > 0
							&& lookingFor.charAt(lookingFor.length() - 1) == ',') {
						lookingFor = lookingFor.substring(0,
								lookingFor.length() - 1);

					}

					if (tempName.length() > 0
							&& tempName.charAt(tempName.length() - 1) == ',') {
						tempName = tempName
								.substring(0, tempName.length() - 1);

						// The chosen names are shown in the field.
						edtLookingFor.setText(tempName);

					} else {
						// With no entry chosen, the field is cleared so the empty check stops
						// sign-up.
						edtLookingFor.setText("");
					}

				}
			}
		});
		dialog.show();

	}

	@Override
	public void onClick(View v) {

		// Most side buttons focus their field and open the keyboard. btnGender opens the spinner
		// popup, and both looking-for views open the dialog. btnBirth only focuses, since the date
		// comes from the picker opened by tapping txtBirth.
		switch (v.getId()) {
		case R.id.btnName:
			txtName.requestFocus();
			Tools.showInputMethod(txtName, getApplicationContext());
			break;
		case R.id.btnGender:
			spinnerGender.performClick();
			break;
		case R.id.edt_iam_looking_for:
			showLookingFor();
			break;

		case R.id.btn_iam_looking_for:
			showLookingFor();
			break;

		case R.id.btnCity:
			txtCity.requestFocus();
			Tools.showInputMethod(txtCity, getApplicationContext());
			break;
		case R.id.btnBirth:
			txtBirth.requestFocus();
			break;
		case R.id.btnEmail:
			txtEmail.requestFocus();
			Tools.showInputMethod(txtEmail, getApplicationContext());
			break;
		case R.id.btnEmail2:
			txtEmail2.requestFocus();
			Tools.showInputMethod(txtEmail2, getApplicationContext());
			break;
		case R.id.btnPassword:
			txtPassword.requestFocus();
			Tools.showInputMethod(txtPassword, getApplicationContext());
			break;
		case R.id.btnConfirmPassword:
			txtConfirmPassword.requestFocus();
			Tools.showInputMethod(txtConfirmPassword, getApplicationContext());
			break;
		case R.id.btnInvitationCode:
			txtInvitationCode.requestFocus();
			Tools.showInputMethod(txtInvitationCode, getApplicationContext());
			break;
		case R.id.img_back_signup_activity:

			// Acts the same as the system back action.
			onBackPressed();
			break;
		default:

			break;
		}

	}

}
