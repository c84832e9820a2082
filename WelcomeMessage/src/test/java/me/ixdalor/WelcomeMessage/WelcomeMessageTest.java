/*
 * Runs the plug-in end to end. Each test wipes plugins/, loads the plug-in into a new Server that
 * prints into a byte buffer, feeds it console lines through run, then checks the buffer or the
 * YAML files under FOLDER. The buffer only grows, so contains and count see every line printed
 * since the test began, including lines printed before a restart. Join replies come from other
 * threads, so checks on them go through sent or await.
 */
package me.ixdalor.WelcomeMessage;

import static org.bukkit.ChatColor.AQUA;
import static org.bukkit.ChatColor.DARK_PURPLE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job of the plug-in, run through the stand-in server as it loads the plug-in from plugin.yml.
 * The working directory is target/, where plugins/WelcomeMessage/ is written.
 */
class WelcomeMessageTest {
	private static final File FOLDER = new File("plugins/WelcomeMessage");
	/**
	 * Built from what setDefaultConfig writes: sender colour DARK_PURPLE, sender name "[Server] "
	 * and message colour AQUA. The two spaces are the name's trailing space plus the one added
	 * between name and message. It ends before the player name so tests can append "Alex!" or
	 * "Console!".
	 */
	private static final String WELCOME = DARK_PURPLE + "[Server]  " + AQUA + "Welcome to the server ";
	/**
	 * Holds no sender prefix; tests add DARK_PURPLE + "[Server]  " when the tip sender is on.
	 */
	private static final String TIP = AQUA + "Tip of the Day: Have Fun!";
	/**
	 * Kept across the stop and enable in one test, because enable reuses it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Files written by an earlier test must go, since loadConfig writes defaults only when
		// config.yml is absent.
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(new File("plugins").toPath())) {
				// Reverse order puts a child path before its parent, so each folder is empty when
				// it is deleted.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		enable();
	}

	private void enable() throws Exception {
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
	}

	private void run(String... lines) throws Exception {
		for (String line : lines) {
			server.console(line);
		}
	}

	private String output() {
		return out.toString(StandardCharsets.UTF_8);
	}

	private int count(String text) {
		// Splitting with limit -1 keeps trailing empty pieces, so n matches give n + 1 pieces:
		// "aXbX" split on "X" gives "a", "b" and "" for a count of 2. Pattern.quote makes "["
		// match literally.
		return output().split(Pattern.quote(text), -1).length - 1;
	}

	/**
	 * Polls for up to 5 seconds, as the messages come from threads of their own.
	 */
	private void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// The whole output is the failure message.
		assertTrue(condition.getAsBoolean(), output());
	}

	private void sent(String text) throws InterruptedException {
		await(() -> output().contains(text));
	}

	private static String read(String name) {
		try {
			return Files.readString(new File(FOLDER, name).toPath());
		} catch (IOException e) {
			// A file not yet written reads as empty, so await keeps polling.
			return "";
		}
	}

	private static FileConfiguration config() {
		// Loaded from disk on each call, so it sees the latest save.
		return YamlConfiguration.loadConfiguration(new File(FOLDER, "config.yml"));
	}

	@Test
	void enableWritesDefaultsAndLogs() {
		FileConfiguration config = config();
		assertEquals("Welcome to the server @p!", config.getString("Message", null));
		assertEquals("DARK_PURPLE", config.getString("Tip.Sender Color", null));
		assertFalse(config.getBoolean("Tip.Use Tip of the Day", true));
		assertEquals(0, config.getInt("Tip.Message Delay", -1));
		assertTrue(new File(FOLDER, "past_players.yml").exists());
		assertTrue(output().contains("[WelcomeMessage] 1.0 is enabled."));
	}

	@Test
	void disableLogs() {
		server.stop();
		assertTrue(output().contains("[WelcomeMessage] 1.0 is disabled."));
	}

	@Test
	void joinIsWelcomedOnceAndWithoutSenderWhenOff() throws Exception {
		run("join Alex");
		sent("[Alex] " + WELCOME + "Alex!");
		// Exactly one "[Alex] " line means the join was answered once.
		assertEquals(1, count("[Alex] "));

		run("wm sender-use false", "join Sam");
		sent("[Sam] " + AQUA + "Welcome to the server Sam!");
	}

	@Test
	void tipGoesToPastPlayersUnlessNewPlayersAsWell() throws Exception {
		run("wm use-tip true", "join Alex");
		// Alex is recorded after the tip would have been sent.
		await(() -> read("past_players.yml").contains("Alex"));
		// Alex's first join gets the welcome but no tip.
		assertFalse(output().contains(TIP));
		run("join Alex");
		sent("[Alex] " + DARK_PURPLE + "[Server]  " + TIP);

		// tip-all lets the new player Sam get the tip, and tip-sender-use false drops the prefix.
		run("wm tip-all true", "wm tip-sender-use false", "join Sam");
		sent("[Sam] " + TIP);
	}

	@Test
	void newPlayersOnlyAreWelcomedAndRememberedAcrossEnables() throws Exception {
		run("wm message-all false", "join Alex");
		sent("[Alex] " + WELCOME + "Alex!");
		await(() -> read("past_players.yml").contains("Alex"));

		server.stop();
		// The new instance must read Alex back from past_players.yml.
		enable();
		// The tip, which goes to past players alone, shows that the second join was seen through.
		run("wm use-tip true", "join Alex");
		sent("[Alex] " + DARK_PURPLE + "[Server]  " + TIP);
		// With message-all false, Alex is not welcomed again.
		assertEquals(1, count("[Alex] " + WELCOME));
	}

	@Test
	void textsAreStored() throws Exception {
		run("wm message Hi @p", "wm tip-message Play fair", "wm sender-name Bot", "wm tip-sender-name Tips");
		FileConfiguration config = config();
		assertEquals("Hi @p ", config.getString("Message", null));
		assertEquals("Play fair ", config.getString("Tip.Message", null));
		assertEquals("Bot ", config.getString("Sender Name", null));
		assertEquals("Tips ", config.getString("Tip.Sender Name", null));
	}

	@Test
	void coloursAreStoredAndOthersRefused() throws Exception {
		run("wm message-color RED", "wm tip-message-colour GREEN", "wm sender-colour BLUE", "wm tip-sender-color GOLD");
		// "aqua" fails the case-sensitive check and PINK is not in colours.
		run("wm message-color aqua", "wm tip-message-color PINK", "wm sender-color aqua", "wm tip-sender-colour PINK");
		FileConfiguration config = config();
		assertEquals("RED", config.getString("Message Color", null));
		assertEquals("GREEN", config.getString("Tip.Message Color", null));
		assertEquals("BLUE", config.getString("Sender Color", null));
		assertEquals("GOLD", config.getString("Tip.Sender Color", null));
		// The two message-colour branches spell the refusal "colour" and the two sender-colour
		// branches spell it "color".
		assertEquals(2, count("That colour does not exist"));
		assertEquals(2, count("That color does not exist"));
	}

	@Test
	void switchesAreStored() throws Exception {
		run("wm sender-use false", "wm tip-sender-use false", "wm use-tip true", "wm tip-all true", "wm message-all false");
		FileConfiguration config = config();
		assertFalse(config.getBoolean("Use Sender", true));
		assertFalse(config.getBoolean("Tip.Use Sender", true));
		assertTrue(config.getBoolean("Tip.Use Tip of the Day", false));
		assertTrue(config.getBoolean("Tip.New Players As Well", false));
		assertFalse(config.getBoolean("Message All", true));
	}

	@Test
	void delaysAreStoredInRangeAndHoldTheWelcome() throws Exception {
		// Four refusals: 11 and -1 are out of range, "x" is not a number, and a bare delay has no
		// argument.
		run("wm delay 1", "wm tip-delay 10", "wm delay 11", "wm tip-delay -1", "wm delay x", "wm delay");
		assertEquals(1, config().getInt("Message Delay", -1));
		assertEquals(10, config().getInt("Tip.Message Delay", -1));
		assertEquals(4, count("Must be a valid number between 0-10"));

		long start = System.nanoTime();
		run("join Alex");
		sent("[Alex] " + WELCOME + "Alex!");
		// The delay of 1 second means at least 1,000,000,000 ns pass before the welcome.
		assertTrue(System.nanoTime() - start >= 1_000_000_000L);
	}

	@Test
	void previewsReplaceTheTagWithTheSendersName() throws Exception {
		run("wm display", "op Alex", "as Alex wm tip-message Go @p", "as Alex wm tip-display");
		assertTrue(output().contains(WELCOME + "Console!"));
		// The stored tip message keeps its trailing space, giving "Go Alex ".
		assertTrue(output().contains("[Alex] " + DARK_PURPLE + "[Server]  " + AQUA + "Go Alex "));
	}

	@Test
	void colourListNamesEveryAcceptedColour() throws Exception {
		run("wm color");
		// A fresh instance is made only to read its colours field.
		for (String colour : new WelcomeMessage().colours) {
			assertTrue(output().contains(ChatColor.valueOf(colour) + colour), colour);
		}
	}

	@Test
	void helpGoesToOperatorsAndOthersAreRefused() throws Exception {
		// The console is an operator and gets the help; Alex is not and is refused twice.
		run("wm", "as Alex wm", "as Alex wm message Hacked");
		assertTrue(output().contains("/wm [message] new message"));
		assertEquals(2, count("[Alex] " + ChatColor.RED + "You need to be an OP to use these commands!"));
		// The refused command left the message unchanged.
		assertEquals("Welcome to the server @p!", config().getString("Message", null));
	}
}
