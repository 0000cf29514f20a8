/*
 * Drives the month popup of a YearMonthDatePicker in a shown frame, using the toggle button, key
 * and focus events, and direct openPopup calls. Each test gets a fresh picker and frame.
 * showPicker shows them and waits for the field to take the focus, and disposeFrame closes them.
 * Popup buttons are found by their text among the frame's showing owned windows, so a closed
 * popup's buttons no longer match. Calls that touch the popup run on the event thread. waitFor
 * polls so that focus changes, which arrive later, can settle.
 */
package com.github.lgooddatepicker.yearMonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.github.lgooddatepicker.components.ComponentEvent;
import com.github.lgooddatepicker.components.ComponentListener;
import com.github.lgooddatepicker.components.DatePickerSettings.DateArea;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs of the month popup, with the picker in a shown window.
 */
public class YearMonthDatePickerPanelTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with a picker that has no
     * date and a new frame.
     */
    private YearMonthDatePicker picker = new YearMonthDatePicker();
    private JButton button = picker.getComponentToggleCalendarButton();
    private JFrame frame = new JFrame();

    @Before
    public void showPicker() throws Exception {
        frame.add(picker);
        frame.pack();
        frame.setVisible(true);
        // Past the picker's first 200 ms, with the focus in the field.
        Thread.sleep(300);
        waitFor(picker.getComponentDateTextField()::isFocusOwner);
    }

    @After
    public void disposeFrame() {
        frame.dispose();
    }

    @Test
    public void buttonOpensThePopupAndAMonthIsPicked() throws Exception {
        ArrayList<YearMonthDateChangeEvent> events = new ArrayList<>();
        picker.addDateChangeListener(events::add);
        press(button);
        assertTrue(picker.isPopupOpen());
        // The popup is taken as the frame's first owned window.
        Window popup = frame.getOwnedWindows()[0];
        // The popup opens with its top at or below the button's bottom edge.
        assertTrue(popup.getY() >= button.getLocationOnScreen().y + button.getHeight());
        ((JButton) find("<")).doClick();
        ((JButton) find("<")).doClick();
        ((JButton) find(">")).doClick();
        ((JButton) find("3月")).doClick();
        // With the current year Y shown, two presses of "<" reach Y-2 and one ">" returns to Y-1,
        // so March gives Y-1 followed by 年3月.
        assertEquals(LocalDate.now().getYear() - 1 + "年3月", picker.getDate());
        // Only the month press changes the date; the year buttons fire no change event.
        assertEquals(1, events.size());
        assertFalse(picker.isPopupOpen());
    }

    @Test
    public void popupClosesOnSecondPressEscapeAndAClickElsewhere() throws Exception {
        press(button);
        // Each press follows a 300 ms pause, like the one showPicker waits after showing the
        // frame.
        Thread.sleep(300);
        // A second press on the button closes the open popup.
        press(button);
        assertFalse(picker.isPopupOpen());
        Thread.sleep(300);
        waitFor(picker.getComponentDateTextField()::isFocusOwner);
        press(button);
        // A month button's parent is the month grid, and the grid's parent is the popup panel. The
        // panel must hold the focus for the Escape binding on the popup's content pane to apply.
        Component panel = find("1月").getParent().getParent();
        waitFor(panel::isFocusOwner);
        // Escape dispatched on the focused panel reaches the content pane's binding, which hides
        // the popup.
        panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        assertFalse(picker.isPopupOpen());
        // As a user would, reopen once the focus is back in the field, so it can't close the new popup.
        waitFor(picker.getComponentDateTextField()::isFocusOwner);
        SwingUtilities.invokeAndWait(picker::openPopup);
        Component reopened = find("1月").getParent().getParent();
        waitFor(reopened::isFocusOwner);
        // Moving the focus to the field makes the popup window lose the focus, which closes it;
        // waitFor allows for that event arriving later.
        picker.getComponentDateTextField().requestFocus();
        waitFor(() -> !picker.isPopupOpen());
    }

    @Test
    public void popupShowsTheDatesYearAndVetoedMonthsCannotBeChosen() throws Exception {
        int lastYear = LocalDate.now().getYear() - 1;
        // The date is set in the dash form, so the popup should open on lastYear.
        picker.setDate(lastYear + "-05");
        picker.getSettings().setVetoPolicy(new YearMonthVetoPolicy());
        SwingUtilities.invokeAndWait(picker::openPopup);
        ((JButton) find(">")).doClick();
        ((JButton) find(">")).doClick();
        // Two ">" presses from lastYear reach next year, where January lies after this month and
        // is disabled as vetoed.
        assertFalse(find("1月").isEnabled());
        ((JButton) find("<")).doClick();
        ((JButton) find("<")).doClick();
        ((JButton) find("12月")).doClick();
        // Back on lastYear, December passes the policy and becomes the date. Opening on this year
        // instead would land on this year's December, which the policy refuses unless it is the
        // current month.
        assertEquals(lastYear + "年12月", picker.getDate());
    }

    @Test
    public void yearButtonsAreReportedOnEachOpening() throws Exception {
        ArrayList<ComponentEvent> created = new ArrayList<>();
        ComponentListener listener = created::add;
        picker.addComponentListener(listener);
        SwingUtilities.invokeAndWait(picker::openPopup);
        // Each opening reports two events: id 1 with the shown "<" button, then id 4 with the
        // shown ">" button.
        assertEquals(1, created.get(0).getId());
        assertSame(find("<"), created.get(0).getButton());
        assertEquals(4, created.get(1).getId());
        assertSame(find(">"), created.get(1).getButton());
        picker.closePopup();
        SwingUtilities.invokeAndWait(picker::openPopup);
        // The second opening reports its own two events, making four.
        assertEquals(4, created.size());
        picker.closePopup();
        picker.removeComponentListener(listener);
        SwingUtilities.invokeAndWait(picker::openPopup);
        // Once the listener is removed, a third opening adds none.
        assertEquals(4, created.size());
    }

    @Test
    public void disablingClosesThePopupAndDrawsTheDisabledLook() throws Exception {
        SwingUtilities.invokeAndWait(picker::openPopup);
        // Disabling while the popup is open closes it, disables both the button and the field, and
        // paints the field's disabled background.
        picker.setEnabled(false);
        assertFalse(picker.isPopupOpen());
        assertFalse(button.isEnabled() || picker.getComponentDateTextField().isEnabled());
        assertEquals(picker.getSettings().getColor(DateArea.TextFieldBackgroundDisabled), picker.getComponentDateTextField().getBackground());
        SwingUtilities.invokeAndWait(picker::openPopup);
        // openPopup on a disabled picker leaves the popup closed.
        assertFalse(picker.isPopupOpen());
        picker.setEnabled(true);
        assertTrue(button.isEnabled() && picker.getComponentDateTextField().isEnabled());
        // Re-enabling brings back the valid-date background for the picker with no date.
        assertEquals(picker.getSettings().getColor(DateArea.TextFieldBackgroundValidDate), picker.getComponentDateTextField().getBackground());
    }

    @Test
    public void panelFactorysPanelIsShown() throws Exception {
        ArrayList<JPanel> made = new ArrayList<>();
        // The factory receives the picker, and its panel is recorded so the test can check that
        // this very panel is what the popup shows.
        picker.getSettings().setCalendarPanelFactory(p -> {
            made.add(new YearMonthDatePickerPanel(p));
            return made.get(0);
        });
        SwingUtilities.invokeAndWait(picker::openPopup);
        assertTrue(made.get(0).isShowing());
    }

    /**
     * invokeAndWait returns only after the press is handled, so the assertions that follow see its
     * result.
     */
    private void press(Component component) throws Exception {
        // On the event thread, where a real press arrives.
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
    }

    /**
     * Looks only in showing windows owned by the frame, so a disposed popup is skipped; returns
     * null when no button has the text.
     */
    private Component find(String text) {
        for (Window window : frame.getOwnedWindows()) {
            Component found = window.isShowing() ? YearMonthDatePickerTest.find(window, JButton.class, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 50 times at 100 ms, about five seconds. Each empty invokeAndWait lets the
        // event thread handle what is queued before the next check.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); ++i) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
        // Fails the test if the condition still does not hold.
        assertTrue(condition.getAsBoolean());
    }
}
