/*
 * Stand-in for the Bukkit API: only the members that the plug-in calls, and setOp for the
 * stand-in server's "op" line.
 */
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

/**
 * A player on the stand-in server. What the player is sent is printed as "[NAME] text".
 */
public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private boolean op;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public String getName() {
		return name;
	}
}
