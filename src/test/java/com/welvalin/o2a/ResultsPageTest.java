/*
 * Shows search results as cards, one per row of a String array passed in the intent. The tests
 * check what each card displays, that re-bound cards still show and email their own row, and the
 * menu's rate, share and feedback actions. setUp opens the page with two rows, and open replaces
 * it for tests that need other rows.
 */
package com.welvalin.o2a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultsPageTest {

	private ResultsPage page;
	private ListView cards;

	@Before
	public void setUp() throws Exception {
		O2A.setUp();
		// Rows as SummaryPage sends them: domain, name, email, from, to, date, time, taxi, passengers
		open(new String[][] {
				{ "acme.test", "Ann", "ann@acme.test", "Airport", "Station", "24 Dec 2026", "810", "Yes", " 2" },
				{ "acme.test", "Bob", "bob@acme.test", "Park", "Mall", "24 Dec 2026", "65", "No", " 1" } });
	}

	private void open(String[][] rows) throws Exception {
		Bundle b = new Bundle();
		// The rows travel as one Serializable String[][] under ResultsArray.
		b.putSerializable("ResultsArray", rows);
		page = O2A.open(ResultsPage.class, new Intent(RuntimeEnvironment.getApplication(), ResultsPage.class)
				.putExtra("CallingActivity", "SummaryPage").putExtras(b));
		cards = (ListView) page.findViewById(R.id.carddemo_list_dismissanim);
	}

	private String text(int card, int id) {
		return SummaryTabTest.text(cards.getChildAt(card).findViewById(id));
	}

	private View emailButton(int card) {
		// The button is the second child of the card's first child, so a change to the card layout
		// moves it.
		return ((ViewGroup) ((ViewGroup) cards.getChildAt(card)).getChildAt(0)).getChildAt(1);
	}

	@Test
	public void eachCardShowsItsOwnRow() {
		assertEquals(2, cards.getChildCount());
		assertEquals("Ann", text(0, R.id.card_main_inner_simple_title));
		// 810 minutes is 13 h 30, shown in 12-hour form as 1:30 PM; 65 gives 1:05 AM below.
		assertEquals("1:30 PM", text(0, R.id.card_time));
		assertEquals("Yes", text(0, R.id.card_taxi));
		assertEquals(" 2", text(0, R.id.card_member));
		assertEquals("Airport", text(0, R.id.card_from));
		assertEquals("Station", text(0, R.id.card_to));
		assertEquals("Bob", text(1, R.id.card_main_inner_simple_title));
		assertEquals("1:05 AM", text(1, R.id.card_time));
		assertEquals("Mall", text(1, R.id.card_to));
	}

	@Test
	public void cardsScrolledBackIntoViewShowAndEmailTheirOwnRow() throws Exception {
		String[][] rows = new String[12][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[] { "acme.test", "Traveller " + i, i + "@acme.test", "A", "B", "d", "600", "No", " 1" };
		}
		open(rows);
		// Scrolling to the last row and back to the first re-binds the visible cards, and each
		// must then show its own row.
		for (int position : new int[] { rows.length - 1, 0 }) {
			cards.setSelection(position);
			O2A.settle();
			for (int card = 0; card < cards.getChildCount(); card++) {
				// A child's row is the first visible position plus its index among the children.
				assertEquals(rows[cards.getFirstVisiblePosition() + card][1], text(card, R.id.card_main_inner_simple_title));
			}
		}
		O2A.click(emailButton(1));
		assertEquals("Send Email to " + text(1, R.id.card_main_inner_simple_title),
				shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void emailButtonWritesToItsCardsTravellerOnline() throws Exception {
		O2A.click(emailButton(1));
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals("Send Email to Bob", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", email.getData().getScheme());
		// The mailto part after the scheme is the traveller's address.
		assertEquals("bob@acme.test", email.getData().getSchemeSpecificPart());
		assertEquals("Share your ride", email.getStringExtra(Intent.EXTRA_SUBJECT));

		O2A.offline();
		O2A.click(emailButton(0));
		// Offline, the button warns and starts no chooser.
		assertEquals("Please enable data connection!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void menuRatesSharesAndSendsFeedback() {
		assertNotNull(page.getActionBar());
		// Rate opens the store page of the app's own package; share and feedback go through
		// choosers whose inner intents carry the types checked.
		shadowOf(page).clickMenuItem(R.id.action_rate);
		assertEquals("market://details?id=com.welvalin.o2a", shadowOf(page).getNextStartedActivity().getDataString());
		shadowOf(page).clickMenuItem(R.id.action_share);
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		shadowOf(page).clickMenuItem(R.id.action_feedback);
		Intent feedback = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", feedback.getType());
	}
}
