/*
 * Combines three NumberPickers into a date-and-time chooser: a seven-row day wheel kept centred on
 * the chosen day, plus hour and minute wheels. The chosen day lives in calendar, while hour and
 * minute live in their own fields. Each wheel change updates that state and then reports year,
 * month, day, hour and minute through the optional listener. Reflection on NumberPicker's private
 * fields restyles each wheel's selection divider.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.bravario.yunclassroom.R;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 日期选择
 */
public class DateTimePicker extends FrameLayout {

	private final NumberPicker datePicker, hourPicker, minutePicker;

	/**
	 * Only its year, month and day are reported; its hour and minute stay at the initial dateTime
	 * values, because the reported time comes from hourOfDay and minuteOfHour.
	 */
	private Calendar calendar;
	private int hourOfDay, minuteOfHour;
	private OnDateTimeChangedListener onDateTimeChangedListener;

	private String[] displayedDates = new String[7];

	private NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The day wheel is re-centred after every change, so the step is the distance from the
			// middle row. Moving from row 3 to row 5 adds two days; updateDateDisplay then
			// relabels the rows around the new day and puts the wheel back on row 3.
			calendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
			updateDateDisplay();
			notifyDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			hourOfDay = hourPicker.getValue();
			notifyDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			minuteOfHour = minutePicker.getValue();
			notifyDateTimeChanged();
		}
	};

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth, int hour, int minute);
	}

	public DateTimePicker(Context context, long dateTime) {
		super(context);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTime);
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minuteOfHour = calendar.get(Calendar.MINUTE);

		inflate(context, R.layout.dialog_date, this);

		datePicker = (NumberPicker) findViewById(R.id.np_date);

		//设置分隔线的颜色
		setDividerColor(datePicker, R.color.line_grey_white);
		//设置分割线的厚度
		setNumberPickerDivider(datePicker);

		// The range 0..6 must be in place before updateDateDisplay, which assigns seven labels and
		// selects row 3.
		datePicker.setMinValue(0);
		datePicker.setMaxValue(6);
		updateDateDisplay();
		datePicker.setOnValueChangedListener(dayChangeListener);

		hourPicker = (NumberPicker) findViewById(R.id.np_hour);
		//设置分隔线的颜色
		setDividerColor(hourPicker, R.color.line_grey_white);
		//设置分割线的厚度
		setNumberPickerDivider(hourPicker);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hourOfDay);
		hourPicker.setOnValueChangedListener(hourChangeListener);

		minutePicker = (NumberPicker) findViewById(R.id.np_minute);
		//设置分隔线的颜色
		setDividerColor(minutePicker, R.color.line_grey_white);
		//设置分割线的厚度
		setNumberPickerDivider(minutePicker);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(minuteOfHour);
		minutePicker.setOnValueChangedListener(minuteChangeListener);
	}

	/**
	 * 显示日期
	 * 中间一条 为当日，向前向后均有三天
	 */
	private void updateDateDisplay() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(calendar.getTimeInMillis());
		// Starting four days back and adding one before each format gives labels for day -3
		// through +3, so row 3 is the chosen day.
		c.add(Calendar.DAY_OF_YEAR, -4);
		// Clears the old labels first; the same displayedDates array is refilled and passed again
		// on every call.
		datePicker.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			c.add(Calendar.DAY_OF_YEAR, 1);
			displayedDates[i] = (String) DateFormat.format("MM.dd EEEE", c);
		}
		datePicker.setDisplayedValues(displayedDates);
		datePicker.setValue(3);
		datePicker.invalidate();
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		this.onDateTimeChangedListener = callback;
	}

	private void notifyDateTimeChanged() {
		if (onDateTimeChangedListener != null) {
			// Calendar.MONTH is zero-based, so January is reported as 0.
			onDateTimeChangedListener.onDateTimeChanged(this,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minuteOfHour);
		}
	}

	/**
	 * 设置NumberPicker分隔线的颜色
	 */
	public void setDividerColor(NumberPicker picker, int color) {
		// Scans NumberPicker's own declared fields for the private mSelectionDivider and replaces
		// it with a ColorDrawable built from the colour resource id. If no such field exists,
		// nothing changes.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(this.getResources().getColor(color)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 设置NumberPicker分隔线的厚度为2
	 */
	private void setNumberPickerDivider(NumberPicker picker) {
		// Uses the same field scan to write 2 into the private mSelectionDividerHeight; a missing
		// field is skipped and an access failure is only printed.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDividerHeight")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, 2);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
