package com.github.lgooddatepicker.optionalusertools;

import java.time.LocalDate;

/**
 * 日期否决策略: decides which dates a picker may hold.
 */
public interface DateVetoPolicy {

    /**
     * isDateAllowed, Returns whether the given date may be selected.
     *
     * @param date The tested date, never null.
     * @return True if the date is allowed, false if it is vetoed.
     */
    public boolean isDateAllowed(LocalDate date);
}
