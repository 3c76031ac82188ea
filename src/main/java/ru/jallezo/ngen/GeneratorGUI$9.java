package ru.jallezo.ngen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards press, release and click events to the matching jList2 handlers of the GUI.
 */
class GeneratorGUI$9 extends MouseAdapter {
    private final GeneratorGUI gui;

    GeneratorGUI$9(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void mousePressed(final MouseEvent e) {
        this.gui.jList2_mousePressed(e);
    }

    public void mouseReleased(final MouseEvent e) {
        this.gui.jList2_mouseReleased(e);
    }

    public void mouseClicked(final MouseEvent e) {
        this.gui.jList2_mouseClicked(e);
    }
}
