// Stand-in for Spout (org.getspout.spoutapi.gui.WidgetAnchor): where a widget is anchored on the screen.
package org.getspout.spoutapi.gui;

public enum WidgetAnchor {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
