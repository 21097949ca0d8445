package com.welvalin.o2a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.O2AServer;

/** What the tests share: the server replacement, letting work end, the EULA and signing in. */
final class O2A {

	static O2AServer server;

	/**
	 * Starts the server replacement once on a free port, unless o2a.server names one already, and
	 * names the device's networks as a device does (mobile data is on).
	 */
	static void setUp() throws Exception {
		if (System.getProperty("o2a.server") == null) {
			server = new O2AServer(0);
			System.setProperty("o2a.server", server.url());
		}
		for (NetworkInfo info : networks()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	static void offline() {
		for (NetworkInfo info : networks()) {
			shadowOf(info).setConnectionStatus(false);
		}
	}

	private static NetworkInfo[] networks() {
		return ((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
	}

	/** Lets the background tasks and loopers (such as a Filter's) end and runs what they handed on. */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
				public void run() {
				}
			}, null);
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			done.get(10, TimeUnit.SECONDS);
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}
	}

	/** Starts the app at its launcher and agrees to the EULA when it asks. */
	static MainActivity start(Intent intent) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		if (eula != null && eula.isShowing()) {
			click(eula.getButton(DialogInterface.BUTTON_POSITIVE));
		}
		return main;
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(View view) throws Exception {
		view.performClick();
		settle();
	}

	/**
	 * Fills and sends RegisterForm (the server refuses a known email, which changes nothing): the
	 * sign-in form that it returns to. RegisterForm may start that form twice when the answer comes
	 * before it reads isUploadSuccess(); the last start is the one that launchMain() makes.
	 */
	static Intent register(String name, String email) throws Exception {
		RegisterForm register = Robolectric.buildActivity(RegisterForm.class).setup().get();
		type(register, R.id.uName, name);
		type(register, R.id.eEmail, email);
		type(register, R.id.ePassword, "secret");
		click(register.findViewById(R.id.bGetin));
		Intent last = null;
		for (Intent next; (next = shadowOf(register).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	/** On a phone of its own, registers, then signs in on the form that it returns to: the home that opens. */
	static SummaryTab signIn(String name, String email) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("O2APref", 0).edit().clear().commit();
		MainActivity main = start(register(name, email));
		type(main, R.id.ePassword, "secret");
		click(main.findViewById(R.id.bSignin));
		return open(SummaryTab.class, shadowOf(main).getNextStartedActivity());
	}

	static <T extends Activity> T open(Class<T> activity, Intent intent) throws Exception {
		T opened = Robolectric.buildActivity(activity, intent).setup().get();
		settle();
		return opened;
	}
}
