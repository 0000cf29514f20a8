package com.github.lgooddatepicker.yearMonth;

import com.github.lgooddatepicker.components.ComponentEvent;
import com.github.lgooddatepicker.components.ComponentListener;
import com.github.lgooddatepicker.components.DatePickerSettings;
import com.github.lgooddatepicker.optionalusertools.DateVetoPolicy;
import com.github.lgooddatepicker.zinternaltools.CalculateMinimumDateFieldSize;
import com.github.lgooddatepicker.zinternaltools.CustomPopup;
import com.github.lgooddatepicker.zinternaltools.InternalUtilities;
import com.github.lgooddatepicker.zinternaltools.MonthYearConvert;
import com.jgoodies.common.base.Objects;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 年月日期选择器
 */
public class YearMonthDatePicker extends JPanel implements CustomPopup.CustomPopupCloseListener {

    // The class variables.
    private YearMonthDatePickerPanel calendarPanel = null;
    /**
     * Created only on the first addComponentListener call, so null means none were added. Remove
     * and fire both check for null.
     */
    private ArrayList<ComponentListener> componentListeners;
    private MonthYearConvert convert;
    private ArrayList<YearMonthDateChangeListener> dateChangeListeners = new ArrayList<>();
    /**
     * Starts at construction time, so a toggle within 200 ms of creating the picker is ignored.
     */
    private Instant lastPopupCloseTime = Instant.now();
    /**
     * Null means no date. Otherwise it holds the field text exactly as entered, untrimmed and not
     * normalized. Examples: "2022-01" from setDateToToday, or "2022年1月" after a focus-loss
     * rewrite.
     */
    private String lastValidDate = null;
    /**
     * Non-null exactly while a popup is shown, and isPopupOpen relies on this. Only
     * zEventCustomPopupWasClosed sets it back to null.
     */
    private CustomPopup popup = null;
    private YearMonthDatePickerSettings settings;
    /**
     * True only for the duration of dateTextField.setText inside zInternalSetDateTextField. This
     * stops the document events fired by that call from each running the change handling.
     */
    private boolean skipTextFieldChangedFunctionWhileTrue = false;

    /**
     * Creates new form DatePicker
     */
    public YearMonthDatePicker() {
        // Call the constructor with null for the DatePickerSettings paramater.
        this(null);
    }

    /**
     * initComponents must run first, because the listeners, the margin and setSettings all use
     * dateTextField and toggleCalendarButton. A null settings argument means defaults.
     */
    public YearMonthDatePicker(YearMonthDatePickerSettings settings) {
        // Initialize the components.
        initComponents();
        // Clicking the text field also toggles the calendar.
        dateTextField.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The text field and the button both call togglePopup, so a press on either one
                // opens or closes the popup.
                zEventToggleCalendarButtonMousePressed(e);
            }
        });
        // Change the JPanel (this) to be transparent (translucent). This makes this class much easier to use
        // inside other components, and it also allows the package user to change the color of this class.
        this.setOpaque(false);
        // Create the built in convenience methods class.
        convert = new MonthYearConvert(this);
        // Fix the default button margin (otherwise our 16x16 Icon button will not fill the whole button).
        toggleCalendarButton.setMargin(new Insets(1, 2, 1, 2));

        // Add the text field change listener, so that we can track changes to the text field by the user (or others),
        // even when those changes are made programatically through the textField.setText() method.
        zAddTextChangeListener();

        // Links this object (as the parent), this settings object, and create the translatable strings object so that object is ready to use.
        setSettings(settings);
    }

    /**
     * setSettings, Sets the settings for this date picker.
     *
     * @param settings The settings to use for this date picker.
     */
    public void setSettings(YearMonthDatePickerSettings settings) {
        // If the brand new settings value is null, then create a new settings object with the default settings.
        settings = (settings == null) ? new YearMonthDatePickerSettings() : settings;
        // Set the parent DatePicker link for the settings, and the settings link for our DatePicker.
        settings.zSetParentDatePicker(this);
        // Must be assigned before the calls below. zDrawTextFieldIndicators and
        // zSetAppropriateTextFieldMinimumWidth read this field and return early while it is null.
        this.settings = settings;
        // Use the toggleCalendarButton size/margin settings.
        settings.zApplyGapBeforeButtonPixels();
        // Trigger the keyboard editing settings.
        settings.zApplyAllowKeyboardEditing();
        // Apply the allow empty dates setting.
        settings.zApplyAllowEmptyDates();
        // Trigger the disabled text color settings.
        settings.zApplyDisabledTextColor();
        // Draw colored indicators around the textField TextBox.
        zDrawTextFieldIndicators();
        // Determine the appropriate minimum textField width.
        zSetAppropriateTextFieldMinimumWidth();
        // If the border settings require a TextField border, redraw the TextField.
        settings.zDrawDatePickerTextFieldIfNeeded();
        // Set the visibility of the text field as indicated in the settings.
        zApplyVisibilityOfComponents();
    }

    /**
     * addDateChangeListener, Adds an event listener, that will be called when the date selected changes.
     *
     * @param listener
     */
    public void addDateChangeListener(YearMonthDateChangeListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per change.
        // Listeners must not add or remove date listeners inside dateChanged, because the list is
        // iterated directly while notifying.
        dateChangeListeners.add(listener);
    }

    /**
     * clear, Clears this date picker.
     */
    public void clear() {
        // Clearing the date picker equals setting its date to null.
        setDate(null);
    }

    /**
     * closePopup, Closes the date picker popup if it is not already closed.
     */
    public void closePopup() {
        // This does not reset popup. Only zEventCustomPopupWasClosed sets it to null.
        if (popup != null) {
            popup.hide();
        }
    }

    /**
     * convert, A class that has date conversion methods.
     *
     * @return The conversion methods available for this date picker.
     */
    public MonthYearConvert convert() {
        return convert;
    }

    /**
     * getComponentToggleCalendarButton, Returns the JButton component that triggers the opening and closing of the
     * calendar.
     *
     * @return The component that triggers the opening and closing of the calendar.
     */
    public JButton getComponentToggleCalendarButton() {
        return toggleCalendarButton;
    }

    /**
     * getBaseline, Returns the baseline, used for alignment of this component.
     *
     * This method follows the javax.swing rules for the baseline methods, which are defined in
     * javax.swing.JComponent.getBaseline(). (For a reference explanation of baseline, see
     * java.awt.FontMetrics.getAscent() in the javadoc.)
     *
     * @param width The width of the component to align.
     * @param height The height of the component to align.
     * @return Returns the baseline of the text field component of the picker as the baseline of this component.
     */
    @Override
    public int getBaseline(int width, int height) {
        // If the date text field is visible, return the result of its getBaseline() method.
        if (dateTextField.isVisible()) {
            // When the field is hidden, alignment falls back to the panel's own baseline.
            return dateTextField.getBaseline(width, height);
        }
        return super.getBaseline(width, height);
    }

    /**
     * getComponentDateTextField, Returns the text field component that holds the visual text that represents the
     * picker's date.
     *
     * @return The text field component that holds the visual text that represents the picker's date.
     */
    public JTextField getComponentDateTextField() {
        return dateTextField;
    }

    /**
     * getDate, Returns the last valid date string of this date picker.
     *
     * @return The last valid date string, or null if no date is selected.
     */
    public String getDate() {
        // Return the date that was lastly set.
        return lastValidDate;
    }

    /**
     * getDateChangeListeners, Returns the list of event listeners, that will be called when the date selected changes.
     *
     * @return The list of event listeners, that will be called when the date selected changes.
     */
    public ArrayList<YearMonthDateChangeListener> getDateChangeListeners() {
        // Returns a copy, so changing the returned list does not change the registered listeners.
        return new ArrayList<YearMonthDateChangeListener>(dateChangeListeners);
    }

    /**
     * getDateStringOrEmptyString, Returns the date string that is stored locally. If the date string is null, this
     * method returns an empty string.
     *
     * @return The date string, or an empty string "" if the date string is null.
     */
    public String getDateStringOrEmptyString() {
        // Retrieve the stored date string.
        String newString = getDate();
        // If the retrieved string is null, then switch it for an empty string "" instead.
        newString = (newString == null) ? "" : newString;
        // Return the result.
        return newString;
    }

    /**
     * getDateStringOrSuppliedString, Returns the date string that is stored locally. If the date string is null, this
     * method returns the supplied string.
     *
     * @param emptyDateString The string to use, if the date string is null.
     * @return The date string, or the supplied string if the date string is null.
     */
    public String getDateStringOrSuppliedString(String emptyDateString) {
        // Retrieve the stored date string.
        String newString = getDate();
        // If the retrieved string is null, then use the emptyDateString instead.
        newString = (newString == null) ? emptyDateString : newString;
        // Return the result.
        return newString;
    }

    /**
     * getSettings, Returns a pointer to the settings in use by this date picker.
     *
     * @return A pointer to the settings in use by this date picker.
     */
    public YearMonthDatePickerSettings getSettings() {
        return settings;
    }

    /**
     * getText, Returns the text from within the JTextField component, in a raw unparsed string form.
     *
     * @return The text string displayed in the JTextField.
     */
    public String getText() {
        // Get the text from within the text field component.
        return dateTextField.getText();
    }

    /**
     * isDateAllowed, Returns whether a given date is allowed, based upon this datepicker's current date picker
     * settings. If there are no settings, this method will always return true.
     *
     * @param date The tested date.
     * @return True if the date is allowed, false if the date is vetoed.
     */
    public boolean isDateAllowed(LocalDate date) {
        // After construction settings is never null, since setSettings replaces null with
        // defaults.
        if (settings == null) {
            return true;
        }
        return settings.isDateAllowed(date);
    }

    /**
     * isEnabled, Returns whether this date picker is enabled.
     *
     * @return The enabled setting.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * isPopupOpen, Returns whether the date picker calendar popup is currently open.
     *
     * @return true if the popup calendar is currently open, false otherwise.
     */
    public boolean isPopupOpen() {
        // Return whether there is a popup open, return true if the popup exists, or false if it is null.
        return (popup != null);
    }

    /**
     * isTextFieldValid, Returns whether the contents of the date text field component form a valid date, according to
     * the current settings.
     *
     * A text field that contains only white space is valid only if empty dates are allowed.
     *
     * @return true if the text field contains a valid date, false otherwise.
     */
    public boolean isTextFieldValid() {
        return isTextValid(dateTextField.getText());
    }

    /**
     * isTextValid, Returns whether the supplied text can be successfully parsed, generating a date value that is legal
     * according to the current veto policy.
     *
     * @param text The text to be tested.
     * @return true if the string can be parsed best to a legal date, false otherwise.
     */
    public boolean isTextValid(String text) {
        // If the text field is null, then return false.
        if (text == null || settings == null) {
            // Null text is invalid even when empty dates are allowed.
            return false;
        }
        // Trim the text.
        text = text.trim();
        // If the text is empty, return whether empty dates are allowed.
        if (text.isEmpty()) {
            // Whitespace-only text counts as empty here.
            return settings.getAllowEmptyDates();
        }
        // Attempt to generate a parsed date for the text.
        LocalDate parsedDate = InternalUtilities.getParsedDateOrNull(text,
                settings.getFormatForDatesCommonEra(),
                settings.getFormatForDatesBeforeCommonEra(),
                settings.getFormatsForParsing()
        );
        // If the parsed date could not be generated, return false.
        if (parsedDate == null) {
            // Text that these formats cannot parse is invalid, whatever the veto policy says.
            return false;
        }
        // If the parsed date is illegal according to the date veto policy, return false.
        DateVetoPolicy vetoPolicy = settings.getVetoPolicy();
        if (InternalUtilities.isDateVetoed(vetoPolicy, parsedDate)) {
            return false;
        }
        // Otherwise, return true.
        return true;
    }

    /**
     * openPopup, Causes the date picker calendar popup to open. If the popup is already open, it is closed instead.
     */
    public void openPopup() {
        // If the popup is already open, then close it and return.
        if (isPopupOpen()) {
            // A call while the popup is open closes it, so openPopup also acts as a toggle.
            closePopup();
            return;
        }
        // If there are no settings, then return.
        if (settings == null) {
            return;
        }
        // If the date picker is disabled, then return.
        if (!isEnabled()) {
            return;
        }
        // Get the default focus back here for a minimum of UI/UX conformity.
        if (!dateTextField.hasFocus()) {
            dateTextField.requestFocusInWindow();
        }
        // Copy the last valid date from our private validDate variable.
        String selectedDateForCalendar = lastValidDate;
        // Create a new calendar panel object, using its default constructor.
        if (settings.getCalendarPanelFactory() == null) {
            calendarPanel = new YearMonthDatePickerPanel(this);
        } else {
            // The factory result is cast, so a factory that returns any other panel type throws
            // ClassCastException here.
            calendarPanel = (YearMonthDatePickerPanel) settings.getCalendarPanelFactory().apply(this);
        }
        // 通知上一年, 下一年按钮创建
        fireComponentEvent(new ComponentEvent(1, calendarPanel.getPreviousYearButton()));
        // Both events fire on every open, because each open builds a new panel with new buttons.
        fireComponentEvent(new ComponentEvent(4, calendarPanel.getNextYearButton()));

        // If we have a valid date for the calendar, then set the selected date before packing the calendar.
        if (selectedDateForCalendar != null) {
            calendarPanel.setSelectedDate(selectedDateForCalendar);
        }
        // Create a custom popup panel that appears as a calendar.
        popup = new CustomPopup(calendarPanel, SwingUtilities.getWindowAncestor(this), this, settings.getBorderCalendarPopup());
        // Set the initial position of the popup calendar, so that the top right corner of the popup calendar is over
        // the top right corner of the popup button.
        int defaultX = toggleCalendarButton.getLocationOnScreen().x + toggleCalendarButton.getBounds().width - popup.getBounds().width - 2;
        // Example for defaultX: button at screen x=500, width 26, popup width 200 gives
        // 500+26-200-2 = 324. The popup's right edge is then at 524, 2 px left of the button's
        // right edge. defaultY puts the popup 2 px below the button's bottom edge.
        int defaultY = toggleCalendarButton.getLocationOnScreen().y + toggleCalendarButton.getBounds().height + 2;
        // With the text field hidden, a flip places the popup above the button instead of above
        // the field.
        JComponent verticalFlipReference = (settings.getVisibleDateTextField()) ? dateTextField : toggleCalendarButton;
        int verticalFlipDistance = 2;
        // Call a static helper function to ensure that the popup will fit fully on the user's screen.
        // We allow 6 pixels of bottom margin overlap, for the case when the popup calendar cannot be
        // moved above the toggleCalendarButton, and when there is a taskbar below the screen working area.
        int bottomOverlapAllowed = 6;
        zSetPopupLocation(popup, defaultX, defaultY, this, verticalFlipReference, verticalFlipDistance, bottomOverlapAllowed);
        // Show the finished popup calendar.
        popup.show();
        // Give the focus to the calendarPanel, so the keyboard can control the calendar panel.
        calendarPanel.requestFocus();
    }

    /**
     * removeDateChangeListener, Removes the specified event listener, so that it will no longer be called when the date
     * selected changes.
     *
     * @param listener
     */
    public void removeDateChangeListener(YearMonthDateChangeListener listener) {
        // ArrayList.remove removes only the first matching entry, so a listener added twice must
        // be removed twice.
        dateChangeListeners.remove(listener);
    }

    /**
     * setDate, Programatically sets the text of the date picker to the supplied date string, for example "2022年1月"
     * or "2022-01". A null value clears the text field.
     *
     * @param optionalDate The new date to set.
     */
    public final void setDate(String optionalDate) {
        // If the old string and the new string are the exact same, do not re-create the contents of the text field.
        String textFieldString = dateTextField.getText();
        // Compares against the field text, not lastValidDate. When they are equal nothing is set
        // and no listener runs. null and "" count as different, so clear() on an empty field still
        // runs the change handling.
        if (!Objects.equals(optionalDate, textFieldString)) {
            // Set the contents of the text field.
            zInternalSetDateTextField(optionalDate);
        }
    }

    /**
     * 设置当前日期
     */
    public void setDateToToday() {
        LocalDate currentDate = LocalDate.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");
        // Yields a zero-padded form such as "2022-01", and lastValidDate then holds this string. A
        // later focus loss rewrites it as "2022年1月", which changes lastValidDate's string and
        // notifies date listeners again.
        String currentYearMonth = currentDate.format(formatter);
        setDate(currentYearMonth);
    }

    /**
     * setEnabled, Sets the enabled/disabled setting for this entire date picker.
     *
     * The enabled setting also affects the toggle calendar button and the text field.
     *
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Close the popup if this method has been called to disable the date picker.
        if (!enabled) {
            // The popup is closed before disabling, because openPopup refuses to act while
            // disabled.
            closePopup();
        }
        // Set the date picker to have no select state, so we can apply the intended appearance in all cases.
        setTextFieldToValidStateIfNeeded();
        // Pass through to the parent JPanel.
        super.setEnabled(enabled);
        // Set the button appearance.
        toggleCalendarButton.setEnabled(enabled);
        // Set the text field enabled state and redraw its indicators.
        dateTextField.setEnabled(enabled);
        // Must follow super.setEnabled, because zDrawTextFieldIndicators reads isEnabled() to
        // choose the disabled look.
        zDrawTextFieldIndicators();
    }

    @Override
    public void setLocale(Locale locale) {
        // Get the picker's datepicker settings.
        YearMonthDatePickerSettings currentSettings = getSettings();
        // If the picker's settings exist, update them with the supplied cultural locale.
        if (currentSettings != null) {
            // settings is updated before the panel's own locale.
            currentSettings.setLocale(locale);
        }
        // Pass through to the JPanel's setLocale.
        super.setLocale(locale);
    }

    /**
     * setText, Sets the text of the text field to the supplied string, and updates the last valid date if the text is
     * an allowed date.
     *
     * @param text The value to set the text to.
     */
    public void setText(String text) {
        // Unlike setDate, this always runs the change handling, even when the text equals the
        // current field text.
        zInternalSetDateTextField(text);
        // Since we are explicitly manipulating the text, we will choose to set the focus to the textField.
        dateTextField.requestFocusInWindow();
    }

    /**
     * setTextFieldToValidStateIfNeeded, Resets the visible date text field to a correctly formatted version of the
     * last valid date, or an empty string they did not have a valid date.
     */
    public void setTextFieldToValidStateIfNeeded() {
        // Get the standard text field date string that corresponds to the last valid date set in the date picker.
        String standardDateString = zGetStandardTextFieldDateString(lastValidDate);
        // get the current contents of the date text field.
        String textFieldString = dateTextField.getText();
        // If there is no last valid date, then the textField.equals(...) check needs to trigger a setDate(...),
        // to make sure the form/text field is blank.
        // If the old date string and the new date string are exactly the same, do not re-generate the value.
        if (!standardDateString.equals(textFieldString)) {
            // Use the setDate() method to re-generate the value in the form/text field.
            setDate(standardDateString);
        }
    }

    /**
     * toString, Returns the date string that is stored locally.
     *
     * @return The date string that is stored locally.
     */
    @Override
    public String toString() {
        // Return the date string that is currently stored locally. If the date string is null...
        // ...the getDateStringOrEmptyString() method will handle it by returning an empty String ("").
        // A null date String will occur when the user clears this date picker, so we can expect to run into it often.
        return getDateStringOrEmptyString();
    }

    /**
     * togglePopup, Turns the popup on or off. If the popup was closed in the last 200 milliseconds, this method does
     * not create a new popup calendar.
     */
    public void togglePopup() {
        // If the popup was closed within the last 200 milliseconds, return without creating a new popup.
        long closedPopupInTheLastMilliseconds = 200;
        // Skips the toggle if the popup closed less than 200 ms ago. A press on the button that
        // itself closed the popup therefore does not reopen it at once.
        if (Instant.now().toEpochMilli() - lastPopupCloseTime.toEpochMilli() < closedPopupInTheLastMilliseconds) {
            return;
        }
        // Pass through to the openPopup method.
        openPopup();
    }

    /**
     * zAddTextChangeListener, Adds the built in plain document listener to the text field component, so that we detect
     * changes that are made to the text field, even changes that are made programmatically with the setText() method.
     */
    private void zAddTextChangeListener() {
        // Create a new document listener.
        dateTextField.getDocument().addDocumentListener(new DocumentListener() {
            // Fires on every edit, so each keystroke runs the parse, the veto check and the
            // indicator redraw.
            @Override
            public void insertUpdate(DocumentEvent e) {
                zEventTextFieldChanged();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                zEventTextFieldChanged();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                zEventTextFieldChanged();
            }
        });
    }

    /**
     * zApplyVisibilityOfComponents, Sets the visibility of the date text field, based upon the visible date text
     * field setting.
     */
    void zApplyVisibilityOfComponents() {
        // Set the visibility of the text field.
        boolean showDateTextField = (settings.getVisibleDateTextField());
        // Called only after settings is assigned in setSettings, so settings is non-null here.
        dateTextField.setVisible(showDateTextField);
    }

    /**
     * zSetAppropriateTextFieldMinimumWidth, Sets an appropriate minimum and preferred text field width. The default
     * width is calculated from the common era date format. If the programmer has supplied a minimum width, then it is
     * used instead, or, if the default override setting is 'true', the larger of the two widths is used.
     */
    void zSetAppropriateTextFieldMinimumWidth() {
        // If there are no settings, then return.
        if (settings == null) {
            return;
        }
        // Get the programmer supplied width.
        Integer programmerSuppliedWidth = settings.getSizeTextFieldMinimumWidth();
        // Calculate the default minimum width pixel size from the common era date format.
        int minimumWidthPixels = CalculateMinimumDateFieldSize.getFormattedDateWidthInPixels(settings.getFormatForDatesCommonEra(), settings.getLocale(), settings.getFontValidDate(), 0);

        // If the programmer supplied a width, apply it.
        if (programmerSuppliedWidth != null) {
            // Use the programmer supplied width if the user has requested it.
            if (settings.getSizeTextFieldMinimumWidthDefaultOverride()) {
                // Use the programmer supplied width if it is larger than the default minimum width.
                // Make the minimumWidthPixels the largest of the minimumWidth or the programmerSuppliedWidth.
                minimumWidthPixels = Math.max(programmerSuppliedWidth.intValue(), minimumWidthPixels);
            } else {
                // Use the programmer supplied width as the textFieldWidth.
                minimumWidthPixels = programmerSuppliedWidth.intValue();
            }
        }
        // Set the minimum width of the dateTextField.
        Dimension newMinimumSize = dateTextField.getMinimumSize();
        // Only the width is replaced; the existing minimum height is kept. Example: computed 120
        // px, supplied 80 px gives 120 with the override flag on and 80 with it off.
        newMinimumSize.width = minimumWidthPixels;
        dateTextField.setMinimumSize(newMinimumSize);
        // Set the preferred width of the dateTextField.
        Dimension newPreferredSize = dateTextField.getPreferredSize();
        // The preferred width is forced to the same value, so the field never asks for more than
        // its minimum width.
        newPreferredSize.width = minimumWidthPixels;
        dateTextField.setPreferredSize(newPreferredSize);
        // Instruct the form components to refresh their layout.
        validate();
    }

    /**
     * zSetPopupLocation, Intelligently sets the popup panel a location that ensures that it will fit fully on the
     * user's screen if possible.
     *
     * The popup calendar is flipped above the reference component if it overflows the bottom of the screen, and is
     * moved up and/or to the left as needed to avoid any pixels overflowing the screen area.
     *
     * @param popup The popup calendar to set the desired location of.
     * @param defaultX The default X position of the popup's top-left corner.
     * @param defaultY The default Y position of the popup's top-left corner.
     * @param picker The date picker whose placement is used to determine which desktop is in use.
     * @param verticalFlipReference A date picker component that is used as a reference point when moving the popup
     * calendar to the top. When any part of the popup calendar would overlap any pixels that are outside of the screen
     * working area, the popup vertical position is flipped to the top of this component.
     * @param verticalFlipDistance (Extra) distance to move above the verticalFlipReference, if a vertical flip is
     * needed.
     * @param bottomOverlapAllowed The amount of pixels that the popup can slightly exceed from the *bottom* of the
     * screen working area (exceeding other borders is not allowed).
     */
    static void zSetPopupLocation(CustomPopup popup, int defaultX, int defaultY, JComponent picker, JComponent verticalFlipReference, int verticalFlipDistance, int bottomOverlapAllowed) {
        // Create a variable to hold the top window, or null.
        Window topWindowOrNull = SwingUtilities.getWindowAncestor(picker);
        // Get the working screen rectangle to display the popup calendar within.
        Rectangle workingArea = InternalUtilities.getScreenWorkingArea(topWindowOrNull);
        // Get the supplied popup size.
        int popupWidth = popup.getBounds().width;
        // The popup must already be sized when this runs, since its bounds drive every check
        // below.
        int popupHeight = popup.getBounds().height;
        // Calculate the maximum rectangle required for the popup to display fully.
        Rectangle popupRectangle = new Rectangle(defaultX, defaultY, popupWidth, popupHeight);
        // Check for a bottom display overflow, and correct by moving the whole popup calendar to the top, if needed.
        // Also consider that we may slightly overlap the screen bottom with the taskbar, if bottomOverlapAllowed is used.
        if (popupRectangle.getMaxY() > workingArea.getMaxY() + bottomOverlapAllowed) {
            // Flip: the popup's bottom edge ends verticalFlipDistance px above the reference's
            // top. Example: reference top at y=900, popup height 250, distance 2 gives y =
            // 900-250-2 = 648.
            popupRectangle.y = verticalFlipReference.getLocationOnScreen().y - popupHeight - verticalFlipDistance;
        }
        // Check for a right side display overflow, and correct by moving the whole popup calendar to the left.
        if (popupRectangle.getMaxX() > workingArea.getMaxX()) {
            // Shifts left by the overflow. Example: right edge at 1950 with working area ending at
            // 1920 moves x left by 30.
            popupRectangle.x = (int) (popupRectangle.x - (popupRectangle.getMaxX() - workingArea.getMaxX()));
        }
        // Check for a bottom display overflow *again*, and correct by moving the whole popup calendar up.
        //We also consider that we may slightly overlap the screen bottom with the taskbar, if bottomOverlapAllowed is used.
        if (popupRectangle.getMaxY() > workingArea.getMaxY() + bottomOverlapAllowed) {
            // Runs only when more than bottomOverlapAllowed px still hang below, but then pulls
            // the bottom edge flush with the working area, using no overlap.
            popupRectangle.y = (int) (popupRectangle.y - (popupRectangle.getMaxY() - workingArea.getMaxY()));
        }
        // If the popup is placed left of or above the working area, then move it inside the working area.
        if (popupRectangle.x < workingArea.x) {
            // These run last so the left and top edges win. A popup larger than the working area
            // keeps its top-left corner visible and overflows to the right or bottom.
            popupRectangle.x += workingArea.x - popupRectangle.x;
        }
        if (popupRectangle.y < workingArea.y) {
            popupRectangle.y += workingArea.y - popupRectangle.y;
        }

        // Set the final location of the popup calendar.
        popup.setLocation(popupRectangle.x, popupRectangle.y);
    }

    /**
     * zEventToggleCalendarButtonMousePressed, Toggles whether the calendar is open or closed.
     *
     * @param event
     */
    private void zEventToggleCalendarButtonMousePressed(MouseEvent event) {
        togglePopup();
    }

    /**
     * zGetStandardTextFieldDateString, Returns a correctly formatted date string in the standard format "yyyy年M月",
     * for the provided date string. If the date string is null or could not be parsed, this method returns an empty
     * string.
     *
     * @param date The date string to use.
     * @return A correctly formatted date string for the supplied date, or an empty string "".
     */
    private String zGetStandardTextFieldDateString(String date) {
        // Create the empty string.
        String standardDateString = "";
        // If the supplied string is null, then return immediately, and indicate that this is an empty date.
        if (date == null) {
            return standardDateString;
        }
        try {
            // 替换中文字符.
            date = date.replace("月", "");
            // Deleting 月 and turning 年 into "-" maps "2022年1月" to "2022-1", so both input forms
            // split the same way.
            date = date.replace("年", "-");
            // Split the date up by separators.
            String[] dateParts = date.split("-");
            // Parse the parts of the date into integers.
            int year = Integer.parseInt(dateParts[0]);
            // Fewer than two parts throw ArrayIndexOutOfBoundsException, and non-digits throw
            // NumberFormatException; both end in the catch below. Extra parts are ignored, so
            // "2022-1-5" gives "2022年1月".
            int month = Integer.parseInt(dateParts[1]);

            // Use an empty string if the parsed year or month has an illegal value.
            if (year < 1000 || year > 9999 || month <= 0 || month > 12) {
                // Only four-digit years pass. The month is written without padding, so "2022-01"
                // becomes "2022年1月".
                standardDateString = "";
            } else {
                // Otherwise build a standard date string.
                standardDateString = year + "年" + month + "月";
            }
        } catch (Exception e) {
            // If there was an exception, standardDateString will still be empty (it will equal "").
            standardDateString = "";
        }

        // Return the standard format date string that represents the optional date.
        return standardDateString;
    }

    /**
     * zInternalSetDateTextField, sets the contents of the visual text field to the supplied string. This method
     * sets the skipTextFieldChangedFunctionWhileTrue variable while setting the string, clears it afterwards, and
     * then triggers the text changed handling once.
     *
     * @param text The string to set.
     */
    private void zInternalSetDateTextField(String text) {
        // Set the skipTextFieldChangedFunctionWhileTrue value to true, so the automatic parsing will be skipped when the dateTextField document event triggers.
        skipTextFieldChangedFunctionWhileTrue = true;
        // Set the text into the text field.
        dateTextField.setText(text);
        // Re-enable the automatic parsing by setting skipTextFieldChangedFunctionWhileTrue to false.
        skipTextFieldChangedFunctionWhileTrue = false;
        // Trigger the on-change events.
        zEventTextFieldChanged();
    }

    /**
     * zInternalSetLastValidDateAndNotifyListeners, Sets the lastValidDate private variable to the supplied value, and
     * notifies the listeners of the event.
     *
     * @param newDate The new date.
     */
    private void zInternalSetLastValidDateAndNotifyListeners(String newDate) {
        // Save the old date.
        String oldDate = lastValidDate;
        // Set the new valid date.
        lastValidDate = newDate;
        // Check whether the date has actually changed.
        if (!Objects.equals(oldDate, newDate)) {
            // Go over the dateChangeListeners and call the event.
            for (YearMonthDateChangeListener dateChangeListener : dateChangeListeners) {
                // Create a new YearMonthDateChangeEvent object that records that event, and then call the dateChangeListener method.
                YearMonthDateChangeEvent dateChangeEvent = new YearMonthDateChangeEvent(this, oldDate, newDate);
                // Call the event from the dateChangeListener.
                dateChangeListener.dateChanged(dateChangeEvent);
            }
            // Fire the property change event for the date.
            firePropertyChange("date", oldDate, newDate);
        }
    }

    /**
     * zEventTextFieldChanged, Called whenever the dateTextField component value changes. This document listener is used
     * so that the component will react to both user changes and programmentic changes.
     */
    private void zEventTextFieldChanged() {
        // The document listener is attached before setSettings runs in the constructor, so text
        // events before that point are ignored here.
        if (settings == null) {
            return;
        }
        // If the skipTextFieldChangedFunctionWhileTrue value is currently set to true, then return.
        if (skipTextFieldChangedFunctionWhileTrue) {
            return;
        }
        // Get the current text from within the text field component.
        String dateText = dateTextField.getText();
        // Check whether the text is an empty string.
        boolean textIsEmpty = dateText.trim().isEmpty();
        // Get the vetoPolicy for easier reference.
        DateVetoPolicy vetoPolicy = settings.getVetoPolicy();
        // Get null check for easier reference.
        boolean nullIsAllowed = settings.getAllowEmptyDates();
        // Set the default value as "not vetoed".
        boolean dateIsVetoed = false;
        // If the date text is not null, then check it for vetoed status.
        if (dateText != null) {
            // The month is mapped to its first day, so the veto policy judges a month by its 1st.
            LocalDate localDate = buildLocalDate(dateText);
            // Empty text with empty dates disallowed matches neither branch below, so
            // lastValidDate keeps its old value. Unreadable text counts as vetoed, so only
            // non-empty text that forms an allowed month is stored as typed.
            dateIsVetoed = localDate == null || InternalUtilities.isDateVetoed(vetoPolicy, localDate);
        }
        // Check if the datePicker's lastValidDate can be set to null.
        if (textIsEmpty && nullIsAllowed) {
            // Set the lastValidDate to null.
            zInternalSetLastValidDateAndNotifyListeners(null);
        }
        // Check if the datePicker's lastValidDate should be updated with a changed date.
        if (!textIsEmpty && dateText != null && !dateIsVetoed) {
            // Set the lastValidDate.
            zInternalSetLastValidDateAndNotifyListeners(dateText);
        }
        // Always re-draw the datepicker textField border, since the valid, invalid or disallowed state may have changed.
        zDrawTextFieldIndicators();
        // Fire the property change event for the date picker's text property, pretending it changed from null.
        firePropertyChange("text", null, dateTextField.getText());
    }

    /**
     * initComponents, Creates and lays out the date text field and the toggle calendar button.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        dateTextField = new JTextField();
        toggleCalendarButton = new JButton();

        // Columns: a growing field, a 3 px gap, and a button at least 26 px wide. The field goes
        // in column 1 and the button in column 3, leaving column 2 as the gap.
        setLayout(new FormLayout(
                "pref:grow, [3px,pref], [26px,pref]",
                "fill:pref:grow"));

        dateTextField.setMargin(new Insets(1, 3, 2, 2));
        // While the picker is enabled, zDrawTextFieldIndicators replaces this border with one
        // colored from settings.
        dateTextField.setBorder(new CompoundBorder(new MatteBorder(1, 1, 1, 1, new Color(0x7a8a99)),
		        new EmptyBorder(1, 3, 2, 2)));
        // Add the focus listener
        dateTextField.addFocusListener(new FocusAdapter() {
            // On focus loss the field is rewritten to the last valid date in "yyyy年M月" form, or
            // cleared when there is none.
            @Override
            public void focusLost(FocusEvent e) {
                // Restore the text field to the last valid date.
                setTextFieldToValidStateIfNeeded();
            }
        });
        add(dateTextField, CC.xy(1, 1));

        // Use an absolute resource path name (with a slash /), so that the image can be loaded from a distributed JAR file.
        URL dateImageURL = YearMonthDatePicker.class.getResource("/images/calendar-event-fill.png");
        Image dateExampleImage = Toolkit.getDefaultToolkit().getImage(dateImageURL);
        ImageIcon icon = new ImageIcon(dateExampleImage);
        toggleCalendarButton.setIcon(icon);
        // Do not display a focus ring around the button icon.
        toggleCalendarButton.setFocusPainted(false);
        // Stop the popup calendar button from stealing the default focus.
        toggleCalendarButton.setFocusable(false);
        // Add the mouse listener that responds to clicks.
        toggleCalendarButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                zEventToggleCalendarButtonMousePressed(e);
            }
        });
        // Column 3 leaves column 2 empty as the gap before the button.
        add(toggleCalendarButton, CC.xy(3, 1));
    }

    /**
     * Checks run in the order disabled, empty, unparseable, vetoed, and each state returns before
     * the next. The disabled state sets only background and font, so the foreground and border
     * keep their previous values.
     */
    public void zDrawTextFieldIndicators() {
        if (settings == null) {
            return;
        }
        // If the date picker is disabled, draw a gray indication and return.
        if (!this.isEnabled()) {
            // Set the textField background to a disabled gray color.
            dateTextField.setBackground(settings.getColor(DatePickerSettings.DateArea.TextFieldBackgroundDisabled));
            dateTextField.setFont(settings.getFontValidDate());
            return;
        }
        // Set the background to the valid date background.
        dateTextField.setBackground(settings.getColor(DatePickerSettings.DateArea.TextFieldBackgroundValidDate));
        // Set the text color to the default valid date text color.
        dateTextField.setForeground(settings.getColor(DatePickerSettings.DateArea.DatePickerTextValidDate));
        // Draw the text field border.
        dateTextField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, settings.getColor(DatePickerSettings.DateArea.TextFieldBorder)),
                BorderFactory.createEmptyBorder(1, 3, 2, 2)));
        // Set the default font for all cases (will be overridden by other indicators later, if needed).
        dateTextField.setFont(settings.getFontValidDate());
        // Get the text from within the textField.
        String dateText = dateTextField.getText();
        // Check whether the date is an empty string.
        boolean textIsEmpty = dateText.trim().isEmpty();
        // Check if the date is an empty date.
        if (textIsEmpty) {
            // If the datepicker is disallowing empty dates, highlight with the disallowed empty date color.
            if (!settings.getAllowEmptyDates()) {
                // Empty text that is allowed keeps the valid-date look.
                dateTextField.setBackground(settings.getColor(DatePickerSettings.DateArea.TextFieldBackgroundDisallowedEmptyDate));
            }
            // Return. There is no further indication needed.
            return;
        }
        // The date is not empty. Attempt to parse the date.
        String parsedDate = zGetStandardTextFieldDateString(dateText);


        // If the date cannot be parsed, draw the invalid date indicator and return.
        if (parsedDate.isEmpty()) {
            // Set the textField background to the invalid date indication color.
            dateTextField.setBackground(settings.getColor(DatePickerSettings.DateArea.TextFieldBackgroundInvalidDate));
            // Set the text foreground to the invalid date indication color.
            dateTextField.setForeground(settings.getColor(DatePickerSettings.DateArea.DatePickerTextInvalidDate));
            // Set the invalid date indication font.
            dateTextField.setFont(settings.getFontInvalidDate());
            // Text that zGetStandardTextFieldDateString rejects gets the invalid look and is never
            // passed to the veto policy.
            return;
        }
        // If the date is vetoed, draw the vetoed date indicator.
        DateVetoPolicy vetoPolicy = settings.getVetoPolicy();
        // parsedDate is in the standard form, such as "2022年1月", which buildLocalDate reads as
        // it is.
        LocalDate localDate = buildLocalDate(parsedDate);
        // Check whether the date is vetoed by our veto policy (if any).
        boolean isDateVetoed = InternalUtilities.isDateVetoed(vetoPolicy, localDate);
        if (isDateVetoed) {
            // Set the textField background to the vetoed date indication color.
            dateTextField.setBackground(settings.getColor(DatePickerSettings.DateArea.TextFieldBackgroundVetoedDate));
            // Set the text foreground to the vetoed date indication color.
            dateTextField.setForeground(settings.getColor(DatePickerSettings.DateArea.DatePickerTextVetoedDate));
            // Set the vetoed date indication font.
            dateTextField.setFont(settings.getFontVetoedDate());
        }
    }

    /**
     * Returns the first day of the given year and month, or null for empty or unparseable text.
     * Example: "2022年1月" gives 2022-01-01. A null argument throws NullPointerException.
     */
    public static LocalDate buildLocalDate(String date) {
        if (date.isEmpty()) {
            return null;
        }
        // 替换中文字符.
        date = date.replace("月", "");
        date = date.replace("年", "-");
        // Split the date up by separators.
        String[] dateParts = date.split("-");
        // Validate that there were two date parts.
        if (dateParts.length != 2) {
            // Anything other than exactly one separator, such as "2022" or "2022-1-5", gives null.
            return null;
        }
        String year = dateParts[0];
        // ISO parsing needs a two-digit month, so "2022-1" is padded to "2022-01-01".
        String month = dateParts[1].length() == 1 ? "0" + dateParts[1] : dateParts[1];
        LocalDate localDate;
        try {
            // Spaces in either part, a year that is not four digits, or a month over 12 all fail
            // parsing and give null.
            localDate = LocalDate.parse(year + "-" + month + "-01");
        } catch (DateTimeParseException e) {
            // The text does not form a valid year and month.
            return null;
        }
        return localDate;
    }

    private JTextField dateTextField;
    private JButton toggleCalendarButton;

    @Override
    public void zEventCustomPopupWasClosed(CustomPopup popup) {
        // Set the local popup reference to null, to indicate that the popup is closed. Set the associated calendar also.
        this.popup = null;
        // Dropping both references makes isPopupOpen false. openPopup always builds a fresh panel.
        this.calendarPanel = null;
        // Also preserve the close time, so that the date picker can implement popup retogglability.
        lastPopupCloseTime = Instant.now();
    }

    /**
     * Adds a listener to receive component events from this date picker.
     *
     * @param listener the ComponentListener to add.
     */
    public void addComponentListener(ComponentListener listener) {
        // The list is created on first use only.
        if (componentListeners == null) {
            componentListeners = new ArrayList<>();
        }

        componentListeners.add(listener);
    }

    /**
     * Removes a ComponentListener. If no listener has been added yet, no action is performed.
     *
     * @param listener the ComponentListener to remove.
     */
    public void removeComponentListener(ComponentListener listener) {
        if (componentListeners == null)
            return;

        componentListeners.remove(listener);
    }

    /**
     * Fire ComponentEvent properties.
     *
     * @param e a ComponentEvent.
     */
    protected void fireComponentEvent(ComponentEvent e) {
        // A null event is ignored. Only componentCreated is dispatched, whatever the event.
        if (componentListeners != null && e != null) {
            for (ComponentListener listener : componentListeners) {
                // For now only handle created events.
                listener.componentCreated(e);
            }
        }
    }
}
