/*
 * Vetoes every date in a month after the current month by the system clock, so any day up to the
 * end of this month stays allowed.
 */
package com.github.lgooddatepicker.yearMonth;

import com.github.lgooddatepicker.optionalusertools.DateVetoPolicy;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class YearMonthVetoPolicy implements DateVetoPolicy {

	@Override
	public boolean isDateAllowed(LocalDate date) {
		LocalDate currentDate = LocalDate.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");
		String[] dateParts = currentDate.format(formatter).split("-");
		Integer year = Integer.parseInt(dateParts[0]);
		Integer month = Integer.parseInt(dateParts[1]);
		if (date.getYear() > year) {
			return false;
		}
		// In the same year only a later month is rejected, so every day of the current month
		// passes.
		if (date.getYear() == year && date.getMonthValue() > month) {
			return false;
		}
		return true;
	}
}
