package lanberio.beampaths;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A path from its start sign at (x1, y, z1) along x when x1 != x2, else along z, to the far gate
 * row at x2 (or z2); three blocks wide, its gate blocks at height y-1.
 */
public class path
{
	double x1, y, z1, x2, z2;
	World world;
	
	public path(double x1, double y, double z1, double x2, double z2, World world)
	{
		this.x1 = x1;
		this.y = y;
		this.z1 = z1;
		this.x2 = x2;
		this.z2 = z2;
		this.world = world;
	}
	
	// True when loc is at height h, from 'from' blocks past the sign up to 'back' blocks before the
	// far gate row, and at most one block beside the centre line.
	boolean within(Location loc, double h, int from, int back)
	{
		if(loc.getWorld() != world || Math.floor(loc.getY()) != h){
			return false;
		}
		double along, across, length;
		if(x1 != x2){
			along = (Math.floor(loc.getX()) - x1) * Math.signum(x2 - x1);
			across = Math.floor(loc.getZ()) - z1;
			length = Math.abs(x2 - x1);
		}
		else{
			along = (Math.floor(loc.getZ()) - z1) * Math.signum(z2 - z1);
			across = Math.floor(loc.getX()) - x1;
			length = Math.abs(z2 - z1);
		}
		return along >= from && along <= length - back && Math.abs(across) <= 1;
	}
	
	// Where the head of a player standing on the path is, from the sign's row to the far gate row.
	public boolean inpath(Location loc)
	{
		return within(loc, y + 1, 0, 0);
	}
	
	// Just over a strip cell.
	public boolean onpath(Location loc)
	{
		return within(loc, y, 2, 1);
	}
	
	// A strip cell, the same cells that clearpath clears.
	public boolean ispath(Location loc)
	{
		return within(loc, y - 1, 2, 1);
	}
	
	public void destroy()
	{
		new Location(world, x1, y, z1).getBlock().setTypeId(0);
	}
}
