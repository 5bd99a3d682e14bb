// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.block;

public enum BlockFace
{
	UP, DOWN, NORTH, EAST, SOUTH, WEST
}
