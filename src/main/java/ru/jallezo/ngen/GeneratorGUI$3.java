package ru.jallezo.ngen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards presses of the Arguments... button to the GUI's jButton2_actionPerformed handler.
 */
class GeneratorGUI$3 implements ActionListener {
    private final GeneratorGUI gui;

    GeneratorGUI$3(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void actionPerformed(final ActionEvent e) {
        this.gui.jButton2_actionPerformed(e);
    }
}
