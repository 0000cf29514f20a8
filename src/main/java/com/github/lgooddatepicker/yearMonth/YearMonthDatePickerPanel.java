package com.github.lgooddatepicker.yearMonth;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.time.LocalDate;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 年月选择面板: a year with previous and next buttons above the twelve months of that year.
 */
public class YearMonthDatePickerPanel extends JPanel {

    // The class variables.
    private YearMonthDatePicker parentDatePicker;
    /**
     * Starts at the current year. A later setSelectedDate with a null or unreadable date keeps
     * whichever year is shown.
     */
    private int displayedYear = LocalDate.now().getYear();
    private LocalDate selectedDate = null;
    private JButton previousYearButton = new JButton("<");
    private JButton nextYearButton = new JButton(">");
    private JLabel yearLabel = new JLabel("", SwingConstants.CENTER);
    private JButton[] monthButtons = new JButton[12];

    /**
     * Builds the panel for the picker, showing the current year.
     */
    public YearMonthDatePickerPanel(YearMonthDatePicker parentDatePicker) {
        super(new BorderLayout());
        this.parentDatePicker = parentDatePicker;
        // The year row: the year buttons step the shown year by one.
        JPanel yearRow = new JPanel(new BorderLayout());
        previousYearButton.addActionListener(e -> zSetDisplayedYear(displayedYear - 1));
        nextYearButton.addActionListener(e -> zSetDisplayedYear(displayedYear + 1));
        yearRow.add(previousYearButton, BorderLayout.WEST);
        yearRow.add(yearLabel, BorderLayout.CENTER);
        yearRow.add(nextYearButton, BorderLayout.EAST);
        add(yearRow, BorderLayout.NORTH);
        // The twelve months: pressing one sets the picker's date and closes the popup.
        JPanel monthGrid = new JPanel(new GridLayout(3, 4));
        for (int i = 0; i < 12; ++i) {
            // A fresh local for each pass, because the lambda below needs an effectively final
            // month from 1 to 12.
            int month = i + 1;
            monthButtons[i] = new JButton(month + "月");
            monthButtons[i].addActionListener(e -> {
                // The year is read when the button is pressed, not when it is built, so the year
                // buttons' steps count. Example: with 2021 shown, button 3 sets "2021年3月".
                parentDatePicker.setDate(displayedYear + "年" + month + "月");
                parentDatePicker.closePopup();
            });
            monthGrid.add(monthButtons[i]);
        }
        add(monthGrid, BorderLayout.CENTER);
        // Must come after the month buttons exist, since it enables and styles each of them.
        zSetDisplayedYear(displayedYear);
    }

    public JButton getPreviousYearButton() {
        return previousYearButton;
    }

    public JButton getNextYearButton() {
        return nextYearButton;
    }

    /**
     * setSelectedDate, Shows the year of the picker's date, such as "2022-01" or "2022年1月", and marks its month.
     */
    public void setSelectedDate(String date) {
        // Text that buildLocalDate cannot read becomes null, so no month is marked.
        selectedDate = (date == null) ? null : YearMonthDatePicker.buildLocalDate(date);
        zSetDisplayedYear((selectedDate == null) ? displayedYear : selectedDate.getYear());
    }

    /**
     * zSetDisplayedYear, Shows the year, disables the months that the picker refuses and marks the selected month.
     */
    private void zSetDisplayedYear(int year) {
        displayedYear = year;
        yearLabel.setText(year + "年");
        for (int i = 0; i < 12; ++i) {
            // Only the first day is checked, so a veto policy that refuses day 1 disables the
            // whole month.
            LocalDate firstDay = LocalDate.of(year, i + 1, 1);
            monthButtons[i].setEnabled(parentDatePicker.isDateAllowed(firstDay));
            // The selected month is drawn in bold.
            boolean selected = firstDay.equals(selectedDate);
            // This matches only because buildLocalDate yields the first of the month; a null
            // selection marks nothing.
            monthButtons[i].setFont(monthButtons[i].getFont().deriveFont(selected ? Font.BOLD : Font.PLAIN));
        }
    }
}
