package com.github.lgooddatepicker.yearMonth;

import com.github.lgooddatepicker.components.DatePickerSettings.DateArea;
import com.github.lgooddatepicker.optionalusertools.DateVetoPolicy;
import com.github.lgooddatepicker.zinternaltools.InternalUtilities;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * 年月选择器设置: the rules and the look of a YearMonthDatePicker.
 */
public class YearMonthDatePickerSettings {

    // The class variables.
    private boolean allowEmptyDates = true;
    private boolean allowKeyboardEditing = true;
    private Function<YearMonthDatePicker, JPanel> calendarPanelFactory = null;
    private EnumMap<DateArea, Color> colors = new EnumMap<>(DateArea.class);
    /**
     * Taken from a new text field, so it follows the look and feel active when the settings are
     * built.
     */
    private Font fontTextField = new JTextField().getFont();
    /**
     * Both display formats read a month as its first day, so "2022年3月" parses to 2022-03-01.
     */
    private DateTimeFormatter formatForDatesCommonEra = zMonthFormat("yyyy年M月");
    /**
     * The era field G lets years before the common era be shown and read.
     */
    private DateTimeFormatter formatForDatesBeforeCommonEra = zMonthFormat("G yyyy年M月");
    private ArrayList<DateTimeFormatter> formatsForParsing = new ArrayList<>();
    private Integer gapBeforeButtonPixels = null;
    private Locale locale = Locale.getDefault();
    /**
     * Set through zSetParentDatePicker. While it is null, the setters only store their values and
     * the zApply methods do nothing.
     */
    private YearMonthDatePicker parent = null;
    private Integer sizeTextFieldMinimumWidth = null;
    private boolean sizeTextFieldMinimumWidthDefaultOverride = true;
    private DateVetoPolicy vetoPolicy = null;
    private boolean visibleDateTextField = true;

    /**
     * Creates the default settings. Besides the display format, "2022-1" and "2022-01" can be typed.
     */
    public YearMonthDatePickerSettings() {
        // Order matters, because getParsedDateOrNull tries these after the two display formats and
        // the first format that reads the text wins.
        formatsForParsing.add(zMonthFormat("yyyy-M"));
        formatsForParsing.add(zMonthFormat("yyyy-MM"));
    }

    public boolean getAllowEmptyDates() {
        return allowEmptyDates;
    }

    /**
     * getBorderCalendarPopup, Returns the popup's border: none, so the popup draws its plain default.
     */
    public Border getBorderCalendarPopup() {
        // CustomPopup turns this null into a gray line border.
        return null;
    }

    public Function<YearMonthDatePicker, JPanel> getCalendarPanelFactory() {
        return calendarPanelFactory;
    }

    public Color getColor(DateArea area) {
        // An area with no entry falls back to its enum default. An area explicitly set to null
        // returns null.
        return colors.getOrDefault(area, area.defaultColor);
    }

    /**
     * All three states share one font, so only the colors set them apart.
     */
    public Font getFontInvalidDate() {
        return fontTextField;
    }

    public Font getFontValidDate() {
        return fontTextField;
    }

    public Font getFontVetoedDate() {
        return fontTextField;
    }

    public DateTimeFormatter getFormatForDatesBeforeCommonEra() {
        return formatForDatesBeforeCommonEra;
    }

    public DateTimeFormatter getFormatForDatesCommonEra() {
        return formatForDatesCommonEra;
    }

    public ArrayList<DateTimeFormatter> getFormatsForParsing() {
        return formatsForParsing;
    }

    public Locale getLocale() {
        return locale;
    }

    public Integer getSizeTextFieldMinimumWidth() {
        return sizeTextFieldMinimumWidth;
    }

    public boolean getSizeTextFieldMinimumWidthDefaultOverride() {
        return sizeTextFieldMinimumWidthDefaultOverride;
    }

    public DateVetoPolicy getVetoPolicy() {
        return vetoPolicy;
    }

    public boolean getVisibleDateTextField() {
        return visibleDateTextField;
    }

    /**
     * isDateAllowed, Returns whether the date may be held: null only when empty dates are allowed, any other date
     * unless the veto policy refuses it.
     */
    public boolean isDateAllowed(LocalDate date) {
        if (date == null) {
            // An empty picker passes or fails on allowEmptyDates alone; the veto policy never sees
            // null.
            return allowEmptyDates;
        }
        // With no policy, every date is allowed.
        return !InternalUtilities.isDateVetoed(vetoPolicy, date);
    }

    public void setAllowEmptyDates(boolean allowEmptyDates) {
        this.allowEmptyDates = allowEmptyDates;
        // The empty date is filled first, so the indicators below are drawn for the new month.
        zApplyAllowEmptyDates();
        zDrawDatePickerTextFieldIfNeeded();
    }

    public void setAllowKeyboardEditing(boolean allowKeyboardEditing) {
        this.allowKeyboardEditing = allowKeyboardEditing;
        zApplyAllowKeyboardEditing();
    }

    /**
     * setCalendarPanelFactory, Sets the function that builds the popup's panel for the picker. Null means a
     * YearMonthDatePickerPanel.
     */
    public void setCalendarPanelFactory(Function<YearMonthDatePicker, JPanel> calendarPanelFactory) {
        this.calendarPanelFactory = calendarPanelFactory;
    }

    public void setColor(DateArea area, Color color) {
        colors.put(area, color);
        // Runs whichever area changed, not only for DatePickerTextDisabled.
        zApplyDisabledTextColor();
        zDrawDatePickerTextFieldIfNeeded();
    }

    /**
     * setGapBeforeButtonPixels, Sets the gap between the text field and the button. Null keeps the layout's gap.
     */
    public void setGapBeforeButtonPixels(Integer gapBeforeButtonPixels) {
        this.gapBeforeButtonPixels = gapBeforeButtonPixels;
        // Null leaves the current column spec as it is; it does not bring back an earlier gap.
        zApplyGapBeforeButtonPixels();
    }

    public void setLocale(Locale locale) {
        // Only stored here. Nothing in this method reformats or redraws the field.
        this.locale = locale;
    }

    public void setSizeTextFieldMinimumWidth(Integer sizeTextFieldMinimumWidth) {
        this.sizeTextFieldMinimumWidth = sizeTextFieldMinimumWidth;
        // Before a picker is linked, the width is only stored.
        if (parent != null) {
            parent.zSetAppropriateTextFieldMinimumWidth();
        }
    }

    /**
     * setSizeTextFieldMinimumWidthDefaultOverride, True makes the field the larger of the supplied width and the
     * width its format needs; false uses the supplied width alone.
     */
    public void setSizeTextFieldMinimumWidthDefaultOverride(boolean sizeTextFieldMinimumWidthDefaultOverride) {
        this.sizeTextFieldMinimumWidthDefaultOverride = sizeTextFieldMinimumWidthDefaultOverride;
        if (parent != null) {
            parent.zSetAppropriateTextFieldMinimumWidth();
        }
    }

    public void setVetoPolicy(DateVetoPolicy vetoPolicy) {
        this.vetoPolicy = vetoPolicy;
        // Redraws at once, so a held date that the new policy refuses shows the vetoed colors.
        zDrawDatePickerTextFieldIfNeeded();
    }

    public void setVisibleDateTextField(boolean visibleDateTextField) {
        this.visibleDateTextField = visibleDateTextField;
        if (parent != null) {
            parent.zApplyVisibilityOfComponents();
        }
    }

    /**
     * zApplyAllowEmptyDates, Gives an empty picker today's month when empty dates are not allowed.
     */
    void zApplyAllowEmptyDates() {
        // Only an empty picker changes; a date already held is kept.
        if (parent != null && !allowEmptyDates && parent.getDate() == null) {
            parent.setDateToToday();
        }
    }

    /**
     * zApplyAllowKeyboardEditing, Makes the text field editable or read-only.
     */
    void zApplyAllowKeyboardEditing() {
        if (parent != null) {
            parent.getComponentDateTextField().setEditable(allowKeyboardEditing);
        }
    }

    /**
     * zApplyDisabledTextColor, Sets the text color that the field shows while disabled.
     */
    void zApplyDisabledTextColor() {
        if (parent != null) {
            parent.getComponentDateTextField().setDisabledTextColor(getColor(DateArea.DatePickerTextDisabled));
        }
    }

    /**
     * zApplyGapBeforeButtonPixels, Sets the gap column (column 2 of the picker's layout) when a gap is set.
     */
    void zApplyGapBeforeButtonPixels() {
        // Column 2 is the gap column, and the picker's layout must be a FormLayout for the cast.
        // Example: 10 becomes "10px".
        if (parent != null && gapBeforeButtonPixels != null) {
            ((FormLayout) parent.getLayout()).setColumnSpec(2, ColumnSpec.decode(gapBeforeButtonPixels + "px"));
            parent.revalidate();
        }
    }

    /**
     * zDrawDatePickerTextFieldIfNeeded, Redraws the text field's valid, invalid, vetoed or empty indicators.
     */
    void zDrawDatePickerTextFieldIfNeeded() {
        if (parent != null) {
            parent.zDrawTextFieldIndicators();
        }
    }

    /**
     * zSetParentDatePicker, Links the picker that these settings act on.
     */
    void zSetParentDatePicker(YearMonthDatePicker parentDatePicker) {
        this.parent = parentDatePicker;
    }

    /**
     * zMonthFormat, Returns a format for the pattern that reads a month as its first day.
     */
    private static DateTimeFormatter zMonthFormat(String pattern) {
        // Without a default day, a year-and-month pattern cannot build a LocalDate and parsing
        // fails.
        return new DateTimeFormatterBuilder().appendPattern(pattern).parseDefaulting(ChronoField.DAY_OF_MONTH, 1).toFormatter();
    }
}
