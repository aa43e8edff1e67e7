// Stand-in for Spout (org.getspout.spoutapi.gui.WidgetAnchor): where a widget is anchored on the screen.
package org.getspout.spoutapi.gui;

public enum WidgetAnchor {
    TOP_LEFT
}
