package ru.jallezo.ngen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards presses of the Generate button to the GUI's jButton1_actionPerformed handler.
 */
class GeneratorGUI$2 implements ActionListener {
    private final GeneratorGUI gui;

    GeneratorGUI$2(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void actionPerformed(final ActionEvent e) {
        this.gui.jButton1_actionPerformed(e);
    }
}
