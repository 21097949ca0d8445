/*
 * Fills a From and a To place, by typing with suggestions or by tapping a place from a list
 * filtered to the city picked in a spinner. onCreate reads the caller tag and any starting text
 * from the intent, builds the suggestions from up to five recent places and every city's popular
 * places, and wires the list, spinner and Done button. Which field has focus decides where a
 * tapped place goes. Done either returns both places to a SummaryPage caller or starts
 * DateTimePick with them, and finishes in both cases.
 */
package com.welvalin.o2a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks the From and To places, typed with suggestions from the recent and popular places or
 * tapped in the popular places of a chosen city. Opened for a field of SummaryPage it hands both
 * places back; otherwise it goes on to DateTimePick.
 */
public class FindForm extends Activity {

	private CustomAutocompleteText1 eFrom;
	private CustomAutocompleteText1 eTo;
	private ListView lPop;
	private CustomAdapterPopSearch popAdapter;
	/**
	 * "SummaryFrom" or "SummaryTo" makes Done return a result; any other value, null included,
	 * sends the user on to DateTimePick. Each comparison puts the literal first, so a null tag
	 * never throws.
	 */
	private String calledBy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_form);

		Intent callingActivity = getIntent();
		calledBy = callingActivity.getStringExtra("CallingActivity");

		eFrom = (CustomAutocompleteText1) findViewById(R.id.eFrom);
		eTo = (CustomAutocompleteText1) findViewById(R.id.eTo);
		eFrom.setText(callingActivity.getStringExtra("TFrom"));
		eTo.setText(callingActivity.getStringExtra("TTo"));
		if ("SummaryTo".equalsIgnoreCase(calledBy)) {
			eTo.requestFocus();
		} else {
			eFrom.requestFocus();
		}

		// Suggestions: the recent places, then the popular places of every city
		ArrayList<HashMap<String, String>> suggestions = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> popPlaces = new ArrayList<HashMap<String, String>>();
		SharedPreferences pref = getSharedPreferences("O2APref", Context.MODE_PRIVATE);
		// Keys uRecent1 to uRecent5; missing ones come back null and addPlace drops them, so
		// recents come first and number from 0 to 5.
		for (int i = 1; i <= 5; i++) {
			addPlace(suggestions, "description", pref.getString("uRecent" + i, null));
		}
		String[] cities = getResources().getStringArray(R.array.cities);
		// Paired with cities by index, so that array must hold no more than five names, in this
		// same order.
		int[] places = { R.array.bangalore, R.array.delhi, R.array.chennai,
				R.array.kolkata, R.array.mumbai };
		for (int c = 0; c < cities.length; c++) {
			for (String place : getResources().getStringArray(places[c])) {
				// Popular places are keyed by their city's name, the text the spinner later
				// filters by, while suggestions share the one "description" key the dropdowns
				// show.
				addPlace(popPlaces, cities[c], place);
				addPlace(suggestions, "description", place);
			}
		}
		for (CustomAutocompleteText1 field : new CustomAutocompleteText1[] { eFrom, eTo }) {
			field.setAdapter(new SimpleAdapter(this, suggestions,
					android.R.layout.simple_dropdown_item_1line,
					new String[] { "description" }, new int[] { android.R.id.text1 }));
		}

		lPop = (ListView) findViewById(R.id.lPop);
		popAdapter = new CustomAdapterPopSearch(this, popPlaces);
		lPop.setAdapter(popAdapter);
		lPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String place = ((TextView) view.findViewById(R.id.tPop)).getText().toString();
				// When neither field has focus, the tapped place goes to From.
				if (eTo.hasFocus()) {
					// The false asks the autocomplete field not to filter for the new text, so no
					// suggestion list drops down over the tapped place.
					eTo.setText(place, false);
				} else {
					eFrom.setText(place, false);
				}
			}
		});

		Spinner sCity = (Spinner) findViewById(R.id.sCity);
		sCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				popAdapter.getFilter().filter(parent.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.bDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String from = getPlace(eFrom);
				String to = getPlace(eTo);
				if ("SummaryFrom".equalsIgnoreCase(calledBy) || "SummaryTo".equalsIgnoreCase(calledBy)) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("mFrom", from);
					returnIntent.putExtra("mTo", to);
					setResult(RESULT_OK, returnIntent);
				} else {
					Intent launchDate = new Intent(FindForm.this, DateTimePick.class);
					launchDate.putExtra("CallingActivity", "FindForm");
					launchDate.putExtra("From", from);
					launchDate.putExtra("To", to);
					startActivity(launchDate);
				}
				finish();
			}
		});
	}

	private void addPlace(ArrayList<HashMap<String, String>> list, String key, String place) {
		if (place != null) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put(key, place);
			list.add(item);
		}
	}

	// An empty field is a place not picked yet, as SummaryPage starts with
	private String getPlace(EditText field) {
		// An empty field gives null; text of only spaces is kept as typed.
		String place = field.getText().toString();
		return place.length() == 0 ? null : place;
	}

	// Lets the popular places show whole inside their scroll view
	public void setPopViewHeightBasedOnChildren() {
		int height = 0;
		// Adds each row's unconstrained height plus one divider per row: three 48-pixel rows with
		// 1-pixel dividers give 147.
		for (int i = 0; i < popAdapter.getCount(); i++) {
			View row = popAdapter.getView(i, null, lPop);
			row.measure(0, 0);
			height += row.getMeasuredHeight() + lPop.getDividerHeight();
		}
		ViewGroup.LayoutParams params = lPop.getLayoutParams();
		params.height = height;
		lPop.setLayoutParams(params);
	}
}
