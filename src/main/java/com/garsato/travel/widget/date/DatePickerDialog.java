/*
 * Wraps the platform date dialog, which opens on today's date; when the user sets a date, the
 * chosen day goes to the registered listener as year-month-day text with month and day padded to
 * two digits. The listener is read only when a date is set, so it may be registered after
 * construction but before the user confirms.
 */
package com.garsato.travel.widget.date;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择日期，选定后以"yyyy-MM-dd"回调
 */
public class DatePickerDialog {
	public interface TimeListener {
		void click(String time);
	}

	private final android.app.DatePickerDialog dialog;
	private TimeListener timeListener;

	public DatePickerDialog(Context context) {
		Calendar today = Calendar.getInstance();
		dialog = new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				if (timeListener != null) {
					// Calendar months count from 0, so January 5, 2027 arrives as month 0 and is
					// sent on as 2027-01-05.
					timeListener.click(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	public void setTimeListener(TimeListener timeListener) {
		this.timeListener = timeListener;
	}

	public void show() {
		dialog.show();
	}
}
