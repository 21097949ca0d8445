/*
 * Checks the launcher: the one-time EULA, the checks the sign-in form makes before sending
 * anything, registering, signing in against the server replacement, and what is shown when the
 * network or server fails. Each test starts from O2A.setUp, which points requests at a local
 * server and marks mobile data as on.
 */
package com.welvalin.o2a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		O2A.setUp();
	}

	@Test
	public void eulaOnceThenSignInForm() throws Exception {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("O2A v1.0", shadowOf(eula).getTitle());
		// Until the EULA is agreed, the sign-in form isn't laid out.
		assertNull(first.findViewById(R.id.bSignin));
		O2A.click(eula.getButton(DialogInterface.BUTTON_POSITIVE));
		assertNotNull(first.findViewById(R.id.bSignin));

		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The same dialog object means the second launch made no new alert, so the agreement was
		// remembered.
		assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(next.findViewById(R.id.bSignin));
	}

	@Test
	public void disagreeClosesTheApp() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		O2A.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(main.isFinishing());
	}

	@Test
	public void formChecksBeforeSendingThenJoinAndBack() throws Exception {
		MainActivity main = O2A.start(null);
		O2A.type(main, R.id.eEmail, "ann.acme.test");
		O2A.click(main.findViewById(R.id.bSignin));
		// An address without @ fails before the password is looked at.
		assertEquals("Invalid Email", ((EditText) main.findViewById(R.id.eEmail)).getError().toString());
		O2A.type(main, R.id.eEmail, "ann@acme.test");
		O2A.click(main.findViewById(R.id.bSignin));
		assertEquals("Enter Password", ((EditText) main.findViewById(R.id.ePassword)).getError().toString());
		// No progress dialog shows that nothing was sent while a field was wrong.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		main.onBackPressed();
		assertEquals("Exit!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		O2A.click(main.findViewById(R.id.bJoin));
		assertEquals(RegisterForm.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerStoresUserAndReturnsToSignIn() throws Exception {
		// register returns the intent RegisterForm ends with, so the launcher opens with its toast
		// and the email filled in.
		MainActivity main = O2A.start(O2A.register("Bea", "bea@acme.test"));
		assertEquals("Registered! Sign in now.", ShadowToast.getTextOfLatestToast());
		SharedPreferences pref = main.getSharedPreferences("O2APref", 0);
		assertEquals("Bea", pref.getString("uName", null));
		assertEquals("bea@acme.test", pref.getString("uEmail", null));
		// The domain kept is the part of the email after the @.
		assertEquals("acme.test", pref.getString("uDomain", null));
		assertEquals("bea@acme.test", ((EditText) main.findViewById(R.id.eEmail)).getText().toString());

		O2A.register("Bea", "bea@acme.test");
		assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInTakesTheServersNameOrItsRefusal() throws Exception {
		MainActivity main = O2A.start(O2A.register("Cai", "cai@acme.test"));
		SharedPreferences pref = main.getSharedPreferences("O2APref", 0);
		// With the stored name gone, the name found after sign-in can only come from the server's
		// answer.
		pref.edit().remove("uName").commit();
		O2A.type(main, R.id.ePassword, "wrong");
		O2A.click(main.findViewById(R.id.bSignin));
		assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
		// A refused sign-in starts nothing and leaves loggedin false.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(pref.getBoolean("loggedin", false));

		O2A.type(main, R.id.ePassword, "secret");
		O2A.click(main.findViewById(R.id.bSignin));
		assertTrue(pref.getBoolean("loggedin", false));
		assertEquals("Cai", pref.getString("uName", null));
		assertEquals(SummaryTab.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		MainActivity next = O2A.start(null);
		// Once loggedin is true, the launcher skips the form and goes straight to SummaryTab.
		assertNull(next.findViewById(R.id.bSignin));
		assertEquals(SummaryTab.class.getName(),
				shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noConnectionOrNoAnswerIsReported() throws Exception {
		MainActivity main = O2A.start(null);
		O2A.type(main, R.id.eEmail, "dev@acme.test");
		O2A.type(main, R.id.ePassword, "secret");
		String server = System.getProperty("o2a.server");
		// Binding port 0 gets a free port, and closing it leaves nothing listening there, so the
		// connection is refused and the sign-in meets an IOException.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("o2a.server", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			O2A.click(main.findViewById(R.id.bSignin));
		} finally {
			// Restored even if the click throws, so later tests still reach the server
			// replacement.
			System.setProperty("o2a.server", server);
		}
		assertEquals("Network Error: Try Again later", ShadowToast.getTextOfLatestToast());

		// Cleared so the next assertion sees only dialogs opened while offline.
		ShadowDialog.reset();
		O2A.offline();
		O2A.click(main.findViewById(R.id.bSignin));
		// Without a connection the form warns and opens no progress dialog at all.
		assertEquals("Please enable data connection!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
