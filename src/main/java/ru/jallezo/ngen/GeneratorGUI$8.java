package ru.jallezo.ngen;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses to the GUI's jList1_keyPressed handler.
 */
class GeneratorGUI$8 extends KeyAdapter {
    private final GeneratorGUI gui;

    GeneratorGUI$8(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void keyPressed(final KeyEvent e) {
        this.gui.jList1_keyPressed(e);
    }
}
