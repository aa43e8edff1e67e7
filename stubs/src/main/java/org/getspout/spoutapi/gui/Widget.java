// Stand-in for Spout (org.getspout.spoutapi.gui.Widget): something drawn on a player's screen.
package org.getspout.spoutapi.gui;

public interface Widget {
    int getX();

    int getY();

    Widget setX(int x);

    Widget setY(int y);

    int getWidth();

    int getHeight();

    Widget setWidth(int width);

    Widget setHeight(int height);

    boolean isVisible();

    Widget setVisible(boolean visible);

    boolean isDirty();

    void setDirty(boolean dirty);

    Widget setAutoDirty(boolean dirty);

    WidgetAnchor getAnchor();

    Widget setAnchor(WidgetAnchor anchor);
}
