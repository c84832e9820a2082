/*
 * Stand-in for the Bukkit API: only the members that the plug-in calls.
 */
package org.bukkit;

/**
 * The 16 chat colours. Their order gives their codes, 0 to 9 then a to f.
 */
public enum ChatColor {
	BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

	/**
	 * The colour code that a chat client reads: the section sign and one hex digit.
	 */
	@Override
	public String toString() {
		return "\u00a7" + Integer.toHexString(ordinal());
	}
}
