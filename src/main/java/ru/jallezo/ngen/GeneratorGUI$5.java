package ru.jallezo.ngen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the popup's Delete item to the GUI's jMenuItem2_actionPerformed handler.
 */
class GeneratorGUI$5 implements ActionListener {
    private final GeneratorGUI gui;

    GeneratorGUI$5(final GeneratorGUI gui) {
        this.gui = gui;
    }

    public void actionPerformed(final ActionEvent e) {
        this.gui.jMenuItem2_actionPerformed(e);
    }
}
