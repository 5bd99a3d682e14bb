// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private final List<Runnable> tasks = new ArrayList<>();
	// For each task: the tick it runs next, and its period.
	private final List<long[]> times = new ArrayList<>();
	private long now;
	
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period)
	{
		tasks.add(task);
		times.add(new long[]{now + delay, period});
		return tasks.size() - 1;
	}
	
	// One server tick.
	public void tick()
	{
		now++;
		for(int i = 0; i < tasks.size(); i++) {
			long[] time = times.get(i);
			if(time[0] <= now) {
				time[0] = now + time[1];
				tasks.get(i).run();
			}
		}
	}
}
