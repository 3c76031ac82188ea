package ru.jallezo.ngen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the popup's Edit... item to the GUI's jMenuItem3_actionPerformed handler.
 */
class GeneratorGUI$7 implements ActionListener {
    private final GeneratorGUI gui;

    GeneratorGUI$7(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void actionPerformed(final ActionEvent e) {
        this.gui.jMenuItem3_actionPerformed(e);
    }
}
