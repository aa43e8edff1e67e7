// Stand-in for Spout (org.getspout.spoutapi.gui.InGameHUD): the screen a player sees while playing.
package org.getspout.spoutapi.gui;

public interface InGameHUD extends Screen {
}
