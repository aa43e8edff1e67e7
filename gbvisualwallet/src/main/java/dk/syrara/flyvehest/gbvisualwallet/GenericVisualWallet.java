/*
 * Spout GUI container for one player that shows up to three labels: wallet balance, session income
 * and all-time income. The enabled labels are held in a three-bit set decoded from an integer
 * mask. Each enable, disable or toggle call changes that set and then re-renders through
 * updateWallet, and getEnabledDisplays turns the set back into a mask for saving. Session and
 * total need the plugin's GBRewarder reference; without it only the wallet label is filled.
 */
package dk.syrara.flyvehest.gbvisualwallet;

import dk.syrara.flyvehest.gbrewarder.GBRewarder;

import java.util.BitSet;

import org.getspout.spoutapi.gui.GenericContainer;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.gui.WidgetAnchor;

public class GenericVisualWallet extends GenericContainer
{
	private GBVisualWallet _gbPlugin;
	private GenericLabel[] _labels;
	private String _ownerName;
	private boolean _visible;
	/**
	 * Bit 0 is wallet, bit 1 is session and bit 2 is total, matching the enum indexes.
	 */
	private BitSet _enabledDisplays;

	public enum Displays
	{
		/**
		 * The index of ALL is never used as a bit, because every method tests for ALL and treats
		 * it as a range instead.
		 */
		WALLET( 0 ), SESSION( 1 ), TOTAL( 2 ), ALL( 99 );

		private int index;

		Displays(int index)
		{
			this.index = index;
		}
	}
	
	public GenericVisualWallet( GBVisualWallet plugin, String ownerName, int enabledDisplays )
	{
		_gbPlugin = plugin;
		_ownerName = ownerName;
		_visible = true;
		_enabledDisplays = new BitSet( 3 );
		
		// Decodes the mask one bit at a time; for example, 5 (binary 101) enables wallet and total
		// but not session.
		if( ( enabledDisplays & 1 ) == 1 )
		{
			_enabledDisplays.set( 0, true );
		}

		if( ( enabledDisplays & 2 ) == 2 )
		{
			_enabledDisplays.set( 1, true );
		}
		
		if( ( enabledDisplays & 4 ) == 4 )
		{
			_enabledDisplays.set( 2, true );
		}
		
		_labels = new GenericLabel[3];
        // Labels start empty with auto-dirty off, so text changes reach the client only when
        // updateWallet marks the container dirty.
        addChildren( new Widget[] {
        		_labels[0] = (GenericLabel) new GenericLabel( "" ).setAutoDirty( false ),
                _labels[1] = (GenericLabel) new GenericLabel( "" ).setAutoDirty( false ),
                _labels[2] = (GenericLabel) new GenericLabel( "" ).setAutoDirty( false ) } )
                .setAlign( WidgetAnchor.TOP_LEFT ).setHeight( 27 ).setAutoDirty( false )
                .setX( 2 ).setY( 2 );
	}

	public void enableDisplay( Displays display )
	{
		if( display != GenericVisualWallet.Displays.ALL )
		{
			_enabledDisplays.set( display.index, true );
		}
		else
		{
			_enabledDisplays.set( 0, _enabledDisplays.size(), true );
		}
		
		updateWallet();
	}

	public void disableDisplay( Displays display )
	{
		if( display != GenericVisualWallet.Displays.ALL )
		{
			_enabledDisplays.set( display.index, false );
		}
		else
		{
			_enabledDisplays.set( 0, _enabledDisplays.size(), false );
		}
		
		updateWallet();
	}
	
	public void toggleDisplay( Displays display )
	{
		if( display != GenericVisualWallet.Displays.ALL )
		{
			_enabledDisplays.flip( display.index );
		}
		else
		{
			// Flips each of bits 0 to 2 separately; with only wallet on, the result is session and
			// total on and wallet off.
			_enabledDisplays.flip( 0, 3 );
		}
		
		updateWallet();
	}
	
	public void toggleVisibility()
	{
		_visible = !_visible;
		updateWallet();
	}

	/**
	 * Enabled elements fill the labels from the top with no gaps: with wallet off and session and
	 * total on, session goes to label 0, total to label 1, and label 2 is cleared.
	 */
	public void updateWallet()
	{
		int labelEnumerator = 0;
		setVisible( _visible );
		
		if( _visible )
		{
			if( _enabledDisplays.get( 0 ) )
			{
				_labels[labelEnumerator].setText( "Wallet: " + GBVisualWallet.economy.format( GBVisualWallet.economy.getBalance( _ownerName ) ) );
				++labelEnumerator;
			}

			if( _gbPlugin.gbRewarder != null )
			{
				if( _enabledDisplays.get( 1 ) )
				{
					_labels[labelEnumerator].setText( "Session: " + GBRewarder.economy.format( _gbPlugin.gbRewarder.incomeTracker.GetSessionIncome( _ownerName ) ) );
					++labelEnumerator;
				}
	
				if( _enabledDisplays.get( 2 ) )
				{
					_labels[labelEnumerator].setText( "Total: " + GBRewarder.economy.format( _gbPlugin.gbRewarder.incomeTracker.GetAllTimeIncome( _ownerName ) ) );
					++labelEnumerator;
				}
			}
		
			// Clear labels that are not in use
			for( ; labelEnumerator < _labels.length; ++labelEnumerator )
			{
				_labels[labelEnumerator].setText( "" );
			}
		}
		
		// Because auto-dirty is off, changes to labels and visibility are sent only after this.
		setDirty( true );
	}
	
	/**
	 * Rebuilds the mask as a sum of 2^i for each set bit. Without GBRewarder, only the wallet
	 * value 1 can be returned, so session and total settings are left out of the stored value.
	 */
	public int getEnabledDisplays()
	{
		int bitInteger = 0;
		
		if( _gbPlugin.gbRewarder != null )
		{
			for( int i = 0; i < 3; ++i )
			{
				if( _enabledDisplays.get( i ) )
				{
					bitInteger += Math.pow( 2, i );
				}
			}
		}
		else
		{
			if( _enabledDisplays.get( 0 ) )
			{
				bitInteger = 1;
			}
		}
			
		return bitInteger;
	}
}
