// Stand-in for the game server: the part of its API that the plug-in calls, and a console that
// loads the plug-in from plugin.yml and lets a person change and read one world named "world".
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private JavaPlugin plugin;
	
	public World getWorld(String name)
	{
		// Any name other than "world" gives null here, even one the real server would have loaded.
		return world.getName().equals(name) ? world : null;
	}
	
	public Player[] getOnlinePlayers()
	{
		return players.values().toArray(new Player[0]);
	}
	
	public PluginManager getPluginManager()
	{
		return pluginManager;
	}
	
	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}
	
	public Logger getLogger()
	{
		return Logger.getLogger("Server");
	}
	
	// Reads plugin.yml from the class path, creates the class that its main names and enables it.
	public JavaPlugin start() throws ReflectiveOperationException
	{
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin)Class.forName((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String)description.get("name"));
		plugin.onEnable();
		return plugin;
	}
	
	public void stop()
	{
		plugin.onDisable();
	}
	
	private Block block(String[] words, int first)
	{
		return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
	}
	
	private String fire(BlockEvent event, String done)
	{
		pluginManager.callEvent(event);
		return event.isCancelled() ? "cancelled" : done;
	}
	
	// Runs one console line and prints what it has to say.
	public void command(String line)
	{
		String[] words = line.trim().split("\\s+");
		try {
			switch(words[0]) {
			case "":
				break;
			case "block":
				block(words, 1).setTypeId(Integer.parseInt(words[4]));
				block(words, 1).setData(words.length > 5 ? Byte.parseByte(words[5]) : 0);
				break;
			case "player":
				Location at = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
				players.put(words[1], new Player(words[1], at, Arrays.asList(words).subList(5, words.length)));
				break;
			case "sign":
				if(!players.containsKey(words[1])) {
					throw new IllegalArgumentException("no player " + words[1]);
				}
				Block sign = block(words, 2);
				sign.setTypeId(63);
				String text = String.join(" ", Arrays.asList(words).subList(5, words.length));
				SignChangeEvent change = new SignChangeEvent(sign, players.get(words[1]), new String[]{text, "", "", ""});
				pluginManager.callEvent(change);
				// The text is kept even when a handler cancels the event, unlike the real server.
				sign.lines = change.getLines();
				System.out.println("line 0: " + change.getLine(0));
				break;
			case "break":
				Block broken = block(words, 2);
				String result = fire(new BlockBreakEvent(broken), "broken");
				if(result.equals("broken")) {
					broken.setTypeId(0);
				}
				System.out.println(result);
				break;
			case "explode":
				List<Block> blocks = new ArrayList<>();
				for(int x = -1; x <= 1; x++) {
					for(int y = -1; y <= 1; y++) {
						for(int z = -1; z <= 1; z++) {
							// The blast takes every non-air block of the cube, with no blast
							// resistance or randomness as in the game.
							Block near = block(words, 1).getLocation().add(x, y, z).getBlock();
							if(near.getTypeId() != 0) {
								blocks.add(near);
							}
						}
					}
				}
				pluginManager.callEvent(new EntityExplodeEvent(blocks));
				for(Block gone : blocks) {
					gone.setTypeId(0);
				}
				System.out.println("destroyed " + blocks.size());
				break;
			case "push":
				// Data values 0 to 5 face down, up, -z, +z, -x, +x.
				Block piston = block(words, 1);
				int[] step = {0, -1, 0, 0, 1, 0, 0, 0, -1, 0, 0, 1, -1, 0, 0, 1, 0, 0};
				int facing = piston.getData() * 3;
				List<Block> row = new ArrayList<>();
				Block next = piston.getLocation().add(step[facing], step[facing + 1], step[facing + 2]).getBlock();
				// Every non-air block in the row is collected, with no limit of twelve and no
				// immovable blocks, unlike a real piston.
				while(next.getTypeId() != 0) {
					row.add(next);
					next = next.getLocation().add(step[facing], step[facing + 1], step[facing + 2]).getBlock();
				}
				System.out.println(fire(new BlockPistonExtendEvent(piston, row), "extended"));
				break;
			case "pull":
				System.out.println(fire(new BlockPistonRetractEvent(block(words, 1), BlockFace.valueOf(words[4])), "retracted"));
				break;
			case "tick":
				for(int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) {
					scheduler.tick();
				}
				break;
			case "show":
				int y = Integer.parseInt(words[1]);
				for(int z = Integer.parseInt(words[3]); z <= Integer.parseInt(words[5]); z++) {
					StringBuilder ids = new StringBuilder();
					for(int x = Integer.parseInt(words[2]); x <= Integer.parseInt(words[4]); x++) {
						ids.append(x > Integer.parseInt(words[2]) ? " " : "").append(world.getBlockAt(x, y, z).getTypeId());
					}
					System.out.println(ids);
				}
				break;
			default:
				System.out.println("unknown command: " + words[0]);
			}
		}
		catch(RuntimeException e) {
			System.out.println("error: " + e);
		}
	}
	
	// Starts the server with the plug-in, runs the console lines from standard input until "stop" or
	// the end of the input, then disables the plug-in.
	public static void main(String[] args) throws Exception
	{
		Server server = new Server();
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.command(line);
		}
		server.stop();
	}
}
