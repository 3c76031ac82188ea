package ru.jallezo.ngen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the popup's Add... item to the GUI's jMenuItem1_actionPerformed handler.
 */
class GeneratorGUI$4 implements ActionListener {
    private final GeneratorGUI gui;

    GeneratorGUI$4(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void actionPerformed(final ActionEvent e) {
        this.gui.jMenuItem1_actionPerformed(e);
    }
}
