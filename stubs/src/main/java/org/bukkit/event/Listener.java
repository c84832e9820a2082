/*
 * Stand-in for the Bukkit API: only the members that the plug-in calls.
 */
package org.bukkit.event;

/**
 * A class whose @EventHandler methods receive events.
 */
public interface Listener {
}
