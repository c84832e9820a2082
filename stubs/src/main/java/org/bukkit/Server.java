/*
 * Stand-in for a Minecraft server running the Bukkit API. It does the host's part and no more:
 * it loads plug-ins, hands them joins and commands from console lines, and disables them.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Its arguments are plug-in jars. Console lines: "join NAME", "op NAME", "as NAME LINE", "stop", or
 * a command run by the console.
 */
public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean isOp() {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	/**
	 * What players and the console are sent, and what is logged, goes to out.
	 */
	public Server(PrintStream out) {
		this.out = out;
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Reads plugin.yml from the loader, makes its main class and enables it, with the data folder
	 * plugins/NAME/ under the working directory. As on a server, the plugins/ folder is there.
	 */
	public void load(ClassLoader loader) throws Exception {
		new File("plugins").mkdirs();
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File("plugins", description.getName()));
		plugins.add(plugin);
		plugin.onEnable();
	}

	/**
	 * Runs one console line other than "stop".
	 */
	public void console(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join") && words.length == 2) {
			pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
		} else if (words[0].equals("op") && words.length == 2) {
			player(words[1]).setOp(true);
		} else if (words[0].equals("as") && words.length > 2) {
			command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
		} else {
			command(console, words);
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, out));
	}

	/**
	 * The first word is the label; the plug-in whose plugin.yml declares it gets the rest as
	 * arguments.
	 */
	private void command(CommandSender sender, String[] words) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getCommands().contains(words[0].toLowerCase())) {
				plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		out.println("Unknown command");
	}

	/**
	 * Disables the plug-ins. Messages still on their way are sent before the program ends, as their
	 * threads keep it running.
	 */
	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		for (String jar : args) {
			server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.console(line);
		}
		server.stop();
	}
}
