// Stand-in for Spout (org.getspout.spoutapi.gui.Widget): something drawn on a player's screen.
package org.getspout.spoutapi.gui;

public interface Widget {
    Widget setX(int x);

    Widget setY(int y);

    Widget setHeight(int height);

    boolean isVisible();

    Widget setVisible(boolean visible);

    void setDirty(boolean dirty);

    Widget setAutoDirty(boolean dirty);
}
