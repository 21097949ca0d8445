/*
 * Backs a popular-places list whose rows are maps keyed by city name, each row showing the value
 * stored under the first matching city. The filter keeps only the maps that have a non-null value
 * under the typed text used as an exact key. publishResults swaps in the filtered list, asks the
 * FindForm activity to resize the list view, and then refreshes it. dataOrig keeps the unfiltered
 * list, so an empty constraint brings every row back.
 */
package com.welvalin.o2a;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterPopSearch extends BaseAdapter implements Filterable {

	private Activity activity;
	/**
	 * Both fields start as the same list. Filtering only reassigns data, so dataOrig stays the
	 * full source.
	 */
	private ArrayList<HashMap<String, String>> dataOrig, data;
	/**
	 * The inflater of this adapter's own activity.
	 */
	private LayoutInflater inflater = null;
	/**
	 * The order sets priority: a map holding both "Delhi" and "Mumbai" shows its "Delhi" value.
	 */
	private String[] cities = { "Bangalore", "Delhi", "Chennai", "Kolkata",
			"Mumbai" };

	public CustomAdapterPopSearch(Activity activity,
			ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		this.dataOrig = data;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null)

			vi = inflater.inflate(R.layout.listview_pop, null);

		HashMap<String, String> venue = data.get(position);

		TextView custom_row_tv = (TextView) vi.findViewById(R.id.tPop);

		String dataToBePopulated = getCityString(venue);
		custom_row_tv.setText(dataToBePopulated);

		return vi;
	}

	/**
	 * Returns null when the map has none of the five city keys, so the row text is set to null.
	 */
	private String getCityString(HashMap<String, String> venue) {
		for (String city_name : cities)
			if (venue.get(city_name) != null)
				return venue.get(city_name);
		return null;
	}

	/** 
	 * returns the Filter subclass Object
	 * which will control the data inside
	 * the listView
	 */
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<HashMap<String, String>> filteredArrayVenues = new ArrayList<HashMap<String, String>>();

				// A null or empty constraint returns the original list itself, not a copy.
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return
					results.count = dataOrig.size();
					results.values = dataOrig;
				} else {
					constraint = constraint.toString();

					for (int index = 0; index < dataOrig.size(); index++) {
						HashMap<String, String> dataVenues = dataOrig.get(index);

						// The match is an exact, case-sensitive key lookup. For example, "Delhi"
						// keeps maps that have a Delhi entry, while "delhi" or "Del" keeps none.
						if (dataVenues.get(constraint) != null) {
							filteredArrayVenues.add(dataVenues);
						}

					}
					results.count = filteredArrayVenues.size();
					results.values = filteredArrayVenues;
				}
				return results;

			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The cast relies on the activity being a FindForm, and the height is adjusted
				// before notifyDataSetChanged redraws the rows.
				data = (ArrayList<HashMap<String, String>>) results.values;
				((FindForm) activity).setPopViewHeightBasedOnChildren();
				notifyDataSetChanged();
			}
		};
		return filter;
	}
}
