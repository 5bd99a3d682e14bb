// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class SignChangeEvent extends BlockEvent
{
	private final Player player;
	private final String[] lines;
	
	public SignChangeEvent(Block block, Player player, String[] lines)
	{
		super(block);
		this.player = player;
		this.lines = lines;
	}
	
	public Player getPlayer()
	{
		return player;
	}
	
	public String[] getLines()
	{
		return lines;
	}
	
	public String getLine(int index)
	{
		return lines[index];
	}
	
	public void setLine(int index, String line)
	{
		lines[index] = line;
	}
}
