package com.github.lgooddatepicker.zinternaltools;

import com.github.lgooddatepicker.optionalusertools.DateVetoPolicy;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;

/**
 * Static helpers shared by the pickers.
 */
public class InternalUtilities {

    /**
     * isDateVetoed, Returns whether the policy refuses the date. A null policy or a null date is never vetoed.
     */
    public static boolean isDateVetoed(DateVetoPolicy policy, LocalDate date) {
        // Without a policy or a date there is nothing to refuse.
        if (policy == null || date == null) {
            return false;
        }
        // The policy is asked only about non-null dates, as DateVetoPolicy's contract requires.
        return !policy.isDateAllowed(date);
    }

    /**
     * getParsedDateOrNull, Returns the date that the first matching format reads from the text, or null when none
     * of them can. Null formats are skipped.
     */
    public static LocalDate getParsedDateOrNull(String text, DateTimeFormatter formatCommonEra,
            DateTimeFormatter formatBeforeCommonEra, ArrayList<DateTimeFormatter> formatsForParsing) {
        // Try the display formats first, then the parsing formats, in order.
        ArrayList<DateTimeFormatter> formats = new ArrayList<>();
        // The display formats come first, so text in the picker's own format is read by them.
        formats.add(formatCommonEra);
        formats.add(formatBeforeCommonEra);
        formats.addAll(formatsForParsing);
        for (DateTimeFormatter format : formats) {
            if (format == null) {
                continue;
            }
            try {
                // The whole text must match, so "2022年1月abc" is read by no format.
                return LocalDate.parse(text, format);
            } catch (DateTimeParseException e) {
                // This format does not read the text, so try the next one.
            }
        }
        return null;
    }

    /**
     * getScreenWorkingArea, Returns the usable bounds of the window's screen, without the task bars. A null window
     * means the default screen.
     */
    public static Rectangle getScreenWorkingArea(Window window) {
        // Find the screen that shows the window.
        GraphicsConfiguration config = (window == null) ? null : window.getGraphicsConfiguration();
        if (config == null) {
            // A window without a configuration falls back to the default screen.
            config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        // Take the screen insets off the screen bounds.
        Rectangle bounds = config.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
        // Example: a 1920x1080 screen with a 40 px task bar at the bottom gives (0, 0, 1920,
        // 1040).
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }
}
