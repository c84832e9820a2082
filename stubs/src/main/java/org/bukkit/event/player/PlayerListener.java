/*
 * Stand-in for the Bukkit API: only the members that the plug-in calls.
 */
package org.bukkit.event.player;

import org.bukkit.event.Listener;

/**
 * The older form of a player listener, whose methods a subclass overrides.
 */
public class PlayerListener implements Listener {
	public void onPlayerJoin(PlayerJoinEvent event) {
	}
}
