// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin
{
	private Server server;
	private String name;
	private FileConfiguration config;
	
	// The server hands the plug-in itself and the name from plugin.yml before onEnable.
	public void init(Server server, String name)
	{
		this.server = server;
		this.name = name;
	}
	
	public Server getServer()
	{
		return server;
	}
	
	// Read from plugins/NAME/config.yml where it exists.
	public FileConfiguration getConfig()
	{
		if(config == null) {
			config = new FileConfiguration(new File("plugins/" + name, "config.yml"));
		}
		return config;
	}
	
	public void saveConfig()
	{
		getConfig().save();
	}
	
	public void onEnable()
	{
	}
	
	public void onDisable()
	{
	}
}
