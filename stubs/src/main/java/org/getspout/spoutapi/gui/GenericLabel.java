// Stand-in for Spout (org.getspout.spoutapi.gui.GenericLabel): a line of text on the screen.
package org.getspout.spoutapi.gui;

public class GenericLabel extends GenericWidget implements Label {
    private String text;
    private WidgetAnchor align = WidgetAnchor.TOP_LEFT;

    public GenericLabel() {
        this("");
    }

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

    public WidgetAnchor getAlign() {
        return align;
    }

    public Label setAlign(WidgetAnchor align) {
        this.align = align;
        autoDirty();
        return this;
    }
}
