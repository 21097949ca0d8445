/*
 * Shows a dialog that edits a date and time and reports the outcome through one listener.
 * newInstance keeps the title and start date in the fragment's arguments, onCreateDialog copies
 * that date into both pickers through a shared Calendar, and Set writes the pickers back into it
 * and passes its Date. The Cancel button and onCancel pass null instead, so the listener must be
 * set before the dialog can close.
 */
package com.welvalin.datetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welvalin.o2a.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date picker and a 24-hour time picker set to the given date. Set hands the
 * chosen date to the listener; Cancel or Back hands it null.
 */
public class DateTimePicker extends DialogFragment {

	public interface OnDateTimeSetListener {
		void DateTimeSet(Date date);
	}

	private OnDateTimeSetListener listener;

	/**
	 * Arguments are kept with the fragment when it is re-created, so the dialog can be rebuilt
	 * from them; initial must not be null, since it goes to Calendar.setTime.
	 */
	public static DateTimePicker newInstance(String title, Date initial) {
		DateTimePicker picker = new DateTimePicker();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putSerializable("date", initial);
		picker.setArguments(args);
		return picker;
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.date_time_picker, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dtDate);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.dtTime);

		// Final so the Set handler can reuse it; that handler rewrites every field down to the
		// second, and milliseconds stay those of the initial date.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime((Date) getArguments().getSerializable("date"));
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setView(view)
				.setPositiveButton("Set", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months count from 0 like Calendar's, so they pass through
						// without adjustment.
						calendar.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), 0);
						listener.DateTimeSet(calendar.getTime());
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.DateTimeSet(null);
					}
				}).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		listener.DateTimeSet(null);
	}
}
