/*
 * Bukkit plugin main class that keeps the welcome and tip settings in config.yml and the names of
 * already-greeted players in past_players.yml. On enable it makes sure config.yml exists with
 * defaults, loads the saved names into pastPlayers, and registers a join listener that hands each
 * joining player to a new MessageThread. The /wm command lets operators change settings: each call
 * reloads config.yml from disk, sets one key and writes the file back through saveConfigFile.
 * MessageThread also uses saveConfigFile, and it extends pastPlayers and saves it with
 * savePastPlayersFile.
 */
package me.ixdalor.WelcomeMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class WelcomeMessage extends JavaPlugin {
	/**
	 * Set in onEnable so the anonymous join listener can pass the plugin to each MessageThread.
	 */
	private static WelcomeMessage instance;
	private static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * Names of players already greeted, loaded at enable, appended by MessageThread threads and
	 * written under the "Past Players" key.
	 */
	protected ArrayList<String> pastPlayers = new ArrayList<String>();
	private final WelcomeMessagePlayerListener playerListener = new WelcomeMessagePlayerListener(this);
	/**
	 * Assigned only by loadConfiguration from Bukkit's getConfig; onCommand declares its own local
	 * config that shadows this field.
	 */
	protected FileConfiguration config;
	
	/*
	 * Variables
	 */
	private String nameTag = "@p";
	/**
	 * Accepted names for the colour commands. They are matched case-sensitively, so "gold" is
	 * rejected, and each must be a ChatColor constant because the stored value later goes to
	 * ChatColor.valueOf.
	 */
	public String[] colours = {"BLACK", "DARK_BLUE", "DARK_GREEN", "DARK_AQUA", "DARK_RED", "DARK_PURPLE", "GOLD", "GRAY", "DARK_GRAY", "BLUE", "GREEN", "AQUA", "RED", "LIGHT_PURPLE", "YELLOW", "WHITE"};

	@Override
	public void onEnable(){
		// Must be set before the listener is registered, since the listener reads it on every
		// join.
		instance = this;
		// Creates config.yml with defaults when it is absent; the returned File is not kept
		// because each reader reloads the file itself.
		this.loadConfig();
		this.loadPastPlayers();
		this.getServer().getPluginManager().registerEvents(new Listener() {
			@SuppressWarnings("unused")
			@EventHandler
			public void onPlayerJoin(PlayerJoinEvent e) {
				// One thread per join, so the sleeps inside MessageThread run off the event
				// thread.
				MessageThread messageThread = new MessageThread(e.getPlayer(), instance);
				messageThread.startThread();
			}
		}, this);

		// Plugin startup logic

		PluginDescriptionFile plug = this.getDescription();
		String PluginName = plug.getName();
		String PluginVersion = plug.getVersion();

		log.info("[" + PluginName + "] " + PluginVersion +" is enabled.");
	}

	public void onDisable(){

		// Plugin shutdown logic

		PluginDescriptionFile plug = this.getDescription();
		String PluginName = plug.getName();
		String PluginVersion = plug.getVersion();

		log.info("[" + PluginName + "] " + PluginVersion + " is disabled.");
	}

	/**
	 * Bukkit-managed config path: it takes getConfig, adds five starting keys when the file is
	 * missing, copies defaults and saves; onEnable calls loadConfig instead.
	 */
	public void loadConfiguration() {
		config = getConfig();
		addDefault();
		config.options().copyDefaults(true);
		saveConfig();
	}

	private void addDefault() {
		// This path is relative to the working directory and built from the plugin name; the keys
		// are set only when that file does not exist yet.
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

	/* (non-Javadoc)
	 * @see org.bukkit.plugin.java.JavaPlugin#onCommand(org.bukkit.command.CommandSender, org.bukkit.command.Command, java.lang.String, java.lang.String[])
	 * All the command methods that check for player permission etc ...
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		//setup
		FileConfiguration config = YamlConfiguration.loadConfiguration(loadConfig());

		// Only /wm with at least one argument runs a subcommand; anything else falls to the help
		// branch.
		if(label.equalsIgnoreCase("wm") && args.length > 0){
			// Both branches require operator status, and non-ops only see the red refusal.
			if(sender.isOp()){
				if(args[0].equalsIgnoreCase("message")){
					String msg = "";

					// Joins the remaining words, each followed by a space, so "/wm message Hi @p"
					// stores "Hi @p ". The @p is kept and replaced per player when the message is
					// sent.
					for(int i = 1; i < args.length;i++){
						msg += args[i] + " ";
					}
					config.set("Message", msg);
					// A failed write leaves config.yml unchanged, tells the sender, and returns
					// before the success message.
					if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}

					sender.sendMessage("Message Saved");
					log.info(sender.getName() + " Has set a new welcome message: " + msg);
					return true;
				}

				/*
				 * Changes the tip of the day message from config.
				 */
				if(args[0].equalsIgnoreCase("tip-message")){
					String msg = "";

					for(int i = 1; i < args.length;i++){
						msg += args[i] + " ";
					}
					// The dotted key nests Message under the Tip section in the YAML file.
					config.set("Tip.Message", msg);
					if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}

					sender.sendMessage("Message Saved");
					log.info(sender.getName() + " Has set a new Tip of the Day message: " + msg);
					return true;
				}

				/*
				 * Change the color of the message command only takes one argument exp: /wm message-color LIGHT_PURPLE
				 */
				if(args[0].equalsIgnoreCase("message-color") || args[0].equalsIgnoreCase("message-colour")){
					// Needs exactly one colour argument; with any other count nothing is sent and
					// control reaches the final return true.
					if(args.length == 2){
						// List.contains uses equals, so the name must be upper case as written in
						// colours.
						if(Arrays.asList(colours).contains(args[1])){
							config.set("Message Color", args[1]);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}

							sender.sendMessage("Color Saved");
							log.info(sender.getName() + " Has set a new message color: " + args[1]);
							return true;
						}else{sender.sendMessage("That colour does not exist");sender.sendMessage("For a list of colors type /wm color");}
					}				
				}
				
				/*
				 * Changes the tip of the day message color
				 */
				if(args[0].equalsIgnoreCase("tip-message-color") || args[0].equalsIgnoreCase("tip-message-colour")){
					if(args.length == 2){
						if(Arrays.asList(colours).contains(args[1])){
							config.set("Tip.Message Color", args[1]);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}

							sender.sendMessage("Color Saved");
							log.info(sender.getName() + " Has set a new Tip of the Day color: " + args[1]);
							return true;
						}else{sender.sendMessage("That colour does not exist");sender.sendMessage("For a list of colors type /wm color");}
					}					
				}

				/*
				 * Setting sender use exp: /wm sender-use true/false
				 */
				if(args[0].equalsIgnoreCase("sender-use")){
					if(args.length == 2){
						try{
							// parseBoolean returns true only for "true" in any case; any other
							// text, including "yes", stores false.
							Boolean use = Boolean.parseBoolean(args[1]);
							config.set("Use Sender", use);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}
							sender.sendMessage("Sender use Saved");
							log.info(sender.getName() + " Has changed the use of sender to: " + use);
							return true;		
						}catch(Exception e){ sender.sendMessage("Must be a true or false"); return true;}
					}				
				}
				/*
				 * Whether the tip message is shown to new players as well
				 */
				if(args[0].equalsIgnoreCase("tip-all")){
					// Sets whether new players also get the tip; otherwise MessageThread shows it
					// only to names already in pastPlayers.
					if(args.length == 2){
						try{
							Boolean use = Boolean.parseBoolean(args[1]);
							config.set("Tip.New Players As Well", use);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}
							sender.sendMessage("tip all use saved");
							log.info(sender.getName() + " Has changed the use of tip all to: " + use);
							return true;	
						}catch(Exception e){ sender.sendMessage("Must be a true or false"); return true;}
					}
				}

				/*
				 * Enables or disables the tip of the day message.
				 */
				if(args[0].equalsIgnoreCase("use-tip")){
					if(args.length == 2){
						try{
							Boolean use = Boolean.parseBoolean(args[1]);
							config.set("Tip.Use Tip of the Day", use);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}
							sender.sendMessage("tip use saved");
							log.info(sender.getName() + " Has changed the use of tip to: " + use);
							return true;
						}catch(Exception e){ sender.sendMessage("Must be a true or false"); return true;}
					}
				}

				/*
				 * Use Message for All Players or just New Players
				 */
				if(args[0].equalsIgnoreCase("message-all")){
					if(args.length == 2){
						try{
							Boolean use = Boolean.parseBoolean(args[1]);
							// With false, only names missing from pastPlayers are welcomed, and
							// MessageThread starts recording each greeted name.
							config.set("Message All", use);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}
							sender.sendMessage("message all Saved");
							log.info(sender.getName() + " Has changed the use of New Players Only to: " + use);
							return true;	
						}catch(Exception e){ sender.sendMessage("Must be a true or false"); return true;}
					}
				}
				/*
				 * Setting tip sender use exp: /wm tip-sender-use true/false
				 */
				if(args[0].equalsIgnoreCase("tip-sender-use")){
					if(args.length == 2){
						try{
							Boolean use = Boolean.parseBoolean(args[1]);
							config.set("Tip.Use Sender", use);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}
							sender.sendMessage("Sender use Saved");
							log.info(sender.getName() + " Has changed the use of Tip of the Day sender to: " + use);
							return true;
						}catch(Exception e){ sender.sendMessage("Must be a true or false"); return true;}
					}				
				}
				/*
				 * All possible colors
				 */
				if(args[0].equalsIgnoreCase("colour") || args[0].equalsIgnoreCase("color")){
					sender.sendMessage("Here are a list of color choices:");
					// Each name is printed in its own colour as a live sample.
					sender.sendMessage(ChatColor.BLACK + "BLACK " + ChatColor.DARK_BLUE + "DARK_BLUE " + ChatColor.DARK_GREEN + "DARK_GREEN " + ChatColor.DARK_AQUA + "DARK_AQUA " + ChatColor.DARK_RED + "DARK_RED " + ChatColor.DARK_PURPLE + "DARK_PURPLE " + ChatColor.GOLD + "GOLD " + ChatColor.GRAY + "GRAY " + ChatColor.DARK_GRAY + "DARK_GRAY " + ChatColor.BLUE + "BLUE " + ChatColor.GREEN + "GREEN " + ChatColor.AQUA + "AQUA " + ChatColor.RED + "RED " + ChatColor.LIGHT_PURPLE + "LIGHT_PURPLE " + ChatColor.YELLOW + "YELLOW " + ChatColor.WHITE + "WHITE");
					return true;			
				}
				
				/*
				 * Changes the color of the senders name
				 */
				if(args[0].equalsIgnoreCase("sender-color") || args[0].equalsIgnoreCase("sender-colour")){
					if(args.length == 2){
						if(Arrays.asList(colours).contains(args[1])){
							config.set("Sender Color", args[1]);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}

							sender.sendMessage("Color Saved");
							log.info(sender.getName() + " Has set a new sender color:" + args[1]);
							return true;
						}else{sender.sendMessage("That color does not exist");sender.sendMessage("For a list of colors type /wm color");}
					}				
				}
				
				/*
				 * Changes the color of the senders name for the tip message
				 */
				if(args[0].equalsIgnoreCase("tip-sender-color") || args[0].equalsIgnoreCase("tip-sender-colour")){
					if(args.length == 2){
						if(Arrays.asList(colours).contains(args[1])){
							config.set("Tip.Sender Color", args[1]);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}

							sender.sendMessage("Color Saved");
							log.info(sender.getName() + " Has set a new Tip of the Day sender color:" + args[1]);
							return true;
						}else{sender.sendMessage("That color does not exist");sender.sendMessage("For a list of colors type /wm color");}
					}				
				}
				
				/*
				 * Change the name of the sender
				 */
				if(args[0].equalsIgnoreCase("sender-name")){
					String msg = "";

					for(int i = 1; i < args.length;i++){
						msg += args[i] + " ";
					}
					config.set("Sender Name", msg);
					if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}

					sender.sendMessage("Sender name has been saved");
					log.info(sender.getName() + " Has set a new sender name: " + msg);
					return true;
				}
				
				/*
				 * Change the name of the tip sender
				 */
				if(args[0].equalsIgnoreCase("tip-sender-name")){
					String msg = "";

					for(int i = 1; i < args.length;i++){
						msg += args[i] + " ";
					}
					config.set("Tip.Sender Name", msg);
					if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}

					sender.sendMessage("Sender name has been saved");
					log.info(sender.getName() + " Has set a new Tip of the Day sender name: " + msg);
					return true;
				}
				
				/*
				 * test out how the message will look with the changes applied.
				 */
				if(args[0].equalsIgnoreCase("display")){
					String messageColor = config.getString("Message Color", "DARK_PURPLE");
					// @p is replaced with the sender's name, or with "Console" when the command
					// comes from the console, to preview the line as a player would see it.
					String message = config.getString("Message", "Welcome to the server @p!").replaceAll(nameTag, (sender instanceof Player) ? ((Player) sender).getName() : "Console");
					Boolean use = config.getBoolean("Use Sender", true);
					String senderName = config.getString("Sender Name", "[Server] ").replaceAll(nameTag, (sender instanceof Player) ? ((Player) sender).getName() : "Console");
					String senderColor = config.getString("Sender Color", "GOLD");
					if(use){
						// valueOf needs a valid constant name; the colour commands store only
						// names from colours.
						sender.sendMessage(ChatColor.valueOf(senderColor) + senderName + " " +  ChatColor.valueOf(messageColor) + message);
					}else{
						// Without a sender part, the line is only the coloured message.
						sender.sendMessage(ChatColor.valueOf(messageColor) + message);
					}
				}
				
				/*
				 * Test out how the tip message will look with the changes applied.
				 */
				else if(args[0].equalsIgnoreCase("tip-display")){
					String messageColor = config.getString("Tip.Message Color", "DARK_PURPLE");
					String message = config.getString("Tip.Message", "Tip of the day: Have fun!").replaceAll(nameTag, (sender instanceof Player) ? ((Player) sender).getName() : "Console");
					Boolean use = config.getBoolean("Tip.Use Sender", true);
					String senderName = config.getString("Tip.Sender Name", "[Server] ").replaceAll(nameTag, (sender instanceof Player) ? ((Player) sender).getName() : "Console");
					String senderColor = config.getString("Tip.Sender Color", "GOLD");
					if(use){
						sender.sendMessage(ChatColor.valueOf(senderColor) + senderName + " " +  ChatColor.valueOf(messageColor) + message);
					}else{
						sender.sendMessage(ChatColor.valueOf(messageColor) + message);
					}
				}
				
				/*
				 * Enables you to make a delay between when the player joined and when the message was shown
				 */
				else if(args[0].equalsIgnoreCase("delay")){
					try{					
						// A missing args[1] throws ArrayIndexOutOfBoundsException, which is caught
						// below with the same message as a non-number.
						int sleep = Integer.parseInt(args[1]);
						// Accepts 0 to 10 seconds inclusive, so 11 is rejected; MessageThread
						// multiplies the value by 1000.
						if(sleep >=0 && sleep < 11){
							config.set("Message Delay", sleep);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}
							sender.sendMessage("Delay amount has been saved");
						}else{
							sender.sendMessage("Must be a valid number between 0-10");
						}
					}catch(NumberFormatException | ArrayIndexOutOfBoundsException nfe){
						sender.sendMessage("Must be a valid number between 0-10");
					}
				}
				
				/*
				 * Enables you to make a delay on the tip of the day message.
				 */
				else if(args[0].equalsIgnoreCase("tip-delay")){
					try{					
						int sleep = Integer.parseInt(args[1]);
						// Same 0 to 10 rule; MessageThread waits this long after the welcome step.
						if(sleep >=0 && sleep < 11){
							config.set("Tip.Message Delay", sleep);
							if(!saveConfigFile(config)){ sender.sendMessage("Unable to save config.yml"); return true;}
							sender.sendMessage("Tip Delay amount has been saved");
						}else{
							sender.sendMessage("Must be a valid number between 0-10");
						}
					}catch(NumberFormatException | ArrayIndexOutOfBoundsException nfe){
						sender.sendMessage("Must be a valid number between 0-10");
					}
				}

				// Reached after display, delay, unknown subcommands, and setters given the wrong
				// argument count, so Bukkit never prints its usage text.
				return true;
			}else{
				sender.sendMessage(ChatColor.RED + "You need to be an OP to use these commands!");
				return true;
			}
		}else{
			// Lists the subcommands; the tip variants are described by their tip- prefix rather
			// than one by one.
			if(sender.isOp()){
				sender.sendMessage("/wm [message] new message");
				sender.sendMessage("/wm [sender-use] true|false");
				sender.sendMessage("/wm [message-color] color in caps exp: DARK_PURPLE");
				sender.sendMessage("/wm [sender-name] new name");
				sender.sendMessage("/wm [sender-color] color in caps exp: AQUA");
				sender.sendMessage("/wm [display] displays the welcome message");
				sender.sendMessage("/wm [color] displays a list of available colors");
				sender.sendMessage("/wm [delay] delay amount 0-10");
				sender.sendMessage("/wm [use-tip] true|false");
				sender.sendMessage("/wm [tip-all] true|false");
				sender.sendMessage("/wm [message-all] true|false");
				sender.sendMessage("commands for the tip message; just add tip- in front of the other commands exp: /wm [tip-message] new message");
				return true;
			}else{
				sender.sendMessage(ChatColor.RED + "You need to be an OP to use these commands!");
				return true;
			}
		}
	}

	/**
	 * Returns the config.yml File in the data folder, creating the folder, an empty file and the
	 * default keys on first use. If writing the defaults fails, the empty file is deleted but its
	 * File is still returned. It returns null only when creating the file throws IOException.
	 */
	public File loadConfig() {
		File file = new File(getDataFolder() + File.separator + "config.yml");
		if (!file.exists()) {
			try {
				log.log(Level.WARNING, "[Welcome Message] No config.yml file found, attempting to create...");
				// mkdir creates only the last folder, so the parent folder must already exist.
				getDataFolder().mkdir();
				file.createNewFile();
				log.log(Level.WARNING, "[Welcome Message] config.yml created successfully!");

				if (!setDefaultConfig(file)) {
					// A file without defaults is removed so the next call tries creating it again.
					file.delete();
				}
			} catch (IOException ioe) {
				log.log(Level.SEVERE, "[Welcome Message] Was unable to create file: config.yml! See error below:\n\n");
				ioe.printStackTrace();
				return null;
			}
		}
		return file;
	}

	/**
	 * Writes the full set of keys that MessageThread and /wm read. saveConfigFile writes to the
	 * data-folder config.yml, the same path loadConfig builds, not to the passed File. Returns
	 * false for a null file or a failed save.
	 */
	private boolean setDefaultConfig(final File file) {
		if (file != null) {
			FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
			fc.set("Message All", true);
			fc.set("Message Color", "AQUA");
			fc.set("Message", "Welcome to the server @p!");
			fc.set("Use Sender", true);
			fc.set("Sender Name", "[Server] ");
			fc.set("Sender Color", "DARK_PURPLE");
			fc.set("Message Delay", 0);
			fc.set("Tip.Use Tip of the Day", false);
			fc.set("Tip.New Players As Well", false);
			fc.set("Tip.Message Color", "AQUA");
			fc.set("Tip.Message", "Tip of the Day: Have Fun!");
			fc.set("Tip.Use Sender", true);
			fc.set("Tip.Sender Name", "[Server] ");
			fc.set("Tip.Sender Color", "DARK_PURPLE");
			fc.set("Tip.Message Delay", 0);

			return saveConfigFile(fc);
		}else{
			log.log(Level.SEVERE, "[Welcome Message] Error setting default values for config...ignoring");
			return false;
		}
	}
	
	private void loadPastPlayers() {
		File file = new File(getDataFolder() + File.separator + "past_players.yml");
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		if(file.exists()){
			// Reads the "Past Players" list and keeps only string entries; a missing key yields an
			// empty list.
			for(Object o : fc.getList("Past Players", new ArrayList<Object>())){
				if(o instanceof String){
					this.pastPlayers.add((String) o);
				}
			}
		}else{
			// On first run only an empty file is created; names are written later by
			// savePastPlayersFile.
			try {
				log.log(Level.WARNING, "[Welcome Message] past_players.yml file found, attempting to create...");
				getDataFolder().mkdir();
				file.createNewFile();
				log.log(Level.WARNING, "[Welcome Message] past_players.yml created successfully!");

				fc.set("past players", Arrays.asList(this.pastPlayers));
			} catch (IOException ioe) {
				log.log(Level.SEVERE, "[Welcome Message] Was unable to create file: past_players.yml! See error below:\n\n");
				ioe.printStackTrace();
			}
		}
	}

	public File getPastPlayersFile() {
		return new File(getDataFolder() + File.separator + "past_players.yml");
	}

	/**
	 * Writes the given configuration over the data-folder config.yml; on IOException it logs and
	 * returns false so callers can report the failure.
	 */
	public boolean saveConfigFile(final FileConfiguration fc) {
		try {
			fc.save(getDataFolder() + File.separator + "config.yml");
			return true;
		} catch (final IOException ioe) {
			log.log(Level.SEVERE, "[Welcome Message] Was unable to save file: config.yml! See error below:\n\n");
			ioe.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Loads the existing file first so keys other than "Past Players" are kept, then replaces that
	 * list with the whole current pastPlayers.
	 */
	public boolean savePastPlayersFile() {
		File file = getPastPlayersFile();
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set("Past Players", this.pastPlayers);
		try {
			fc.save(file);
			return true;
		} catch (final IOException ioe) {
			log.log(Level.SEVERE, "[Welcome Message] Was unable to save file: past_players.yml! See error below:\n\n");
			ioe.printStackTrace();
			return false;
		}
	}
}
