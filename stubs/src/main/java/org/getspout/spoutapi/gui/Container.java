// Stand-in for Spout (org.getspout.spoutapi.gui.Container): a widget that holds other widgets.
package org.getspout.spoutapi.gui;

public interface Container extends Widget {
    Container addChildren(Widget... children);

    Widget[] getChildren();

    Container setAlign(WidgetAnchor align);
}
