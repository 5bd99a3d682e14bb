// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit;

public enum ChatColor
{
	DARK_BLUE('1'), DARK_GREEN('2'), DARK_RED('4'), WHITE('f');
	
	private final char code;
	
	ChatColor(char code)
	{
		this.code = code;
	}
	
	@Override
	public String toString()
	{
		return "\u00a7" + code;
	}
}
