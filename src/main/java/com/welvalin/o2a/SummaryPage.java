/*
 * Collects a trip's origin, destination, date and time, taxi choice and passenger count, then
 * either searches a server for matching travellers or uploads a new or edited post. onAttach keeps
 * the host activity, and onActivityCreated binds the views and listeners and reads the launching
 * intent. Taps on the fields open picker activities or a dialog, and their results come back
 * through onActivityResult. The search button calls getDetails to copy the views and saved
 * identity into the p* fields, then calls startSearch or startEditPost. LoadTravellers fetches
 * matches in the background, then opens ResultsPage, offers to post, or reports an error;
 * saveSearch keeps the five most recent places in the "O2APref" preferences.
 */
package com.welvalin.o2a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryPage extends Fragment {

	/**
	 * Created in LoadTravellers.onPreExecute and dismissed at the end of onPostExecute, so it
	 * stays up for the whole search.
	 */
	private ProgressDialog pDialog;

	JSONParser jParser = new JSONParser();
	/**
	 * Holds the "psngrlist" array of the latest successful search; doInBackground replaces it on
	 * each run.
	 */
	JSONArray psngrlist = null;

	// url to find other travellers
	private static String url_travellers = "http://o2a-server.example/O2A_Get.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PSNGRLIST = "psngrlist";

	// Server information
	private boolean httpsuccess;
	/**
	 * Written by doInBackground off the UI thread and read by onPostExecute; AsyncTask runs the
	 * second only after the first has returned.
	 */
	private int psngrLength = 0;
	/**
	 * One row per traveller, 9 columns in this order: domain, name, email, from, to, date, time,
	 * taxi, member count.
	 */
	private String[][] mainArray;
	private boolean jsonSuccess;

	// Every day information from sharedPreference
	private String pName;
	private String pDomain;
	private String pEmailId;
	private String pFrom;
	private String pTo;
	private String dateTime;

	// Information for upload - Past Post
	private String pId;

	private ImageButton bRotate;
	private Button bSearch;
	private RadioGroup radioGroupTaxi;

	// Summary page information
	private TextView tPassengers;
	private View sView;

	/**
	 * Derived in getDetails from the date-time text; pTime is minutes since midnight, as a string.
	 */
	private String pDate;
	private String pTime;
	private String pTaxi;
	private String pMember;

	/**
	 * Set by checkIntent; either one turns off the entrance animation in onActivityCreated.
	 */
	private boolean bPastPost;
	private boolean bSelf;

	private Animation rotatefull;
	private Animation slideUpIn;
	private TextView tFrom;
	private TextView tTo;
	private TextView tDateTime;

	/**
	 * Set in onAttach and used for the launching intent, system services and the application
	 * context.
	 */
	private Activity fa;
	private Context sContext;

	public void b_updateText(String date_time) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Check for DateTimer
		if (requestCode == 2014) {
			if (resultCode == Activity.RESULT_OK) {
				dateTime = data.getStringExtra("DateTime");
				tDateTime.setText(dateTime);
			}

		}

		// Check for the FromTo CardView
		if ((requestCode == 2011)
				|| (requestCode == 2012)) {
			if (resultCode == Activity.RESULT_OK) {
				pFrom = data.getStringExtra("mFrom");
				pTo = data.getStringExtra("mTo");
				tTo.setText(pTo);
				tFrom.setText(pFrom);

				// Start animations if data is sent back to SummaryPage
				startAnimations();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Hands this fragment's tag to the host; the host must be a SummaryTab or the cast throws
		// ClassCastException.
		String myTag = getTag();
		((SummaryTab) getActivity()).setTabFragmentB(myTag);
		return inflater.inflate(R.layout.summary_page, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fa = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// onActivityCreated runs after onCreateView, so getView returns the layout inflated there.
		sView = getView();
		sContext = fa.getApplicationContext();

		// Initialize animation object
		slideUpIn = AnimationUtils.loadAnimation(sContext,
				R.anim.button_anim_up);

		// Find the views
		tFrom = (TextView) sView.findViewById(R.id.fromPlace);
		tTo = (TextView) sView.findViewById(R.id.toplaces);
		tDateTime = (TextView) sView.findViewById(R.id.tdatetime);
		tPassengers = (TextView) sView.findViewById(R.id.tMember);
		radioGroupTaxi = (RadioGroup) sView.findViewById(R.id.rg5);
		// Assign listeners for all the buttons
		setTVListners();

		bSearch = (Button) sView.findViewById(R.id.sSearch);
		bSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The label decides the action: checkIntent relabels it "Edit Post" for a past
				// post, and otherwise it searches; nothing runs if getDetails rejects the input.
				if (arg0.getId() == R.id.sSearch) {
					// Check if button is for Post details or Show Results
					String btnText = bSearch.getText().toString();
					
					// Collect the user's details
					boolean isSuccess = getDetails();
					if (isSuccess) {
						if (btnText.equalsIgnoreCase("Edit Post")) {
							startEditPost();
						} else {
							startSearch();
						}
					}
				}
			}
		});

		// For Rotate
		rotatefull = AnimationUtils.loadAnimation(sContext,
				R.anim.button_anim_rotate);

		bRotate = (ImageButton) sView.findViewById(R.id.sSwitch);
		bRotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (arg0.getId() == R.id.sSwitch) {
					// Start rotate
					bRotate.startAnimation(rotatefull);
					// From and To TextView
					String tText = tFrom.getText().toString();

					tFrom.setText(tTo.getText().toString());
					tTo.setText(tText);
				}
			}
		});

		// Check incoming user data and start animation
		checkIntent();
		if (!bPastPost && !bSelf) {
			startAnimations();
		}
	}

	/**
	 * Same as startPost but sends the "EditPost" action, together with pId from the past post
	 * being edited.
	 */
	protected void startEditPost() {

		if (haveNetworkConnection()) {

			saveSearch(pFrom, pTo);
			new UploadtoServer(
					getActivity(), "EditPost", pId, pDomain, pName, pEmailId,
					pFrom, pTo, pDate, pTime, pTaxi, pMember, null).execute();
		} else {
			showToasty();
		}
	}

	/**
	 * Branches on the "CallingActivity" extra. "PastPost" fills every field, including the id and
	 * taxi choice, and sets bPastPost. "SummaryTab" only sets bSelf. Any other value supplies
	 * places and time. With no extra nothing is set, and pFrom and pTo stay null.
	 */
	private void checkIntent() {

		Intent callingActivity = fa.getIntent();
		// if a post coming from activity. Check to see what was past
		if (callingActivity != null) {
			String calledBy = callingActivity.getStringExtra("CallingActivity");
			if (calledBy != null) {
				if (calledBy.equalsIgnoreCase("PastPost")) {

					pFrom = callingActivity.getStringExtra("From");
					pTo = callingActivity.getStringExtra("To");
					dateTime = callingActivity.getStringExtra("Time");
					pTaxi = callingActivity.getStringExtra("Taxi");
					pMember = callingActivity.getStringExtra("Member");
					pId = callingActivity.getStringExtra("Id");

					// Set the Textviews
					tFrom.setText(pFrom);
					tTo.setText(pTo);
					tDateTime.setText(dateTime);
					tPassengers.setText(pMember);

					// Set the carshare to radiobutton
					RadioButton radioBtnYes = (RadioButton) sView
							.findViewById(R.id.rg5r2);
					RadioButton radioBtnNo = (RadioButton) sView
							.findViewById(R.id.rg5r1);
					// The PastPost intent must carry a "Taxi" extra, because calling
					// equalsIgnoreCase on a null pTaxi throws. "Yes" checks rg5r2, and any other
					// value checks rg5r1.
					if (pTaxi.equalsIgnoreCase("Yes")) {
						radioBtnNo.setChecked(false);
						radioBtnYes.setChecked(true);
					} else {
						radioBtnNo.setChecked(true);
						radioBtnYes.setChecked(false);
					}
					// Edit Post button
					if (bSearch != null) {
						bSearch.setText("Edit Post");
					}
					bPastPost = true;

				} else if (calledBy.equalsIgnoreCase("SummaryTab")) {
					// Called from SummaryTab
					bSelf = true;
				} else {
					// Otherwise take the places and time passed in
					pFrom = callingActivity.getStringExtra("FromPlace");
					pTo = callingActivity.getStringExtra("ToPlace");
					dateTime = callingActivity.getStringExtra("DateTime");

					// Set the Textviews
					tFrom.setText(pFrom);
					tTo.setText(pTo);
					tDateTime.setText(dateTime);
				}
			}
		}
	}

	/**
	 * Uploads the current details as a new post with the "postDetails" action; askForPost calls it
	 * with the fields left by the last getDetails.
	 */
	protected void startPost() {

		if (haveNetworkConnection()) {

			saveSearch(pFrom, pTo);
			new UploadtoServer(
					getActivity(), "postDetails", pId, pDomain, pName,
					pEmailId, pFrom, pTo, pDate, pTime, pTaxi, pMember, null)
					.execute();

		} else {

			showToasty();
		}
	}

	/**
	 * Keeps up to five distinct recent places in uRecent1..uRecent5, newest first. Example: slots
	 * [A,B,C,D,E] with both places new become [from,to,A,B,C], dropping D and E. With only one
	 * new, they become [new,A,B,C,D]. If both are already present, nothing is written.
	 */
	private void saveSearch(String pFrom, String pTo) {

		boolean bCheckFrom = checkIfExist(pFrom);
		boolean bCheckTo = checkIfExist(pTo);

		// Check if the entry is already in sharedPreference
		SharedPreferences pref = fa.getApplicationContext()
				.getSharedPreferences("O2APref", Context.MODE_PRIVATE); // 0 -
																		// for
																		// private
																		// mode
		SharedPreferences.Editor editor = pref.edit();

		if (!bCheckFrom || !bCheckTo) {
			if (!bCheckFrom && !bCheckTo) {
				// Shift the entries by two and add this new entry
				editor.putString("uRecent5", pref.getString("uRecent3", null));
				editor.putString("uRecent4", pref.getString("uRecent2", null));
				editor.putString("uRecent3", pref.getString("uRecent1", null));
				editor.putString("uRecent2", pTo); // To Address
				editor.putString("uRecent1", pFrom); // From address

				// Commit the edits!
				editor.commit();
			} else {
				// Shift the entries by One and add the new entry
				editor.putString("uRecent5", pref.getString("uRecent4", null));
				editor.putString("uRecent4", pref.getString("uRecent3", null));
				editor.putString("uRecent3", pref.getString("uRecent2", null));
				editor.putString("uRecent2", pref.getString("uRecent1", null));
				if (!bCheckFrom) {
					editor.putString("uRecent1", pFrom); // From address
				} else if (!bCheckTo) {
					editor.putString("uRecent1", pTo); // To Address
				}

				// Commit the edits!
				editor.commit();
			}
		}
		// Don't save anything if already in uRecent
	}

	/**
	 * Case-insensitive match against all five slots; an empty slot reads as null, and
	 * equalsIgnoreCase(null) is false. pCheck itself must not be null.
	 */
	private boolean checkIfExist(String pCheck) {

		// Check if the entry is already in sharedPreference
		SharedPreferences pref = fa.getApplicationContext()
				.getSharedPreferences("O2APref", Context.MODE_PRIVATE); // 0 -
																		// for
																		// private
																		// mode

		// If new search is already in uRecent then return true
		return (pCheck.equalsIgnoreCase(pref.getString("uRecent1", null))
				|| pCheck.equalsIgnoreCase(pref.getString("uRecent2", null))
				|| pCheck.equalsIgnoreCase(pref.getString("uRecent3", null))
				|| pCheck.equalsIgnoreCase(pref.getString("uRecent4", null)) || pCheck
					.equalsIgnoreCase(pref.getString("uRecent5", null)));
	}

	/**
	 * Returns false after a toast if a place was never set, the date is empty, or both places
	 * match. Otherwise it fills the upload and search fields and returns true.
	 */
	private boolean getDetails() {

		SharedPreferences pref = fa.getApplicationContext()
				.getSharedPreferences("O2APref", Context.MODE_PRIVATE); // 0 -
																		// for
																		// private
																		// mode
		pName = pref.getString("uName", null);
		pEmailId = pref.getString("uEmail", null);
		pDomain = pref.getString("uDomain", null);

		String tempDate = tDateTime.getText().toString();
		boolean isSuccess;
		// pFrom and pTo only become non-null after checkIntent or a FindForm result, so this also
		// requires each place to have been chosen at least once.
		if ((pFrom != null) && (pTo != null) && (tempDate.length() > 0)) {
			// Re-read from the views so that a swap done with the rotate button is picked up.
			pFrom = tFrom.getText().toString();
			pTo = tTo.getText().toString();

			if (pFrom.equalsIgnoreCase(pTo)) {

				Toast tosty = Toast.makeText(sContext,
						"Source and Destination can not be same.",
						Toast.LENGTH_LONG);
				tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				tosty.show();
				isSuccess = false;
			} else {
				// Split the DateTime string into date only and time only
				String tempTime = tempDate
						.substring(tempDate.lastIndexOf("@") + 2);

				pDate = tempDate.substring(0, tempDate.indexOf("@") - 1);
				int hour = Integer.parseInt(tempTime.substring(0, 2));
				int minute = Integer.parseInt(tempTime.substring(3, 5));
				int tTime = hour * 60 + minute;

				pTime = Integer.toString(tTime);
				int selected = radioGroupTaxi.getCheckedRadioButtonId();
				RadioButton radioBtn = (RadioButton) sView
						.findViewById(selected);
				// Uses the label of the checked radio button, so one of the group must be checked.
				pTaxi = radioBtn.getText().toString();

				String tempMem = tPassengers.getText().toString();
				// "Passengers: 3" gives " 3", keeping the leading space. Text with no colon, as
				// set from a past post, gives lastIndexOf -1, so the whole string is kept.
				pMember = tempMem.substring(tempMem.lastIndexOf(":") + 1);
				isSuccess = true;
			}
		} else {

			Toast tosty = Toast.makeText(sContext, "Please fill all the fields",
					Toast.LENGTH_LONG);
			tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			tosty.show();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Records the places, then queries in the background; without a connection it only shows a
	 * toast.
	 */
	protected void startSearch() {

		if (haveNetworkConnection()) {

			saveSearch(pFrom, pTo);
			// Start Searching on a background task
			new LoadTravellers().execute();
		} else {
			showToasty();
		}
	}

	/**
	 * The same Animation instance drives all four views, so they slide in together.
	 */
	private void startAnimations() {

		LinearLayout toFrom = (LinearLayout) sView.findViewById(R.id.linlayout);
		toFrom.startAnimation(slideUpIn);
		tDateTime.startAnimation(slideUpIn);
		LinearLayout taxilyout = (LinearLayout) sView
				.findViewById(R.id.linlayouttaxi);
		taxilyout.startAnimation(slideUpIn);
		tPassengers.startAnimation(slideUpIn);
	}

	private void setTVListners() {

		tFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// FindForm gets both current places; the "CallingActivity" extra and request code
				// 2011 or 2012 say which field was tapped.
				Intent launchFrom = new Intent(sContext, FindForm.class);
				// Set the calling activity
				launchFrom.putExtra("CallingActivity", "SummaryFrom");
				launchFrom.putExtra("TFrom", pFrom);
				launchFrom.putExtra("TTo", pTo);

				startActivityForResult(launchFrom, 2011);
			}
		});
		tTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent launchFrom = new Intent(sContext, FindForm.class);
				// Set the calling activity
				launchFrom.putExtra("CallingActivity", "SummaryTo");
				launchFrom.putExtra("TFrom", pFrom);
				launchFrom.putExtra("TTo", pTo);

				startActivityForResult(launchFrom, 2012);

			}
		});
		tDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The result comes back under request code 2014 in onActivityResult.
				Intent launchDate = new Intent(sContext, DateTimePick.class);
				// Set the calling activity
				launchDate.putExtra("CallingActivity", "SummaryPage");
				startActivityForResult(launchDate, 2014);
			}
		});
		tPassengers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPassengerPicker();
			}
		});
	}

	/**
	 * Lets the user pick 1 to 5 passengers in a dialog that only its buttons can close; "Ok"
	 * writes "Passengers: N", which getDetails later parses from after the colon.
	 */
	protected void launchPassengerPicker() {
		final NumberPicker aNumberPicker;

		// layout of name and NumberPicker
		RelativeLayout pickerLayout = new RelativeLayout(getActivity());

		aNumberPicker = new NumberPicker(getActivity());
		aNumberPicker.setMaxValue(5);
		aNumberPicker.setMinValue(1);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50,
				50);

		RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		pickerLayout.setLayoutParams(params);
		pickerLayout.addView(aNumberPicker, numPicerParams);

		// the alertDialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setTitle("Select # of Passengers");
		alertDialogBuilder.setView(pickerLayout);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Set the new passenger value
						String passengerNo = "Passengers: "
								+ aNumberPicker.getValue();

						tPassengers.setText(passengerNo);
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cancel leaves the shown passenger count unchanged.
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shown when the server answers successfully but lists no travellers; "Post Details" uploads
	 * the details already gathered, and "Refine Search" only closes the dialog.
	 */
	public void askForPost() {

		String dMsg = "Looks like there aren't any travellers at this time.\n"
				+ "Refine your search or Post yout details for others to find you!";

		new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Oops!")
				.setMessage(dMsg)
				.setPositiveButton("Post Details",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								startPost();
							}

						}).setNegativeButton("Refine Search", null).show();
	}

	/**
	 * True when any network reported as WIFI or MOBILE is connected; networks of other types are
	 * not counted.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) fa
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	private void showToasty() {
		Toast tosty = Toast
				.makeText(getActivity(),
						"Please enable data connection!",
						Toast.LENGTH_LONG);
		tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		tosty.show();
	}

	/**
	 * Runs onPreExecute and onPostExecute on the UI thread and doInBackground off it; the two
	 * share results only through the fragment fields.
	 */
	class LoadTravellers extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Finding other travellers... Please wait!");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting all matching travellers from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sent with a GET request; pDate and pTime are the values getDetails parsed.
			params.add(new BasicNameValuePair("domain", pDomain));
			params.add(new BasicNameValuePair("locationTo", pTo));
			params.add(new BasicNameValuePair("locationFrom", pFrom));
			params.add(new BasicNameValuePair("askDate", pDate));
			params.add(new BasicNameValuePair("askTime", pTime));
			// nothing of an earlier search stays
			psngrLength = 0;
			jsonSuccess = false;

			// getting JSON string from URL
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url_travellers, "GET",
					params);

			// A null response leaves jsonSuccess false and psngrLength 0, which onPostExecute
			// reports as a network error.
			if (json != null) {
				try {
					int success = json.getInt(TAG_SUCCESS);
					// Any "success" value other than 1 counts as a failure, even when a list is
					// present.
					if (success == 1) {
						jsonSuccess = true;
						psngrlist = json.getJSONArray(TAG_PSNGRLIST);
						psngrLength = psngrlist.length();
						mainArray = new String[psngrLength][9];

						// looping through All psngr
						for (int i = 0; i < psngrLength; i++) {
							JSONObject c = psngrlist.getJSONObject(i);

							mainArray[i][0] = c.getString("gdomain");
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
					// A parse error partway through the loop resets the count, so a partly filled
					// mainArray is never shown.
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
			// Set the results page view
			if (psngrLength == 0) {
				// Didnt get php result?
				if (!jsonSuccess) {

					Toast tosty = Toast.makeText(fa.getApplicationContext(),
							"Network Error: Try Later", Toast.LENGTH_LONG);
					tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					tosty.show();
				} else {
					// no results sorry!
					askForPost();
				}
			} else {
				// Pass the information to ResultsPage
				Bundle b = new Bundle();
				// String[][] is Serializable, so the whole table fits into a single extra.
				b.putSerializable("ResultsArray", mainArray);

				Intent launchFrom = new Intent(sContext, ResultsPage.class);
				// Set the calling activity
				launchFrom.putExtra("CallingActivity", "SummaryPage");
				launchFrom.putExtras(b);

				startActivity(launchFrom);
			}

			// Reached in every branch, so the dialog opened in onPreExecute always closes.
			pDialog.dismiss();
		}
	}
}
