package com.github.lgooddatepicker.components;

import java.awt.Color;

/**
 * Holds the areas of a date picker that can be colored.
 */
public class DatePickerSettings {

    /**
     * DateArea, The areas of the date picker text field, each with its default color.
     */
    public enum DateArea {
        /**
         * Valid and invalid dates share this white background; only the text color, black or red,
         * tells them apart.
         */
        TextFieldBackgroundValidDate(Color.white),
        TextFieldBackgroundInvalidDate(Color.white),
        TextFieldBackgroundVetoedDate(new Color(255, 235, 205)),
        TextFieldBackgroundDisallowedEmptyDate(new Color(255, 200, 200)),
        TextFieldBackgroundDisabled(new Color(240, 240, 240)),
        TextFieldBorder(new Color(0x7a8a99)),
        DatePickerTextValidDate(Color.black),
        DatePickerTextInvalidDate(Color.red),
        DatePickerTextVetoedDate(Color.gray),
        DatePickerTextDisabled(new Color(109, 109, 109));

        /**
         * Used by getColor whenever no color has been set for the area.
         */
        public final Color defaultColor;

        DateArea(Color defaultColor) {
            this.defaultColor = defaultColor;
        }
    }
}
