/*
 * Entry screen that puts the app behind a per-version agreement dialog. Once the agreement is
 * accepted, it either goes straight to the summary tabs when a saved login flag is set, or shows
 * an email and password sign-in form. onCreate checks the agreement flag in the default
 * preferences. show() displays the agreement and, on agree, records the flag and calls
 * startLoadingApp(), which branches on "loggedin" in the "O2APref" store. Sign-in validates the
 * fields and hands the credentials to UploadtoServer. launchFindForm() stores the email, the
 * domain and the login flag before opening SummaryTab, and the join button switches to
 * RegisterForm.
 */
package com.welvalin.o2a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends Activity {

	private EditText eEmail;
	private EditText ePassword;

	private String pEmailId;
	private String pName;
	private String pDomain;
	/**
	 * Private "O2APref" store, opened in onCreate before anything reads it, so every other method
	 * here relies on onCreate having run first.
	 */
	private SharedPreferences pref;

	/**
	 * Prefix of the per-version agreement key in the default preferences: with versionCode 7 the
	 * key is "eula_7", so a new versionCode asks for agreement again.
	 */
	private String EULA_PREFIX = "eula_";

	/**
	 * Without a connected Wi-Fi or mobile network this shows a centred toast and returns false
	 * without contacting the server.
	 */
	protected boolean o2aLogin(String temail, String tpass) {
		boolean uploadSuccess;

		if (haveNetworkConnection()) {
			// Positional arguments: context, action name, then the email as the sixth argument and
			// the password last; every other slot is null for a login.
			UploadtoServer upload = new UploadtoServer(MainActivity.this, "login", null, null, null, temail,
					null, null, null, null, null, null,tpass);
			upload.execute();
			uploadSuccess = upload.isUploadSuccess();
		} else {
			Toast tosty = Toast.makeText(getApplicationContext(),
					"Please enable data connection!", Toast.LENGTH_LONG);
			tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			tosty.show();
			uploadSuccess = false;
		}

		return uploadSuccess;
	}

	protected boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * One listener serves both buttons of the sign-in layout and dispatches on the view id.
	 */
	View.OnClickListener buttonClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bSignin) {
				String temail = eEmail.getText().toString();
				String tpass = ePassword.getText().toString();

				// Checks stop at the first failure, so only one field shows an error at a time;
				// the login result is not used by this listener.
				if (!(isValidEmail(temail))) {
					eEmail.setError("Invalid Email");
				} else if (tpass.length() == 0) {
					ePassword.setError("Enter Password");
				} else {
					o2aLogin(temail, tpass);
				}
			}
			else if (v.getId() == R.id.bJoin) {
				Intent registerform = new Intent(MainActivity.this, RegisterForm.class);
				startActivity(registerform);
				finish();
			}
		}
	};

	/**
	 * Email and domain are written only when none are stored yet, so values saved by RegisterForm
	 * are kept; the login flag is always set so the next start skips the form.
	 */
	public void launchFindForm() {

		SharedPreferences.Editor editor = pref.edit();

		if (pref.getString("uEmail", null) == null) {
			editor.putString("uEmail", eEmail.getText().toString());
		}

		if (pref.getString("uDomain", null) == null) {
			String tempEmail = eEmail.getText().toString();
			int t = tempEmail.lastIndexOf("@");
			pDomain = tempEmail.substring(t + 1);
			editor.putString("uDomain", pDomain);
		}

		editor.putBoolean("loggedin", true);
		// commit() writes synchronously, so the flag is stored before SummaryTab starts.
		editor.commit();

		Intent loginform = new Intent(MainActivity.this, SummaryTab.class);
		startActivity(loginform);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pref = getApplicationContext().getSharedPreferences("O2APref", Context.MODE_PRIVATE);
		// Pan mode shifts the window so the focused field stays visible above the keyboard instead
		// of resizing the layout.
		MainActivity.this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Until this version's agreement is accepted no layout is set; show() reaches
		// startLoadingApp only through its agree button.
		if (MainActivity.this.isAgreed()) {
			startLoadingApp();
        }
        else {
        	show();
        } 
			      
	}

	/**
	 * Returns null when the package manager cannot find this app's own package, after printing the
	 * stack trace.
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * Reads the same version-keyed flag that show() writes, from the default preference store
	 * rather than "O2APref".
	 */
	public boolean isAgreed() {
		final PackageInfo versionInfo = getPackageInfo();

		final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
		return hasBeenShown;
	}

	/**
	 * When already logged in it goes straight to SummaryTab without inflating the sign-in layout;
	 * otherwise it wires the form and prefills the email from the "RegisterForm" extra, which
	 * leaves the field empty when that extra is absent.
	 */
	private void startLoadingApp() {

		if (pref.getBoolean("loggedin", false)) {
			launchFindForm();
		} else {
			setContentView(R.layout.activity_main);

			Button bSignin = (Button) findViewById(R.id.bSignin);
			bSignin.setOnClickListener(buttonClickListner);

			Button bJoin = (Button) findViewById(R.id.bJoin);
			bJoin.setOnClickListener(buttonClickListner);

			eEmail = (EditText) findViewById(R.id.eEmail);
			ePassword = (EditText) findViewById(R.id.ePassword);

			Intent callingActivity = getIntent();

			if (callingActivity != null) {
				pEmailId = callingActivity.getStringExtra("RegisterForm");
				pName = callingActivity.getStringExtra("uName");
				eEmail.setText(pEmailId);
			}
		}
	}

	/**
	 * True when any network reported as type WIFI or MOBILE is connected; other network types are
	 * not counted.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected()) {
					haveConnectedMobile = true;
				}
			}
		}

		return haveConnectedWifi || haveConnectedMobile;
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation; "No" passes a null listener, which only dismisses the
		// dialog.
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

	/**
	 * Shows the agreement only if it has not been accepted for this versionCode; the title is the
	 * app name, " v" and the versionName.
	 */
	public void show() {
		final PackageInfo versionInfo = getPackageInfo();

		final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
		if (hasBeenShown == false) {

			// Show the Eula
			String title = getString(R.string.app_name) + " v"
					+ versionInfo.versionName;

			String message = getString(R.string.eula_agree);

			AlertDialog.Builder builder = new AlertDialog.Builder(this)

			.setTitle(title).setMessage(message)

			.setPositiveButton(R.string.agree,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int i) {

							// Mark this version as read.
							SharedPreferences.Editor editor = prefs.edit();
							// The flag is committed before startLoadingApp runs so a later
							// isAgreed sees it, and the dialog is dismissed last.
							editor.putBoolean(eulaKey, true);
							editor.commit();
							startLoadingApp();
							dialogInterface.dismiss();
						}
					})

					.setNegativeButton(R.string.disagree,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// Close the activity as they have declined
									// the EULA
									MainActivity.this.finish();
								}
							});

			builder.create().show();
		}
	}

}
