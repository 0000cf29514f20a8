package com.github.lgooddatepicker.yearMonth;

/**
 * 日期变更监听器
 */
public interface YearMonthDateChangeListener {

	/**
	 * The user has changed the selected date, by using the date picker.
	 *
	 * @param event the event.
	 */
	public void dateChanged(YearMonthDateChangeEvent event);
}
