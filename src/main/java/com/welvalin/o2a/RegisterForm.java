/*
 * Registration screen that validates name, email and password, then sends a "register" request
 * through UploadtoServer with the name, the email, its domain and the password. When that call
 * reports success it opens MainActivity with the email under the "RegisterForm" extra, so the
 * sign-in field is prefilled. launchMain() is a separate path: it stores name, email and domain in
 * "O2APref" and reopens MainActivity with both email and name extras.
 */
package com.welvalin.o2a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class RegisterForm extends Activity {
	private EditText eEmail;
	private EditText ePassword;
	private EditText eName;
	/**
	 * Set by o2aRegister and written by launchMain, so launchMain stores a null domain unless
	 * o2aRegister ran first.
	 */
	private String pDomain;

	public void launchMain() {

		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"O2APref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();

		// Storing uEmail and uDomain here means MainActivity.launchFindForm keeps these values,
		// since it fills them only when absent.
		editor.putString("uName", eName.getText().toString());
		editor.putString("uEmail", eEmail.getText().toString());
		editor.putString("uDomain", pDomain);
		editor.commit();

		String launchActivity = "RegisterForm";

		Intent loginform = new Intent(RegisterForm.this, MainActivity.class);
		loginform.putExtra(launchActivity, eEmail.getText().toString());
		loginform.putExtra("uName", eName.getText().toString());

		startActivity(loginform);
		finish();

	}

	protected boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	protected boolean o2aRegister(String pName, String pEmailId,
			String pPassword) {
		boolean uploadSuccess;
		int t = pEmailId.lastIndexOf("@");
		pDomain = pEmailId.substring(t + 1);
		// Positional arguments: the domain is the fourth argument, the name the fifth, the email
		// the sixth and the password the last.
		UploadtoServer upload = new UploadtoServer(this, "register", null,
				pDomain, pName, pEmailId, null, null, null, null, null, null,
				pPassword);
		upload.execute();
		uploadSuccess = upload.isUploadSuccess();
		return uploadSuccess;
	}

	View.OnClickListener buttonClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bGetin) {
				String temail = eEmail.getText().toString();
				String tpass = ePassword.getText().toString();
				String tname = eName.getText().toString();

				// The first failing check wins; registration runs only with a well-formed email
				// and a non-empty password and name.
				if (!(isValidEmail(temail))) {
					eEmail.setError("Invalid Email");
				} else if (tpass.length() == 0) {
					ePassword.setError("Enter Password");
				} else if (tname.length() == 0) {
					eName.setError("Enter Name");
				} else {
					boolean regdin = o2aRegister(tname, temail, tpass);
					// On a false result the form stays open and this listener shows no message.
					if (regdin) {
						String launchActivity = "RegisterForm";

						Intent loginform = new Intent(RegisterForm.this,
								MainActivity.class);
						loginform.putExtra(launchActivity, temail);
						startActivity(loginform);
						finish();
					}
				}
			}// end of if
		}// end of onClick
	};// end of listener

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_form);

		Button bregister = (Button) findViewById(R.id.bGetin);
		bregister.setOnClickListener(buttonClickListner);

		eName = (EditText) findViewById(R.id.uName);
		eEmail = (EditText) findViewById(R.id.eEmail);
		ePassword = (EditText) findViewById(R.id.ePassword);

	}

	@Override
	public void onBackPressed() {
		// Same exit confirmation as the sign-in screen; "Yes" finishes only this activity.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Exit!")
				.setMessage("Are you sure you want to close?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				}).setNegativeButton("No", null).show();
	}
}
