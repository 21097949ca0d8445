/*
 * Drives DateTimePick from its two callers: a home screen field that expects a result, and
 * FindForm, which hands on to the home. The pick helper sets the shown picker to one fixed day at
 * 09:05 and presses Set or Cancel. The tests then check what reaches the home's fields and the
 * time the server records.
 */
package com.welvalin.o2a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welvalin.datetimepicker.DateTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickTest {

	@Before
	public void setUp() throws Exception {
		O2A.setUp();
	}

	/** Opens DateTimePick and answers its picker: 24 Dec 2026 at 09:05 with Set, else Cancel. */
	static DateTimePick pick(Intent intent, boolean set) throws Exception {
		DateTimePick pick = O2A.open(DateTimePick.class, intent);
		// DateTimePick shows its picker under the tag "dialog"; month 11 is the twelfth month,
		// since DatePicker months count from 0.
		AlertDialog dialog = (AlertDialog) ((DateTimePicker) pick.getSupportFragmentManager()
				.findFragmentByTag("dialog")).getDialog();
		((DatePicker) dialog.findViewById(R.id.dtDate)).updateDate(2026, 11, 24);
		((TimePicker) dialog.findViewById(R.id.dtTime)).setCurrentHour(9);
		((TimePicker) dialog.findViewById(R.id.dtTime)).setCurrentMinute(5);
		O2A.click(dialog.getButton(set ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
		return pick;
	}

	@Test
	public void setFillsTheFieldAndTheRideGoesAt545CancelKeepsIt() throws Exception {
		O2A.signIn("Ida", "ida@time.test");
		// Opened as if coming back from the picker with both places, so the later search has a
		// From and a To.
		SummaryTab home = O2A.open(SummaryTab.class, new Intent(RuntimeEnvironment.getApplication(),
				SummaryTab.class).putExtra("CallingActivity", "DateTimePick")
				.putExtra("FromPlace", "Airport").putExtra("ToPlace", "Station"));
		O2A.click(home.findViewById(R.id.tdatetime));
		ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
		// One request intent serves both picks; the cancelled pick's result is never handed to the
		// home, which is why its field stays empty.
		DateTimePick cancelled = pick(open.intent, false);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertEquals("", SummaryTabTest.text(home.findViewById(R.id.tdatetime)));

		DateTimePick set = pick(open.intent, true);
		shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		assertEquals("24 Dec 2026 @ 09:05", SummaryTabTest.text(home.findViewById(R.id.tdatetime)));
		O2A.click(home.findViewById(R.id.sSearch));
		O2A.click(ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE));
		// The server keeps the time as minutes since midnight: 9 × 60 + 5 = 545, read from the
		// ride added last.
		assertEquals("545", O2A.server.rides().get(O2A.server.rides().size() - 1).get("asktime"));
	}

	@Test
	public void findFormGoesThroughThePickerToTheFindPage() throws Exception {
		// With no CallingActivity extra, Done in FindForm goes on to DateTimePick rather than
		// returning a result.
		FindForm form = O2A.open(FindForm.class, new Intent(RuntimeEnvironment.getApplication(), FindForm.class));
		O2A.type(form, R.id.eFrom, "Airport");
		O2A.type(form, R.id.eTo, "Station");
		O2A.click(form.findViewById(R.id.bDone));
		DateTimePick pick = pick(shadowOf(form).getNextStartedActivity(), true);
		SummaryTab home = O2A.open(SummaryTab.class, shadowOf(pick).getNextStartedActivity());
		assertEquals("Airport", SummaryTabTest.text(home.findViewById(R.id.fromPlace)));
		assertEquals("Station", SummaryTabTest.text(home.findViewById(R.id.toplaces)));
		assertEquals("24 Dec 2026 @ 09:05", SummaryTabTest.text(home.findViewById(R.id.tdatetime)));
	}
}
