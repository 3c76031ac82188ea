package ru.jallezo.ngen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window closing to the GUI's this_windowClosing handler.
 */
class GeneratorGUI$1 extends WindowAdapter {
    private final GeneratorGUI gui;

    GeneratorGUI$1(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void windowClosing(final WindowEvent e) {
        this.gui.this_windowClosing(e);
    }
}
