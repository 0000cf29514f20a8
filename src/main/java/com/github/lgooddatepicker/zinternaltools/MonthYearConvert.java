package com.github.lgooddatepicker.zinternaltools;

import com.github.lgooddatepicker.yearMonth.YearMonthDatePicker;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * Converts a year-month picker's date to and from java.util.Date, in the default time zone.
 */
public class MonthYearConvert {

    // The class variables.
    private YearMonthDatePicker parentDatePicker;

    public MonthYearConvert(YearMonthDatePicker parentDatePicker) {
        this.parentDatePicker = parentDatePicker;
    }

    /**
     * getDateWithDefaultZone, Returns the first day of the picker's month at the start of the day, or null if the
     * picker has no date.
     */
    public Date getDateWithDefaultZone() {
        // Read the picker's month as its first day.
        String date = parentDatePicker.getDate();
        // Text that buildLocalDate cannot read gives null, the same as an empty picker.
        LocalDate localDate = (date == null) ? null : YearMonthDatePicker.buildLocalDate(date);
        if (localDate == null) {
            return null;
        }
        // Example: "2022-03" gives midnight on 1 March 2022 in the system zone.
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * setDateWithDefaultZone, Sets the picker to the year and month of the supplied date. Null clears the picker.
     */
    public void setDateWithDefaultZone(Date javaUtilDate) {
        if (javaUtilDate == null) {
            parentDatePicker.setDate(null);
            return;
        }
        // Write the month in the picker's standard form.
        LocalDate localDate = javaUtilDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // The day and time are dropped, so 15 November 2021 becomes "2021年11月".
        parentDatePicker.setDate(localDate.getYear() + "年" + localDate.getMonthValue() + "月");
    }
}
