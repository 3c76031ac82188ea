package ru.jallezo.ngen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards press, release and click events to the matching jList1 handlers of the GUI.
 */
class GeneratorGUI$6 extends MouseAdapter {
    private final GeneratorGUI gui;

    GeneratorGUI$6(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void mousePressed(final MouseEvent e) {
        this.gui.jList1_mousePressed(e);
    }

    public void mouseReleased(final MouseEvent e) {
        this.gui.jList1_mouseReleased(e);
    }

    public void mouseClicked(final MouseEvent e) {
        this.gui.jList1_mouseClicked(e);
    }
}
