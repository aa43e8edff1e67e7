// Stand-in for Spout (org.getspout.spoutapi.gui.GenericWidget): position, size, visibility and the dirty flag of a widget. A dirty
// widget is sent to the client again; with auto-dirty on, every change makes it dirty.
package org.getspout.spoutapi.gui;

public abstract class GenericWidget implements Widget {
    private int x;
    private int y;
    private int height;
    private boolean visible = true;
    private boolean dirty = true;
    private boolean autoDirty = true;

    protected void autoDirty() {
        if (autoDirty) {
            dirty = true;
        }
    }

    public Widget setX(int x) {
        this.x = x;
        autoDirty();
        return this;
    }

    public Widget setY(int y) {
        this.y = y;
        autoDirty();
        return this;
    }

    public Widget setHeight(int height) {
        this.height = height;
        autoDirty();
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public Widget setVisible(boolean visible) {
        this.visible = visible;
        autoDirty();
        return this;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public Widget setAutoDirty(boolean autoDirty) {
        this.autoDirty = autoDirty;
        return this;
    }
}
