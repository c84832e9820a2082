package me.ixdalor.WelcomeMessage;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class WelcomeMessage extends JavaPlugin {

	// Custom Plugin Objects
	private static final Logger log = Logger.getLogger("MINECRAFT");
	private final WelcomeMessagePlayerListener playerListener = new WelcomeMessagePlayerListener(this);
	protected FileConfiguration config;
	
		public void onEnable(){
			loadConfiguration();
			
			// Event registering
			
			PluginManager pm = getServer().getPluginManager();
			
			pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);
			
			// Plugin startup logic
			   
            PluginDescriptionFile plug = this.getDescription();
            String PluginName = plug.getName();
            String PluginVersion = plug.getVersion();
                   
            log.info("[" + PluginName + "] " + PluginVersion +" is enabled.");
	      
		}
		
		public void onDisable(){
			
			// Plugin shutdown logic
			
			 PluginDescriptionFile pff = this.getDescription();
	            String PluginName = pff.getName();
	            String PluginVersion = pff.getVersion();
	                   
	            log.info("[" + PluginName + "] " + PluginVersion + " is disabled."); 
	      
		}
		
		public void loadConfiguration() {
			// config must be assigned before addDefault, which writes into it.
			config = getConfig();
			addDefault();
			config.options().copyDefaults(true);
			// Writes the file, so later starts skip the defaults.
			saveConfig();
			}
			
				
			
		 private void addDefault() {
			 // The path is relative to the server's working directory. Defaults are set only when
			 // this file is absent, so a saved file's values are never overwritten, and keys
			 // missing from it are not added back.
			 File configFile = new File("plugins" + File.separator + this.getDescription().getName() +File.separator +"config.yml");
				if (!configFile.exists()) {
					
					config.set("Message Color", "DARK_PURPLE");
					config.set("Message", "Welcome to the server!");
					config.set("Use Sender", true);
					config.set("Sender Name", "[Server] ");
					config.set("Sender Color", "GOLD");
				}
				
				//Default Config
		 }
}
