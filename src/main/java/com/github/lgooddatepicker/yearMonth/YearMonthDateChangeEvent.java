/*
 * Immutable record of one date change, holding the firing picker and the old and new date texts,
 * all set once in the constructor with no setters.
 */
package com.github.lgooddatepicker.yearMonth;

/**
 * 日期弹窗改变事件
 */
public class YearMonthDateChangeEvent {

	// The class variables.
	private YearMonthDatePicker source;
	private String oldDate;
	private String newDate;

	public YearMonthDateChangeEvent(YearMonthDatePicker source, String oldDate, String newDate) {
		this.source = source;
		this.oldDate = oldDate;
		this.newDate = newDate;
	}

	public YearMonthDatePicker getSource() {
		return source;
	}

	public String getOldDate() {
		return oldDate;
	}

	public String getNewDate() {
		return newDate;
	}
}
