/*
 * Stand-in for the Bukkit API: only the members that the plug-in calls.
 */
package org.bukkit.command;

/**
 * A command declared in a plugin.yml. The plug-in reads the label instead, so this holds nothing.
 */
public class Command {
}
