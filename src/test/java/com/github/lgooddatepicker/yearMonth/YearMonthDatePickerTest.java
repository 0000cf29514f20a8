/*
 * Checks the YearMonthDatePicker without its popup: typed and set text, text checks, the veto
 * policy, settings applied before and after a picker exists, change and property listeners,
 * java.util.Date conversion and the baseline. Each test gets a fresh picker, its text field and an
 * event list from the field initializers. disposeFrames closes any frame a test opened. The static
 * find walks a container's children depth first and is shared with the popup tests.
 */
package com.github.lgooddatepicker.yearMonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.lgooddatepicker.components.DatePickerSettings.DateArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs of the picker that need no popup: typing, code calls, checks, settings, listeners, conversion, baseline.
 */
public class YearMonthDatePickerTest {

    private YearMonthDatePicker picker = new YearMonthDatePicker();
    private JTextField field = picker.getComponentDateTextField();
    private ArrayList<YearMonthDateChangeEvent> events = new ArrayList<>();

    @After
    public void disposeFrames() {
        // Frame.getFrames also covers the window that main opens, which the test keeps no
        // reference to.
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    @Test
    public void startOpensTheTestWindowSizedToThePicker() {
        com.github.lgooddatepicker.components.Test.main(new String[0]);
        // The first showing frame is taken as the one main opened.
        Frame frame = Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().get();
        YearMonthDatePicker shown = (YearMonthDatePicker) find(frame, YearMonthDatePicker.class, null);
        assertTrue(shown.getComponentDateTextField().isShowing() && shown.getComponentToggleCalendarButton().isShowing());
        // The picker was given exactly its preferred size.
        assertEquals(shown.getPreferredSize(), shown.getSize());
        // The widest month fits the field.
        JTextField shownField = shown.getComponentDateTextField();
        int textWidth = shownField.getFontMetrics(shownField.getFont()).stringWidth("2022年12月");
        // The field must be wider than the widest month text, a two-digit month such as 12月, plus
        // its left and right insets.
        assertTrue(shownField.getWidth() > textWidth + shownField.getInsets().left + shownField.getInsets().right);
    }

    @Test
    public void typedTextBecomesTheDateAndFocusLossRewritesIt() throws Exception {
        picker.setDate("2022年1月");
        // The listener is added after the first date, so only later changes are counted.
        picker.addDateChangeListener(events::add);
        // Appending makes the text 2022年1月abc, which no format reads. The date and the listeners
        // stay as they were, and the text turns the invalid color.
        field.getDocument().insertString(field.getText().length(), "abc", null);
        assertEquals("2022年1月", picker.getDate());
        assertTrue(events.isEmpty());
        assertEquals(picker.getSettings().getColor(DateArea.DatePickerTextInvalidDate), field.getForeground());
        picker.setText("2022-05");
        // The date is kept in the form typed, 2022-05, not rewritten to the display form.
        assertEquals("2022-05", picker.getDate());
        assertEquals(1, events.size());
        assertEquals(picker.getSettings().getColor(DateArea.DatePickerTextValidDate), field.getForeground());
        picker.setText("abc");
        // Calling each focus listener acts as a focus loss; the unreadable text is replaced by the
        // last date, 2022-05, written in the display form 2022年5月.
        for (FocusListener listener : field.getFocusListeners()) {
            listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
        assertEquals("2022年5月", field.getText());
    }

    @Test
    public void setReadAndClearTheDateFromCode() {
        picker.setDate("2022-01");
        assertEquals("2022-01", picker.getDate());
        assertEquals("2022-01", picker.getText());
        // getDate, getText and toString all return the string as it was set.
        assertEquals("2022-01", picker.toString());
        picker.setText("2022年2月");
        assertEquals("2022年2月", picker.getDateStringOrSuppliedString("none"));
        picker.setDateToToday();
        // setDateToToday writes the dash form with a two-digit month.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM")), picker.getDate());
        picker.clear();
        assertNull(picker.getDate());
        assertEquals("", picker.getDateStringOrEmptyString());
        // After clear there is no date, so the supplied fallback is returned.
        assertEquals("none", picker.getDateStringOrSuppliedString("none"));
    }

    @Test
    public void checksTextAndDates() {
        // The three accepted forms match the display format and the two parsing formats of the
        // default settings.
        assertTrue(picker.isTextValid("2022年1月") && picker.isTextValid("2022-01") && picker.isTextValid("2022-1"));
        // Month 13 fits no format, and null is refused.
        assertFalse(picker.isTextValid("abc") || picker.isTextValid("2022-13") || picker.isTextValid(null));
        // A lone space is accepted under the default settings.
        assertTrue(picker.isTextValid(" "));
        field.setText("2022-13");
        // The field's own text is checked, so 2022-13 in it makes the field invalid.
        assertFalse(picker.isTextFieldValid());
        // Null is allowed, matching the settings' default of allowing empty dates.
        assertTrue(picker.isDateAllowed(null));
        // The month is read as its first day.
        assertEquals(LocalDate.of(2022, 3, 1), YearMonthDatePicker.buildLocalDate("2022年3月"));
        // A year alone has no month and gives null.
        assertNull(YearMonthDatePicker.buildLocalDate("2022"));
    }

    @Test
    public void vetoPolicyAllowsThisMonthAndEarlierOnly() {
        YearMonthVetoPolicy policy = new YearMonthVetoPolicy();
        LocalDate today = LocalDate.now();
        // The last day of this month and December of last year pass, while the first of next month
        // and January of next year are refused, so the limit is the end of this month.
        assertTrue(policy.isDateAllowed(today.withDayOfMonth(today.lengthOfMonth())));
        assertTrue(policy.isDateAllowed(today.minusYears(1).withMonth(12)));
        assertFalse(policy.isDateAllowed(today.withDayOfMonth(1).plusMonths(1)));
        assertFalse(policy.isDateAllowed(today.plusYears(1).withMonth(1)));
        // The field holds January of next year before the policy is set. setVetoPolicy redraws the
        // indicators, so the vetoed background shows without new typing.
        field.setText(today.plusYears(1).getYear() + "-1");
        picker.getSettings().setVetoPolicy(policy);
        assertEquals(picker.getSettings().getColor(DateArea.TextFieldBackgroundVetoedDate), field.getBackground());
        assertFalse(picker.isTextFieldValid());
        assertFalse(picker.isDateAllowed(today.plusYears(1)));
    }

    @Test
    public void settingsReachThePicker() {
        YearMonthDatePickerSettings settings = new YearMonthDatePickerSettings();
        // These settings are changed while no picker is linked, so their apply steps do nothing
        // yet; the constructor has to apply them.
        settings.setAllowKeyboardEditing(false);
        settings.setGapBeforeButtonPixels(10);
        picker = new YearMonthDatePicker(settings);
        field = picker.getComponentDateTextField();
        assertFalse(field.isEditable());
        picker.setSize(picker.getPreferredSize());
        picker.doLayout();
        // The button's x less the field's width is the 10 px gap column.
        assertEquals(10, picker.getComponentToggleCalendarButton().getX() - field.getWidth());
        // The settings now belong to the picker, so this hides the field at once.
        settings.setVisibleDateTextField(false);
        assertFalse(field.isVisible());
        int defaultWidth = field.getMinimumSize().width;
        // A requested width above the default wins.
        settings.setSizeTextFieldMinimumWidth(defaultWidth + 50);
        assertEquals(defaultWidth + 50, field.getMinimumSize().width);
        settings.setSizeTextFieldMinimumWidth(5);
        // 5 is below the default, so the default stays, because the override keeps the larger
        // width.
        assertEquals(defaultWidth, field.getMinimumSize().width);
        settings.setSizeTextFieldMinimumWidthDefaultOverride(false);
        // With the override off, 5 is used alone, as the preferred width shows.
        assertEquals(5, field.getPreferredSize().width);
        settings.setColor(DateArea.TextFieldBackgroundValidDate, java.awt.Color.yellow);
        // setColor redraws the field right away.
        assertEquals(java.awt.Color.yellow, field.getBackground());
        picker.setLocale(java.util.Locale.CHINA);
        // The picker's locale reaches its settings.
        assertEquals(java.util.Locale.CHINA, settings.getLocale());
    }

    @Test
    public void disallowingEmptyDatesGivesTodaysMonth() {
        YearMonthDatePickerSettings settings = new YearMonthDatePickerSettings();
        settings.setAllowEmptyDates(false);
        // These settings have no picker yet, so setAllowEmptyDates fills in nothing; setSettings
        // links them, and the empty picker gets today's month.
        picker.setSettings(settings);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM")), picker.getDate());
        assertFalse(picker.isTextValid(""));
        assertFalse(picker.isDateAllowed(null));
        field.setText("");
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM")), picker.getDate());
        // Clearing the text keeps the last date and marks the field with the disallowed-empty
        // background.
        assertEquals(settings.getColor(DateArea.TextFieldBackgroundDisallowedEmptyDate), field.getBackground());
    }

    @Test
    public void dateListenersAndPropertyEvents() {
        ArrayList<String> properties = new ArrayList<>();
        // Records each property change as name=value.
        picker.addPropertyChangeListener(e -> properties.add(e.getPropertyName() + "=" + e.getNewValue()));
        YearMonthDateChangeListener listener = events::add;
        picker.addDateChangeListener(listener);
        picker.setDate("2022-04");
        assertEquals(1, events.size());
        // The first change starts from no date, so the old date is null.
        assertNull(events.get(0).getOldDate());
        assertEquals("2022-04", events.get(0).getNewDate());
        assertTrue(properties.contains("date=2022-04") && properties.contains("text=2022-04"));
        assertTrue(picker.getDateChangeListeners().contains(listener));
        picker.removeDateChangeListener(listener);
        picker.setDate("2022-05");
        // The removed listener hears nothing of the second change.
        assertEquals(1, events.size());
    }

    @Test
    public void convertRoundTripsThroughJavaUtilDate() {
        picker.setDate("2022-03");
        Date march = Date.from(LocalDate.of(2022, 3, 1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        // The picker's month comes back as its first day at midnight in the default zone.
        assertEquals(march, picker.convert().getDateWithDefaultZone());
        picker.convert().setDateWithDefaultZone(Date.from(LocalDate.of(2021, 11, 15).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // The day, 15, is dropped, and only the year and month are written, in the 年/月 form.
        assertEquals("2021年11月", picker.getDate());
        picker.convert().setDateWithDefaultZone(null);
        // A null date clears the picker, which then converts back to null.
        assertNull(picker.convert().getDateWithDefaultZone());
    }

    @Test
    public void baselineIsTheFieldsUnlessHidden() {
        picker.setSize(picker.getPreferredSize());
        // With the field shown the baseline is positive; once it is hidden, the baseline is -1.
        assertTrue(picker.getBaseline(picker.getWidth(), picker.getHeight()) > 0);
        picker.getSettings().setVisibleDateTextField(false);
        assertEquals(-1, picker.getBaseline(picker.getWidth(), picker.getHeight()));
    }

    /**
     * Returns the first component of the type (and button text, if given) inside the container.
     */
    static Component find(Container container, Class<?> type, String text) {
        for (Component child : container.getComponents()) {
            // When text is given, type must be JButton or a subtype, since the match is cast to
            // JButton to read its text.
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return child;
            }
            // Each child container is searched before the next sibling, so the first match in
            // depth-first order wins.
            Component found = (child instanceof Container) ? find((Container) child, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        // Returns null when nothing matches.
        return null;
    }
}
