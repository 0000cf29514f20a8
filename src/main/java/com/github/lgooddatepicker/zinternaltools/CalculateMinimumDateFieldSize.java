package com.github.lgooddatepicker.zinternaltools;

import java.awt.Color;
import java.awt.Font;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Measures how wide a date text field must be.
 */
public class CalculateMinimumDateFieldSize {

    /**
     * getFormattedDateWidthInPixels, Returns the width in pixels that a picker's text field needs to show the widest
     * month of this year in the given format and font, border and margin included, plus the padding.
     */
    public static int getFormattedDateWidthInPixels(DateTimeFormatter format, Locale locale, Font font, int padding) {
        // A field dressed like the picker's: same font, a 1 px line and the (1, 3, 2, 2) margin.
        JTextField field = new JTextField();
        field.setFont(font);
        field.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
                BorderFactory.createEmptyBorder(1, 3, 2, 2)));
        // Keep the widest of the twelve months.
        int widest = 0;
        // Measures the months of the current year. Example: with "yyyy年M月", "12月" is wider than
        // "1月".
        int year = LocalDate.now().getYear();
        for (int month = 1; month <= 12; ++month) {
            // withLocale makes text fields of the pattern, such as the era, follow the supplied
            // locale.
            field.setText(LocalDate.of(year, month, 1).format(format.withLocale(locale)));
            widest = Math.max(widest, field.getPreferredSize().width);
        }
        // The padding is added once, after the widest month is found.
        return widest + padding;
    }
}
