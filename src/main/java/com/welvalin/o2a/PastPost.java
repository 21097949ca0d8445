/*
 * List tab that fetches the current user's posts from the server and shows them as rows.
 * onActivityCreated reads the user's email from "O2APref" and sets bActivity. setMenuVisibility
 * then starts a LoadPastPosts task whenever the tab becomes visible while bActivity is true. A
 * load that returns posts, or a successful empty reply, clears bActivity so later tab switches do
 * not reload, while a failed load leaves it set so the next visit retries. The task parses JSON in
 * the background into the fields mainArray and psngrLength, and onPostExecute turns them into
 * RowItem objects for CustomAdapterPastList.
 */
package com.welvalin.o2a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastPost extends ListFragment {

	JSONParser jParser = new JSONParser();

	JSONArray psngrlist = null;
	private ProgressDialog pDialog;
	private boolean httpsuccess;
	/**
	 * Nine strings per post, filled in the background: 0 id, 1 gname, 2 emailid, 3 from, 4 to, 5
	 * date, 6 time in minutes, 7 taxi, 8 member; onPostExecute reads it on the UI thread.
	 */
	private String[][] mainArray;
	private boolean jsonSuccess;

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PSNGRLIST = "psngrlist";

	// url to get all pastPost list
	private static String url_pastPost = "http://rides-server.example/O2A_PastPosts.php";

	/**
	 * Number of rows in mainArray that onPostExecute may read; zero means nothing is shown.
	 */
	private int psngrLength = 0;
	private List<RowItem> rowItems;
	private String pEmailId;
	private Activity fa;
	CustomAdapterPastList adapter;
	private Context sContext;
	private View sView;
	/**
	 * Gate for loading on visibility: true once onActivityCreated has run, false after a load that
	 * returned a definite answer.
	 */
	private boolean bActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Hands this fragment's tag to the hosting SummaryTab, so the cast requires that activity
		// as host.
		String myTag = this.getTag();
		((SummaryTab) getActivity()).setTabFragmentA(myTag);

		return inflater.inflate(R.layout.listview_past_posts, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		fa = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sView = getView();
		sContext = fa.getApplicationContext();

		// Null when no email was saved; it is still sent as the "emailid" parameter.
		pEmailId = fa.getApplicationContext()
				.getSharedPreferences("O2APref", Context.MODE_PRIVATE).getString("uEmail", null);
		bActivity = true;
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		// Loads only when becoming visible after onActivityCreated has set bActivity, so calls
		// made before setup do not touch the unset fa.
		if (visible && bActivity) {
			if (haveNetworkConnection()) {
				new LoadPastPosts().execute();
			} else {
				showToasty();
			}
		}
	}

	/**
	 * Reloads on demand, ignoring bActivity.
	 */
	public void fragRefresh() {
		if (haveNetworkConnection()) {
			new LoadPastPosts().execute();
		} else {
			showToasty();
		}
	}

	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		// Uses the stored activity, since a fragment has no system services of its own.
		ConnectivityManager cm = (ConnectivityManager) fa
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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

	/**
	 * Background Async Task to load all past posts by making HTTP Request
	 * */
	class LoadPastPosts extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Just a moment! Getting your active posts.");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting all past posts from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("emailid", pEmailId));
			// nothing of an earlier load stays
			psngrLength = 0;
			jsonSuccess = false;

			// getting JSON string from URL
			JSONObject json = new JSONParser().getJSONFromUrl(url_pastPost, "GET",
					params);

			// A null reply leaves the reset values in place, so onPostExecute shows nothing and
			// bActivity stays true.
			if (json != null) {
				try {
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);

					// Only success == 1 fills rows; any other value keeps jsonSuccess false, so no
					// toast appears and the tab retries on its next visit.
					if (success == 1) {
						jsonSuccess = true;
						// posts found
						// Getting Array of posts
						psngrlist = json.getJSONArray(TAG_PSNGRLIST);
						psngrLength = psngrlist.length();

						// Initiating 2 dimensional array
						mainArray = new String[psngrLength][9];

						// loop through all posts
						for (int i = 0; i < psngrLength; i++) {
							JSONObject c = psngrlist.getJSONObject(i);
							// Storing each json item in variable
							mainArray[i][0] = c.getString("id");
							mainArray[i][1] = c.getString("gname");
							mainArray[i][2] = c.getString("emailid");
							mainArray[i][3] = c.getString("aaskfrom");
							mainArray[i][4] = c.getString("askto");
							mainArray[i][5] = c.getString("askdate");
							mainArray[i][6] = c.getString("asktime");
							mainArray[i][7] = c.getString("asktaxi");
							mainArray[i][8] = c.getString("askmember");

							httpsuccess = true;
						}
					} else {
						jsonSuccess = false;
					}
				} catch (JSONException e) {
					// A missing key in any entry drops the whole batch by resetting the count,
					// even if earlier rows were filled.
					jsonSuccess = false;
					psngrLength = 0;
				}
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// Go through each data / array and extract content to relevant list
			if (psngrLength != 0) {
				rowItems = new ArrayList<RowItem>();

				for (int i = 0; i < psngrLength; i++) {
					// Columns 5 and 6 become one "date @ hh:mm" label; RowItem takes id, gname,
					// label, taxi, member, from and to in that order.
					String dateTime = prepareDateTime(mainArray[i][5],
							mainArray[i][6]);
					RowItem items = new RowItem(mainArray[i][0],
							mainArray[i][1], dateTime, mainArray[i][7],
							mainArray[i][8], mainArray[i][3], mainArray[i][4]);
					rowItems.add(items);
				}

				adapter = new CustomAdapterPastList(getActivity(), rowItems);
				setListAdapter(adapter);
				bActivity = false;
			} else {
				// Only a successful reply with no posts is reported; a failed request leaves the
				// list unchanged without a message.
				if (jsonSuccess) {
					String toasts = "No posts from you yet.";
					Toast tosty = Toast.makeText(
							fa.getApplicationContext(), toasts,
							Toast.LENGTH_LONG);
					tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					tosty.show();
					bActivity = false;
				}
			}

			// dismiss the dialog after getting all posts
			pDialog.dismiss();
		}
	}

	/**
	 * Turns minutes since midnight into "date @ hh:mm", padding hours and minutes below 10 with a
	 * zero: date D with time "545" gives 9 h 5 min, "D @ 09:05", and "750" gives "D @ 12:30". A
	 * non-integer time throws NumberFormatException.
	 */
	public String prepareDateTime(String dDate, String dTime) {
		String rTime;
		int iTime = Integer.parseInt(dTime);
		int hours = iTime / 60; // since both are ints, you get an int
		int minutes = iTime % 60;

		if (minutes < 10) {
			if (hours < 10) {
				String formattedMinutes = "0" + Integer.toString(minutes);
				String formattedHours = "0" + Integer.toString(hours);
				rTime = dDate + " @ " + formattedHours + ":" + formattedMinutes;
			} else {
				String formattedMinutes = "0" + Integer.toString(minutes);
				rTime = dDate + " @ " + Integer.toString(hours) + ":"
						+ formattedMinutes;
			}
		} else {
			if (hours < 10) {
				String formattedHours = "0" + Integer.toString(hours);
				rTime = dDate + " @ " + formattedHours + ":"
						+ Integer.toString(minutes);
			} else {
				rTime = dDate + " @ " + Integer.toString(hours) + ":"
						+ Integer.toString(minutes);
			}
		}
		return rTime;
	}

	private void showToasty() {
		Toast tosty = Toast.makeText(getActivity(),
				"Please enable data connection!", Toast.LENGTH_LONG);
		tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		tosty.show();
	}
}// end of class
