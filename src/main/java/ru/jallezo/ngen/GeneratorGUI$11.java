package ru.jallezo.ngen;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses to the GUI's jList2_keyPressed handler.
 */
class GeneratorGUI$11 extends KeyAdapter {
    private final GeneratorGUI gui;

    GeneratorGUI$11(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void keyPressed(final KeyEvent e) {
        this.gui.jList2_keyPressed(e);
    }
}
