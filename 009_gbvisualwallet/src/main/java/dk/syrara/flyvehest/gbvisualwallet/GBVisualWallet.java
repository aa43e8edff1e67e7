package dk.syrara.flyvehest.gbvisualwallet;

import dk.syrara.flyvehest.gbrewarder.GBRewarder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * Requires a Vault economy to start. GB.Rewarder is optional and only adds the session and total
 * displays.
 */
public class GBVisualWallet extends JavaPlugin
{
	private GBVWCommandExecutor gbCommandExecutor;
	
	public Map<String, GenericVisualWallet> playerVisualWallets = new HashMap<String, GenericVisualWallet>();
	/**
	 * Uses the same bitmask as the saved per-player setting. With GB.Rewarder and all three config
	 * flags it is 1+2+4 = 7. Without GB.Rewarder it is at most 1.
	 */
	public int defaultVisualElements = 0;
	public GBRewarder gbRewarder;

	// Vault
    public static Economy economy = null;

	@Override
	public void onEnable()
	{
        // Stops before registering the listener, command and task, so nothing touches the null
        // economy.
        if( !setupEconomy() )
        {
        	logLine( "No economy system available, plugin not initialized!", Level.WARNING );
            setEnabled( false );
            return;
        }

        initConfiguration();
         
        getServer().getPluginManager().registerEvents( new PlayerEventListener( this ), this );

        gbCommandExecutor = new GBVWCommandExecutor(this);
        getCommand( "gbvisualwallet" ).setExecutor( gbCommandExecutor );
        
        try
		{
			// If the GB.Rewarder class can't be loaded this throws, and the catch leaves
			// gbRewarder null.
			Class.forName( "dk.syrara.flyvehest.gbrewarder.GBRewarder" );
			gbRewarder = (GBRewarder) getServer().getPluginManager().getPlugin( "GB.Rewarder" );
			
			// A plugin that is present but disabled is treated as absent.
			if( gbRewarder != null && gbRewarder.isEnabled() )
			{
				logLine( "GB.Rewarder found, enabling session/total" );
			}
			else
			{
				gbRewarder = null;
				logLine( "GB.Rewarder not found, disabling session/total" );
			}
		}
		catch( Exception e )
		{
			gbRewarder = null;
			logLine( "GB.Rewarder not found, disabling session/total" );
		}
        
        // Runs after gbRewarder is resolved, because the session and total bits are added only
        // when it is present.
        if( getConfig().getBoolean( "config.showWallet", false ) )
        {
        	++defaultVisualElements;
        }
        
        if( getConfig().getBoolean( "config.showSessionIncome", false ) && gbRewarder != null )
        {
        	defaultVisualElements += 2;
        }
        
        if( getConfig().getBoolean( "config.showTotalIncome", false ) && gbRewarder != null )
        {
        	defaultVisualElements += 4;
        }

        // First run after 60 ticks, then every 60 ticks (3 seconds at 20 ticks per second). Runs
        // off the main thread.
        getServer().getScheduler().scheduleAsyncRepeatingTask( this, new Runnable()
        {
            public void run()
            {
            	updateVisualWallets();
            }
        }, 60L, 60L );
	}

	@Override
	public void onDisable()
	{
		saveConfig();
	}

    private boolean setupEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration( net.milkbowl.vault.economy.Economy.class );
        
        if( economyProvider != null )
        {
            economy = economyProvider.getProvider();
        }

        if( economy != null )
        {
        	return true;
        }
        
        return false;
    }

    public void initConfiguration()
	{
		// Defaults are written only when no config.yml exists, so an existing file is never
		// overwritten here.
		File configFile = new File( getDataFolder() + "/config.yml" );
		
		if( !configFile.exists() )
		{
			getConfig().options().copyDefaults( true );
			saveConfig();
		}
	}
    
    /**
     * Players without SpoutCraft or without a map entry are skipped.
     */
    public void updateVisualWallets()
    {
    	SpoutPlayer[] sPlayers = SpoutManager.getOnlinePlayers();
    	
    	for( SpoutPlayer sPlayer : sPlayers )
    	{
    		if( sPlayer.isSpoutCraftEnabled() )
    		{
	    		String playerName = sPlayer.getName();

	    		if( playerVisualWallets.containsKey( playerName ) )
	    		{
	    			playerVisualWallets.get( playerName ).updateWallet();
	    		}
    		}
    	}    	
    }
	
	public void logLine(String logOutput)
	{
		logLine(logOutput, Level.INFO);
	}
	
	public void logLine(String logOutput, Level level)
	{
		getLogger().log( level, logOutput ); 
	}
}
