// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBreakEvent extends BlockEvent
{
	public BlockBreakEvent(Block block)
	{
		super(block);
	}
}
