/*
 * Opens a date-and-time picker dialog as soon as the activity is created, then acts on the chosen
 * value in DateTimeSet. When started by FindForm, it passes the earlier From and To places, plus
 * the formatted date, to a new SummaryTab. For any other caller it returns the date string as an
 * OK result. If nothing was chosen, it just finishes.
 */
package com.welvalin.o2a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.welvalin.datetimepicker.DateTime;
import com.welvalin.datetimepicker.DateTimePicker;

import java.util.Date;

public class DateTimePick extends ActionBarActivity implements DateTimePicker.OnDateTimeSetListener{

	private String calledBy,fromPlace,toPlace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent callingActivity = getIntent();
		// The intent must carry a CallingActivity extra, because it is compared with
		// equalsIgnoreCase directly.
		calledBy = callingActivity.getStringExtra("CallingActivity");
		if (calledBy.equalsIgnoreCase("FindForm")) {
			fromPlace = callingActivity.getStringExtra("From");
			toPlace = callingActivity.getStringExtra("To");			
		}
		
		// The picker starts at the current moment, and this activity gets the callback through the
		// listener set next.
		DateTimePicker mDTPicker = DateTimePicker.newInstance("Set Date & Time", new Date());
		mDTPicker.setOnDateTimeSetListener(this);
		mDTPicker.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void DateTimeSet(Date date) {
		// A null date means neither date nor time was set, so the activity closes without starting
		// anything or setting a result.
		if(date==null)//date and time both were not set
		finish();
		else{
			DateTime mDateTime=new DateTime(date);//to use the DateTime methods
			String dateTime=mDateTime.getDateString();
			if(calledBy.equalsIgnoreCase("FindForm")){
				//startSummary with the initial data
				Intent summaryIntent=new Intent(DateTimePick.this,SummaryTab.class);
				summaryIntent.putExtra("CallingActivity", "DateTimePick");
				summaryIntent.putExtra("FromPlace", fromPlace);
				summaryIntent.putExtra("ToPlace", toPlace);
				summaryIntent.putExtra("DateTime", dateTime);
				startActivity(summaryIntent);
				finish();
			}
			else {
				//return the chosen date and time to the caller
				Intent returnIntent=new Intent();
				returnIntent.putExtra("DateTime", dateTime);
				// The caller receives the same formatted string under "DateTime" that a FindForm
				// caller's SummaryTab would get.
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			
			
		}
		
	}

	
}
