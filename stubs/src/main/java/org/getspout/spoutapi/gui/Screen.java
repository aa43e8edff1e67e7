// Stand-in for Spout (org.getspout.spoutapi.gui.Screen): a screen that keeps the widgets plug-ins attach to it; the host server implements it.
package org.getspout.spoutapi.gui;

import org.bukkit.plugin.Plugin;

public interface Screen extends Widget {
    Screen attachWidget(Plugin plugin, Widget widget);

    Widget[] getAttachedWidgets();
}
