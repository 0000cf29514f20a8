/*
 * Opens a window holding a single year-month picker and exits the program when that window is
 * closed.
 */
package com.github.lgooddatepicker.components;

import com.github.lgooddatepicker.yearMonth.YearMonthDatePicker;

import javax.swing.JFrame;

/**
 * 测试主界面.
 *
 */
public class Test {
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        YearMonthDatePicker picker = new YearMonthDatePicker();
        frame.add(picker);
        frame.setSize(20, 50);
        // pack() replaces the 20x50 size set just above with the picker's preferred size.
        frame.pack();
        frame.setVisible(true);
    }
}
