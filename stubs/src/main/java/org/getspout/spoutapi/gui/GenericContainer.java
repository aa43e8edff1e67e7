// Stand-in for Spout (org.getspout.spoutapi.gui.GenericContainer): a widget that holds other widgets; a child is drawn only while
// its container is visible too.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.List;

public class GenericContainer extends GenericWidget implements Container {
    private final List<Widget> children = new ArrayList<Widget>();
    private WidgetAnchor align = WidgetAnchor.TOP_LEFT;

    public GenericContainer(Widget... children) {
        addChildren(children);
    }

    public Container addChildren(Widget... children) {
        for (Widget child : children) {
            this.children.add(child);
        }
        autoDirty();
        return this;
    }

    public Widget[] getChildren() {
        return children.toArray(new Widget[children.size()]);
    }

    public Container setAlign(WidgetAnchor align) {
        this.align = align;
        autoDirty();
        return this;
    }
}
