package com.github.lgooddatepicker.components;

import javax.swing.JButton;

/**
 * 组件创建事件: id 1 is the popup's previous-year button, id 4 its next-year button.
 */
public class ComponentEvent {

    // The class variables.
    private int id;
    /**
     * Holds the button instance the popup shows, the same object a listener can change.
     */
    private JButton button;

    public ComponentEvent(int id, JButton button) {
        this.id = id;
        this.button = button;
    }

    public int getId() {
        return id;
    }

    public JButton getButton() {
        return button;
    }
}
