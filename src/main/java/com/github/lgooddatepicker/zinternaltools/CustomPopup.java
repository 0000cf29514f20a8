package com.github.lgooddatepicker.zinternaltools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * An undecorated window that shows a picker's popup. It closes on hide(), on Escape, and when it loses the focus.
 */
public class CustomPopup {

    /**
     * CustomPopupCloseListener, Hears once when a popup has been closed.
     */
    public interface CustomPopupCloseListener {

        public void zEventCustomPopupWasClosed(CustomPopup popup);
    }

    // The class variables.
    private JWindow window;
    private CustomPopupCloseListener closeListener;
    /**
     * Lets hide() run only once, although Escape, focus loss and callers may all reach it.
     */
    private boolean closed = false;

    /**
     * Builds the popup window, already sized to its contents. A null border means a plain line border.
     */
    public CustomPopup(JComponent contents, Window topWindow, CustomPopupCloseListener closeListener, Border borderOrNull) {
        this.closeListener = closeListener;
        // Owned by the top window, so the popup appears in that window's getOwnedWindows().
        window = new JWindow(topWindow);
        // Put the contents inside the border.
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder((borderOrNull == null) ? BorderFactory.createLineBorder(Color.gray) : borderOrNull);
        contentPane.add(contents, BorderLayout.CENTER);
        window.setContentPane(contentPane);
        // Escape closes the popup.
        contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hide");
        // Escape is bound on the content pane for an ancestor of the focused component, so it
        // works whichever child holds the focus.
        contentPane.getActionMap().put("hide", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hide();
            }
        });
        // A click elsewhere takes the focus away, which closes the popup.
        window.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                hide();
            }
        });
        // Packed here so getBounds() reports the final size before show(), letting the caller
        // place the popup first.
        window.pack();
    }

    public Rectangle getBounds() {
        return window.getBounds();
    }

    public void setLocation(int x, int y) {
        window.setLocation(x, y);
    }

    public void show() {
        window.setVisible(true);
    }

    /**
     * hide, Closes the window and tells the close listener, only the first time.
     */
    public void hide() {
        if (closed) {
            return;
        }
        // Set before dispose and the listener call, so a nested call made during either returns at
        // once.
        closed = true;
        window.dispose();
        // The listener must not be null; it is called once per popup.
        closeListener.zEventCustomPopupWasClosed(this);
    }
}
