// Stand-in for Spout (org.getspout.spoutapi.gui.GenericLabel): a line of text on the screen.
package org.getspout.spoutapi.gui;

public class GenericLabel extends GenericWidget implements Label {
    private String text;

    public GenericLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Label setText(String text) {
        this.text = text;
        autoDirty();
        return this;
    }
}
