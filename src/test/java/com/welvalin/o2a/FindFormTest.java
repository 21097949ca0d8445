/*
 * Walks FindForm as opened from the home's From field: a stored recent place is picked from the
 * typed suggestions, a city place is tapped into To, and Done hands both back to the home.
 */
package com.welvalin.o2a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class FindFormTest {

	@Before
	public void setUp() throws Exception {
		O2A.setUp();
	}

	@Test
	public void picksFromSuggestionsAndCityPlacesAndHandsBothBack() throws Exception {
		SummaryTab home = O2A.open(SummaryTab.class, null);
		// Stored before the form opens, since the form reads recents only in onCreate.
		home.getSharedPreferences("O2APref", 0).edit().putString("uRecent1", "Cubbon Park").commit();
		O2A.click(home.findViewById(R.id.fromPlace));
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("SummaryFrom", pick.intent.getStringExtra("CallingActivity"));
		FindForm form = O2A.open(FindForm.class, pick.intent);

		CustomAutocompleteText1 from = (CustomAutocompleteText1) form.findViewById(R.id.eFrom);
		from.setText("cub");
		// The suggestion filter runs on a worker thread, so its matches appear only after
		// settling.
		O2A.settle();
		from.showDropDown();
		ShadowListPopupWindow.getLatestListPopupWindow().getListView().performItemClick(null, 0, 0);
		assertEquals("Cubbon Park", from.getText().toString());

		((Spinner) form.findViewById(R.id.sCity)).setSelection(4);
		O2A.settle();
		ListView places = (ListView) form.findViewById(R.id.lPop);
		assertEquals(3, places.getAdapter().getCount());
		assertEquals("Mumbai Central Railway Station",
				SummaryTabTest.text(places.getAdapter().getView(2, null, places)));
		assertEquals(3, places.getChildCount());
		// With To focused, the tapped place goes to To, not From.
		form.findViewById(R.id.eTo).requestFocus();
		places.performItemClick(places.getAdapter().getView(2, null, places), 2, 2);

		O2A.click(form.findViewById(R.id.bDone));
		// The form was opened for SummaryFrom, so Done returns RESULT_OK instead of starting the
		// picker.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("Cubbon Park", SummaryTabTest.text(home.findViewById(R.id.fromPlace)));
		assertEquals("Mumbai Central Railway Station", SummaryTabTest.text(home.findViewById(R.id.toplaces)));
	}
}
