// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block
{
	private final World world;
	private final int x, y, z;
	private int id;
	private byte data;
	// The text of a sign standing here.
	public String[] lines;
	
	public Block(World world, int x, int y, int z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public int getTypeId()
	{
		return id;
	}
	
	public void setTypeId(int id)
	{
		this.id = id;
	}
	
	public byte getData()
	{
		return data;
	}
	
	public void setData(byte data)
	{
		this.data = data;
	}
	
	public Location getLocation()
	{
		return new Location(world, x, y, z);
	}
}
