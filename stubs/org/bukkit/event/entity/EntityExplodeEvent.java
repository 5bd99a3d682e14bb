// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;

public class EntityExplodeEvent
{
	private final List<Block> blocks;
	
	public EntityExplodeEvent(List<Block> blocks)
	{
		this.blocks = blocks;
	}
	
	// The blocks the explosion destroys; a handler may take blocks out.
	public List<Block> blockList()
	{
		return blocks;
	}
}
