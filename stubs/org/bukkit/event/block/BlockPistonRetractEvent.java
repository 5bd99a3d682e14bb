// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonRetractEvent extends BlockEvent
{
	private final BlockFace direction;
	
	public BlockPistonRetractEvent(Block piston, BlockFace direction)
	{
		super(piston);
		this.direction = direction;
	}
	
	public BlockFace getDirection()
	{
		return direction;
	}
}
