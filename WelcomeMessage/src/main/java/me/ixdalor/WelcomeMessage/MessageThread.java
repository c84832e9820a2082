/*
 * Greets one joining player on its own thread, reading settings fresh from config.yml on each run.
 * After an optional delay it sends the welcome line, then after a second optional delay the tip
 * line. For each line it decides between new and returning players by checking the plugin's shared
 * pastPlayers list. When a setting treats new players differently, it adds the player's name to
 * that list and writes both files.
 */
package me.ixdalor.WelcomeMessage;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MessageThread
  implements Runnable
{
  private final Player player;
  private final String playerName;
  private final WelcomeMessage plugin;
  private final String nameTag = "@p";

  public MessageThread(Player p, WelcomeMessage plugin)
  {
    this.player = p;
    this.playerName = this.player.getName();
    this.plugin = plugin;
  }

  @SuppressWarnings("deprecation")
@Override
  public void run()
  {
    // Reading the file on every join means a /wm change applies to the next join without a reload.
    FileConfiguration fc = YamlConfiguration.loadConfiguration(this.plugin.loadConfig());

    String messageColor = fc.getString("Message Color", "DARK_PURPLE");
    // Every @p becomes the player's name, so "Welcome @p!" for Steve turns into "Welcome Steve!".
    String message = fc.getString("Message", "Welcome to the server @p!").replaceAll(this.nameTag, this.playerName);

    String senderName = fc.getString("Sender Name", "[Server] ").replaceAll(this.nameTag, this.playerName);
    String senderColour = fc.getString("Sender Color", "GOLD");

    String tipMessageColour = fc.getString("Tip.Message Color", "AQUA");
    String tipMessage = fc.getString("Tip.Message", "Tip of the Day: Have Fun!").replaceAll(this.nameTag, this.playerName);

    String tipSenderName = fc.getString("Tip.Sender Name", "[Server]").replaceAll(this.nameTag, this.playerName);
    String tipSenderColour = fc.getString("Tip.Sender Color", "DARK_PURPLE");

    boolean useTip = fc.getBoolean("Tip.Use Tip of the Day", false);
    boolean useTipAll = fc.getBoolean("Tip.New Players As Well", false);
    boolean messageAll = fc.getBoolean("Message All", true);
    boolean sender = fc.getBoolean("Use Sender", true);
    boolean tipSender = fc.getBoolean("Tip.Use Sender", true);

    // Delays are stored in seconds: a value of 3 becomes 3000 ms for Thread.sleep.
    int sleep = fc.getInt("Message Delay", 0);
    sleep *= 1000;
    int tipSleep = fc.getInt("Tip.Message Delay", 0);
    tipSleep *= 1000;
    try
    {
      Thread.sleep(sleep);
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
    // The welcome goes to everyone when Message All is true; otherwise it goes only to names not
    // yet in pastPlayers.
    if ((messageAll) || (!this.plugin.pastPlayers.contains(this.playerName)))
    {
      if (sender) {
        this.player.sendMessage(ChatColor.valueOf(senderColour) + senderName + " " + ChatColor.valueOf(messageColor) + message);
      }
      else
      {
        this.player.sendMessage(ChatColor.valueOf(messageColor) + message);
      }
    }
    if (useTip)
    {
      try
      {
        Thread.sleep(tipSleep);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
      // The tip goes to returning players, or to everyone when New Players As Well is true.
      if ((useTipAll) || (this.plugin.pastPlayers.contains(this.playerName))) {
        if (tipSender)
        {
          this.player.sendMessage(ChatColor.valueOf(tipSenderColour) + tipSenderName + " " + ChatColor.valueOf(tipMessageColour) + tipMessage);
        }
        else {
          this.player.sendMessage(ChatColor.valueOf(tipMessageColour) + tipMessage);
        }
      }
    }
    // Names are recorded only when some setting tells new players from returning ones. For
    // example, with Message All false, the first join gets the welcome and is added, and the
    // second join gets none.
    if (((useTip) && (!useTipAll)) || (!messageAll))
    {
      if (!this.plugin.pastPlayers.contains(this.playerName))
      {
        this.plugin.pastPlayers.add(this.playerName);
        // The config is read again here, so a /wm change made during the delays is not undone.
        this.plugin.saveConfigFile(YamlConfiguration.loadConfiguration(this.plugin.loadConfig()));
        this.plugin.savePastPlayersFile();
      }
    }
  }

  public void startThread()
  {
    new Thread(this).start();
  }
}
