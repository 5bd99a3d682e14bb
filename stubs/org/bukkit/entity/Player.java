// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;

public class Player
{
	private final String name;
	private final Location location;
	private final Collection<String> permissions;
	
	public Player(String name, Location location, Collection<String> permissions)
	{
		this.name = name;
		this.location = location;
		this.permissions = permissions;
	}
	
	public Location getLocation()
	{
		return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
	}
	
	public boolean hasPermission(String permission)
	{
		// Only listed names count; the real server also applies permission defaults.
		return permissions.contains(permission);
	}
	
	public void sendMessage(String message)
	{
		System.out.println("to " + name + ": " + message);
	}
}
