package com.github.lgooddatepicker.components;

/**
 * 组件监听器: hears about the components that a picker creates, such as the popup's year buttons.
 */
public interface ComponentListener {

    /**
     * A component was created, for example when the popup opens.
     *
     * @param event the event.
     */
    public void componentCreated(ComponentEvent event);
}
