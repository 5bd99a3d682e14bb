// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.event;

public interface Listener
{
}
