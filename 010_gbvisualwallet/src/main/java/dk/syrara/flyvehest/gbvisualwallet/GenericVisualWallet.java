package dk.syrara.flyvehest.gbvisualwallet;

import dk.syrara.flyvehest.gbrewarder.GBRewarder;

import java.util.BitSet;

import org.getspout.spoutapi.gui.GenericContainer;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.WidgetAnchor;

/**
 * Spout HUD container for one player, with three labels for wallet balance, session income and
 * all-time income.
 */
public class GenericVisualWallet extends GenericContainer {
	
	/**
	 * index is the bit position in the enabled set and in the saved mask. ALL is handled
	 * separately and never used as an index.
	 */
	public enum Displays {
		WALLET(0),
		SESSION(1),
		TOTAL(2),
		ALL(99);
		
		private int index;
		
		Displays(int index) {
			this.index = index;
		}
	}
	
	private GBVisualWallet _gbPlugin;
	private GenericLabel[] _labels;
	private String _ownerName;
	private boolean _visible;
	private BitSet _enabledDisplays;
	
	public GenericVisualWallet(GBVisualWallet plugin, String ownerName, int enabledDisplays) {
		_gbPlugin = plugin;
		_ownerName = ownerName;
		_visible = true;
		// Decodes the saved mask, ignoring higher bits. For example, 6 enables session and total.
		_enabledDisplays = new BitSet(3);
		if ((enabledDisplays & 1) == 1) { _enabledDisplays.set(0, true); }
		if ((enabledDisplays & 2) == 2) { _enabledDisplays.set(1, true); }
		if ((enabledDisplays & 4) == 4) { _enabledDisplays.set(2, true); }
		
		_labels = new GenericLabel[3];

		addChildren(
			_labels[0] = (GenericLabel) new GenericLabel("").setAutoDirty(false),
			_labels[1] = (GenericLabel) new GenericLabel("").setAutoDirty(false),
			_labels[2] = (GenericLabel) new GenericLabel("").setAutoDirty(false)).setAlign(WidgetAnchor.TOP_LEFT).setHeight(27).setAutoDirty(false).setX(2).setY(2);
	}
	
	public void enableDisplay(Displays display) {
		if (display != Displays.ALL)
		{
			_enabledDisplays.set(display.index, true);
		} else {
			_enabledDisplays.set(0, _enabledDisplays.size(), true);
		}
		updateWallet();
	}
	
	public void disableDisplay(Displays display) {
		if (display != Displays.ALL) 
		{
			_enabledDisplays.set(display.index, false);
		} else {
			_enabledDisplays.set(0, _enabledDisplays.size(), false);
		}
		updateWallet();
	}
	
	public void toggleDisplay(Displays display) {
		if (display != Displays.ALL) 
		{
			_enabledDisplays.flip(display.index);
		} else {
			// Each of the three elements flips on its own. Wallet on with session and total off
			// becomes wallet off with session and total on.
			_enabledDisplays.flip(0, 3);
		}
		updateWallet();
	}
	
	public void toggleVisibility() {
		_visible = !visible;
		updateWallet();
	}
	
	public void updateWallet() {
		// Enabled elements fill the labels from the top in a fixed order with no gaps. If only
		// total is enabled, it appears in the first label. Unused labels are blanked.
		int labelEnumerator = 0;
		setVisible(_visible);
		if (_visible) { 
			if (_enabledDisplays.get(0)) {
				_labels[labelEnumerator].setText("Wallet: "+GBVisualWallet.economy.format(GBVisualWallet.economy.getBalance(_ownerName)));
				labelEnumerator++;
			}
			// Without GB.Rewarder, a set session or total bit shows nothing.
			if (_gbPlugin.gbRewarder != null && _enabledDisplays.get(1)) {
				_labels[labelEnumerator].setText("Session: "+GBRewarder.economy.format(_gbPlugin.gbRewarder.incomeTracker.GetSessionIncome(_ownerName)));
				labelEnumerator++;
			}
			if (_gbPlugin.gbRewarder != null && _enabledDisplays.get(2)) {
				_labels[labelEnumerator].setText("Total: "+GBRewarder.economy.format(_gbPlugin.gbRewarder.incomeTracker.GetAllTimeIncome(_ownerName)));
				labelEnumerator++;
			}
			for (int i = labelEnumerator; i < _labels.length;i++) {
				_labels[i].setText("");
			}
		}
		// Auto-dirty is off for the labels and the container, so updates are marked dirty
		// explicitly here.
		setDirty(true);
	}
	
	/**
	 * Encodes back to the mask read by the constructor, so wallet and total give 5. Without
	 * GB.Rewarder only the wallet bit is returned, so saving drops the session and total choices.
	 */
	public int getEnabledDisplays() {
		int bitInteger = 0;
		if (_gbPlugin.gbRewarder != null) {
			for (int i = 0; i < 3; i++) {
				if (_enabledDisplays.get(i)) {
					bitInteger+=Math.pow(2.0, (double)i);
				}
			}
			return bitInteger;
		} else 
			{
			if (_enabledDisplays.get(0)) {bitInteger=1;}
			return bitInteger;
		}
	}

}
