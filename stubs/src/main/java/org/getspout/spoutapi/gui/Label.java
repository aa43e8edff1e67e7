// Stand-in for Spout (org.getspout.spoutapi.gui.Label): a widget that shows a line of text.
package org.getspout.spoutapi.gui;

public interface Label extends Widget {
    String getText();

    Label setText(String text);
}
