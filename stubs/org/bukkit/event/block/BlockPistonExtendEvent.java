// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonExtendEvent extends BlockEvent
{
	private final List<Block> blocks;
	
	public BlockPistonExtendEvent(Block piston, List<Block> blocks)
	{
		super(piston);
		this.blocks = blocks;
	}
	
	// The blocks that the piston would push.
	public List<Block> getBlocks()
	{
		return blocks;
	}
}
