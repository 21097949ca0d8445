/*
 * Robolectric tests of SummaryTab's two pages: the find page at pager item 0 and the poster's own
 * rides at item 1. The helpers build on each other. find opens the activity the way DateTimePick
 * does, post then searches, gets no match and posts from the "Oops!" dialog, and myPosts switches
 * to the second page. Tests that need a poster sign in first. They then read back what the app
 * sent through O2A.server.rides(), taking the last entry as the ride just posted or edited.
 */
package com.welvalin.o2a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SummaryTabTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so no test relies on the accounts, rides or toasts left by
		// another.
		O2A.setUp();
	}

	/** The find page as DateTimePick opens it, with both places and 24 Dec 2026 at 09:05. */
	static SummaryTab find(String from, String to) throws Exception {
		// The time 09:05 in the DateTime extra is what the server later stores as asktime "545",
		// that is 9 * 60 + 5 minutes.
		return O2A.open(SummaryTab.class, new Intent(RuntimeEnvironment.getApplication(), SummaryTab.class)
				.putExtra("CallingActivity", "DateTimePick").putExtra("FromPlace", from)
				.putExtra("ToPlace", to).putExtra("DateTime", "24 Dec 2026 @ 09:05"));
	}

	static String text(View view) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) view).getText().toString();
	}

	/** Searches with no match on the server and posts the ride from the "Oops!" dialog. */
	static SummaryTab post(String from, String to) throws Exception {
		SummaryTab home = find(from, to);
		O2A.click(home.findViewById(R.id.sSearch));
		AlertDialog oops = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Oops!", shadowOf(oops).getTitle());
		O2A.click(oops.getButton(DialogInterface.BUTTON_POSITIVE));
		// The positive button starts a new SummaryTab, which is opened here so the caller can go
		// on with it.
		return O2A.open(SummaryTab.class, shadowOf(home).getNextStartedActivity());
	}

	static ListView myPosts(SummaryTab home) throws Exception {
		home.getSupportActionBar().setSelectedNavigationItem(1);
		// Settles before the pager and list are read, because the page change is checked only
		// afterwards.
		O2A.settle();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		// The list shown on the second page.
		return (ListView) home.findViewById(android.R.id.list);
	}

	@Test
	public void homeShowsFindPageThenMyPosts() throws Exception {
		SummaryTab home = O2A.signIn("Eve", "eve@home.test");
		// After sign-in the pager starts on the find page.
		assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Search", text(home.findViewById(R.id.sSearch)));
		myPosts(home);
		// The newly signed-in user has posted nothing, so loading the second page only toasts.
		assertEquals("No posts from you yet.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findPageSwapsPicksPassengersAndChecksFields() throws Exception {
		SummaryTab home = find("Airport", "Station");
		// sSwitch swaps the two place fields.
		O2A.click(home.findViewById(R.id.sSwitch));
		assertEquals("Station", text(home.findViewById(R.id.fromPlace)));
		assertEquals("Airport", text(home.findViewById(R.id.toplaces)));

		O2A.click(home.findViewById(R.id.tMember));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).setValue(3);
		O2A.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Passengers: 3", text(home.findViewById(R.id.tMember)));

		// Each check uses a fresh find page: missing places are rejected first.
		O2A.click(find(null, null).findViewById(R.id.sSearch));
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		// Places that differ only in case still count as the same.
		O2A.click(find("Airport", "airport").findViewById(R.id.sSearch));
		assertEquals("Source and Destination can not be same.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchPostsWhenNoneThenFindsTheRide() throws Exception {
		O2A.signIn("Fay", "fay@search.test");
		SummaryTab again = post("Airport", "Station");
		// The activity started after posting is marked as called from SummaryTab.
		assertEquals("SummaryTab", again.getIntent().getStringExtra("CallingActivity"));
		Map<String, String> ride = O2A.server.rides().get(O2A.server.rides().size() - 1);
		assertEquals("fay@search.test", ride.get("emailid"));
		assertEquals("24 Dec 2026", ride.get("askdate"));
		assertEquals("545", ride.get("asktime"));
		assertEquals("No", ride.get("asktaxi"));
		// The passenger count arrives with a leading space, as " 1" for the default of one.
		assertEquals(" 1", ride.get("askmember"));
		SharedPreferences pref = again.getSharedPreferences("O2APref", 0);
		assertEquals("Airport", pref.getString("uRecent1", null));
		// A successful post stores both places in O2APref as recent places.
		assertEquals("Station", pref.getString("uRecent2", null));

		O2A.signIn("Gus", "gus@search.test");
		// A second user searches the same route in lower case and the same time. The one-row
		// result shows that the match ignores case, and its column 1 holds the poster's name.
		SummaryTab home = find("airport", "station");
		O2A.click(home.findViewById(R.id.sSearch));
		Intent results = shadowOf(home).getNextStartedActivity();
		assertEquals(ResultsPage.class.getName(), results.getComponent().getClassName());
		String[][] rows = (String[][]) results.getSerializableExtra("ResultsArray");
		assertEquals(1, rows.length);
		assertEquals("Fay", rows[0][1]);

		// The same search again, with no answer from the server this time
		String server = System.getProperty("o2a.server");
		// The server address points to port 1 on the loopback address, so the search gets no
		// answer. The finally block puts the old address back for the steps after this one.
		System.setProperty("o2a.server", "http://127.0.0.1:1");
		try {
			O2A.click(home.findViewById(R.id.sSearch));
		} finally {
			System.setProperty("o2a.server", server);
		}
		// On a network failure no results page starts, and only the error toast is shown.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Network Error: Try Later", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPostsEditDeleteAndReload() throws Exception {
		O2A.signIn("Hal", "hal@posts.test");
		SummaryTab posted = post("Airport", "Station");
		ListView list = myPosts(posted);
		// Builds row 0's view directly from the adapter, so its buttons can be clicked without
		// laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("24 Dec 2026 @ 09:05", text(row.findViewById(R.id.pTime)));

		row.findViewById(R.id.pEdit).performClick();
		SummaryTab edit = O2A.open(SummaryTab.class, shadowOf(posted).getNextStartedActivity());
		// The edit page reuses SummaryTab, with the search button relabelled and the fields filled
		// from the post.
		assertEquals("Edit Post", text(edit.findViewById(R.id.sSearch)));
		assertEquals("Airport", text(edit.findViewById(R.id.fromPlace)));
		O2A.click(edit.findViewById(R.id.sSwitch));
		// Swapping and then saving changes the stored ride rather than adding a new one, so the
		// last ride holds the reversed places.
		O2A.click(edit.findViewById(R.id.sSearch));
		Map<String, String> ride = O2A.server.rides().get(O2A.server.rides().size() - 1);
		assertEquals("Station", ride.get("aaskfrom"));
		assertEquals("Airport", ride.get("askto"));

		SummaryTab home = O2A.open(SummaryTab.class, shadowOf(edit).getNextStartedActivity());
		list = myPosts(home);
		list.getAdapter().getView(0, null, list).findViewById(R.id.pDismiss).performClick();
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete?", shadowOf(delete).getTitle());
		O2A.click(delete.getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the delete removes the ride from what the server lists.
		assertFalse(O2A.server.rides().contains(ride));

		// Selecting the tab again reloads the list, which is empty once more.
		home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
		O2A.settle();
		assertEquals("No posts from you yet.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPostsWithARideMissingAFieldListNone() throws Exception {
		O2A.signIn("Ivy", "ivy@fields.test");
		SummaryTab posted = post("Airport", "Station");
		// With asktime removed from the poster's only ride, the list gets no adapter at all, not
		// an empty one.
		O2A.server.rides().get(O2A.server.rides().size() - 1).remove("asktime");
		assertNull(myPosts(posted).getAdapter());
	}
}
