/*
 * On each player join, reads the welcome text, its color and optional sender prefix settings from
 * the plugin config and sends that one player a single chat line.
 */
package me.ixdalor.WelcomeMessage;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class WelcomeMessagePlayerListener extends PlayerListener {
	
	public WelcomeMessage plugin;
	
	
	public WelcomeMessagePlayerListener(WelcomeMessage instance){
		plugin = instance;
		
	}
    
	@Override
    public void onPlayerJoin(PlayerJoinEvent event) {
		 Player player = event.getPlayer();
		 // The settings are read again on every join, not cached here.
		 String messageColor = plugin.getConfig().getString("Message Color", "DARK_PURPLE");
		 String message = plugin.getConfig().getString("Message", "Welcome to the server");
		 Boolean sender = plugin.getConfig().getBoolean("Use Sender", true);
		 String senderName =  plugin.getConfig().getString("Sender Name", "[Server] ");
		 String senderColor = plugin.getConfig().getString("Sender Color", "GOLD");
		 
		 if(sender){
		 // ChatColor.valueOf needs an exact constant name such as GOLD, or it throws
		 // IllegalArgumentException.
		 player.sendMessage(ChatColor.valueOf(senderColor) + senderName +" " +  ChatColor.valueOf(messageColor) + message);
		 }
		 else{
			 player.sendMessage(ChatColor.valueOf(messageColor) + message);
		 }
		
    }

}
