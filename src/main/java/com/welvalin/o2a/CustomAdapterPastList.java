/*
 * Shows a list of past posts, filling each reused row view with one item's name, time, taxi,
 * member, from and to texts. Each row's edit and delete buttons share one click listener and carry
 * their row position in view tags. Edit reopens SummaryTab with the row's values as extras and
 * finishes the current activity. Delete asks for confirmation, then sends a DeletePost request
 * with the row's id if Wi-Fi or mobile data is connected, or shows a toast if not. The context
 * must be a SummaryTab activity for edit to work.
 */
package com.welvalin.o2a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class CustomAdapterPastList extends BaseAdapter {

	Context context;
	List<RowItem> rowItem;

	CustomAdapterPastList(Context context, List<RowItem> rowItem) {
		this.context = context;
		this.rowItem = rowItem;
	}

	@Override
	public int getCount() {
		return rowItem.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return rowItem.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {

		// Rows are inflated only when no recycled view is given; a recycled view keeps its old
		// texts and tags, so every field below is reset on each call.
		if (vi == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = mInflater.inflate(R.layout.past_listitems, null);
		}

		RowItem row_pos = rowItem.get(position);
		TextView txtView1 = (TextView) vi.findViewById(R.id.pName);
		txtView1.setText(row_pos.getName());

		TextView txtView2 = (TextView) vi.findViewById(R.id.pTime);
		txtView2.setText(row_pos.getTime());

		TextView txtView3 = (TextView) vi.findViewById(R.id.pTaxi);
		txtView3.setText(row_pos.getTaxi());

		TextView txtView4 = (TextView) vi.findViewById(R.id.pMember);
		txtView4.setText(row_pos.getMember());

		TextView txtView5 = (TextView) vi.findViewById(R.id.pFrom);
		txtView5.setText(row_pos.getFrom());

		TextView txtView6 = (TextView) vi.findViewById(R.id.pTo);
		txtView6.setText(row_pos.getTo());

		ImageButton pDelete = (ImageButton) vi.findViewById(R.id.pDismiss);
		ImageButton pEdit = (ImageButton) vi.findViewById(R.id.pEdit);

		// The position is stored in a tag rather than captured, so the single shared listener can
		// find which row was clicked even after the view is recycled for another position.
		pDelete.setOnClickListener(mClickListener);
		pDelete.setTag(R.id.pDismissTag1, position);
		pDelete.setTag(R.id.pDismissTag2, new Boolean(false));

		pEdit.setOnClickListener(mClickListener);
		pEdit.setTag(R.id.pEditTag1, position);
		pEdit.setTag(R.id.pEditTag2, new Boolean(false));

		return vi;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The listener is attached only to the edit and delete buttons, so these two ids are
			// the only cases.
			switch (v.getId()) {
			
			case R.id.pEdit:
				final int position = (Integer) v.getTag(R.id.pEditTag1);
				RowItem row_pos = rowItem.get(position);
				String textPassToB="Test msg";
				String pTime = row_pos.getTime();
				String pTaxi = row_pos.getTaxi();
				String pMember = "Passengers:" + row_pos.getMember();
				String pFrom = row_pos.getFrom();
				String pTo = row_pos.getTo();
				String pId = row_pos.getId();
				// The current SummaryPage fragment is looked up by the tag SummaryTab reports, and
				// its text is updated before the activity is replaced below.
				String TabOfFragmentB = ((SummaryTab) context)
						.getTabFragmentB();
				((SummaryPage) ((SummaryTab) context)
						.getSupportFragmentManager().findFragmentByTag(
								TabOfFragmentB)).b_updateText(textPassToB);
				// For example, a row with 3 members is sent as Member "Passengers:3", along with
				// CallingActivity "PastPost" so SummaryTab can tell where it was opened from.
				Intent lSumTab = new Intent(context, SummaryTab.class);
				lSumTab.putExtra("CallingActivity", "PastPost");
				lSumTab.putExtra("From", pFrom);
				lSumTab.putExtra("To", pTo);
				lSumTab.putExtra("Time", pTime);
				lSumTab.putExtra("Taxi", pTaxi);
				lSumTab.putExtra("Member", pMember);
				lSumTab.putExtra("Id", pId);
				context.startActivity(lSumTab);
				((SummaryTab) context).finish();
				break;

			case R.id.pDismiss:
				// The id is read now and made final so the dialog's Yes handler can use it after
				// this method has returned.
				final int pos1 = (Integer) v.getTag(R.id.pDismissTag1);
				RowItem row_pos1 = rowItem.get(pos1);
				final String pId1 = row_pos1.getId().toString();
				AlertDialog.Builder adb = new AlertDialog.Builder(context);
				adb.setTitle("Delete?");
				adb.setMessage("Are you sure you want to delete this post?");
				// A null listener on No just closes the dialog with nothing sent.
				adb.setNegativeButton("No", null);
				adb.setPositiveButton("Yes", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Connectivity is checked only when Yes is pressed, not when the dialog
						// opens.
						if (haveNetworkConnection()) {
							new UploadtoServer(
									context, "DeletePost", pId1,null,
									null, null, null, null, null, null, null,
									null, null).execute();
						} else {
							showToasty();
						}
					}
				});
				adb.show();
				break;
			
			}
		}

	};

	/**
	 * Returns true if any network reported as type WIFI or MOBILE is connected; a connected
	 * network of any other type does not count.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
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

	/**
	 * The long, vertically centred toast tells the user why the delete was not sent.
	 */
	private void showToasty() {
		Toast tosty = Toast.makeText(context, "Please enable data connection!",
				Toast.LENGTH_LONG);
		tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		tosty.show();

	}

}
