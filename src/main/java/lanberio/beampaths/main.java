/*
 * Runs a Bukkit plugin that keeps straight paths between two three-block gate rows. A sign whose
 * first line holds [path], placed on a gate, registers a path. A task running every tick drops any
 * path whose gate rows no longer match the block under its sign, then redraws PathMaterial blocks
 * near permitted players that a path's inpath accepts. All paths live in Pathlist with pathN live
 * entries: onPlace appends to it, the tick task prunes it, and the break, explosion and piston
 * handlers check it through ispath to cancel changes. onEnable reads the saved paths from a
 * one-line file that onDisable rewrites.
 */
package lanberio.beampaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener
{
	/**
	 * Fixed capacity of 5000; only indices 0 to pathN-1 are live. Removal moves the last entry
	 * into the freed slot, so the order of paths is not kept.
	 */
	path[] Pathlist = new path[5000];
	int pathN = 0;
	// Saved records whose world is not loaded, written back unchanged at the next save.
	String Unloaded = "";
	
	/**
	 * Block ids tried in list order by onPlace and built; each entry is cast to Integer when read.
	 */
	List GateMaterials;
	/**
	 * Block ids that processMoveRequests may replace with PathMaterial, in addition to air (id 0).
	 */
	List Overwrite;
	/**
	 * The block id placed under players; it is also the only type that onBreak protects and that
	 * replace removes.
	 */
	int PathMaterial;
	
	/**
	 * Returns null when no world of that name is loaded; onEnable uses that to defer records
	 * instead of building paths for them.
	 */
	public World towor(String worldname)
	{
		return(this.getServer().getWorld(worldname));
	}
	
	/**
	 * addDefault with copyDefaults fills only missing keys, and saveConfig writes them out, so the
	 * three fields below are read after any defaults are in place while values already in the
	 * config are kept.
	 */
	public void LoadConfig()
	{
		getConfig().options().copyDefaults(true);
		getConfig().addDefault("PathMaterial", 20);
		getConfig().addDefault("PathBlocksCanOverwriteTheFollowingBlocks", Arrays.asList(new Integer[]{8}));
		getConfig().addDefault("PathStartAndEndBlocksMaterials", Arrays.asList(new Integer[]{41}));
		saveConfig();
		GateMaterials = getConfig().getList("PathStartAndEndBlocksMaterials");
		Overwrite = getConfig().getList("PathBlocksCanOverwriteTheFollowingBlocks");
		PathMaterial = getConfig().getInt("PathMaterial");
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onEnable()
	{
		this.getServer().getPluginManager().registerEvents(this, this);
		LoadConfig();
		// Scheduled with a one-tick delay and a one-tick period, so the gate check and the redraw
		// run every server tick.
		this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  // Overwritten by every failing path, so only the highest failing index is
		    	  // removed in a tick; other broken paths go on later ticks.
		    	  int broken = -1;
		    	  for(int cc=0;cc<pathN;cc++){
		    		  // Reference material is whatever lies under the sign at (x1, y-1, z1), not
		    		  // GateMaterials, so both gate rows are compared against it.
		    		  int shouldb = new Location(Pathlist[cc].world,Pathlist[cc].x1,Pathlist[cc].y-1,Pathlist[cc].z1).getBlock().getTypeId();
		    		  // Equal x means the path runs along z: the end row spans x1-1..x1+1 at z2,
		    		  // and the start row is the one next to the sign, one step toward z2.
		    		  if(Pathlist[cc].x1 == Pathlist[cc].x2) {
		    			  if( (new Location(Pathlist[cc].world,Pathlist[cc].x1,Pathlist[cc].y-1,Pathlist[cc].z2).getBlock().getTypeId() == shouldb) 
		    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1-1,Pathlist[cc].y-1,Pathlist[cc].z2).getBlock().getTypeId() == shouldb)
		    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1+1,Pathlist[cc].y-1,Pathlist[cc].z2).getBlock().getTypeId() == shouldb)){
		    				  // The sign of z2-z1 decides whether the start row is at z1+1 or
		    				  // z1-1; for example z1=5, z2=20 checks z=6.
		    				  if(Pathlist[cc].z1 < Pathlist[cc].z2) {
		    					  if(! ((new Location(Pathlist[cc].world,Pathlist[cc].x1,Pathlist[cc].y-1,Pathlist[cc].z1+1).getBlock().getTypeId() == shouldb) 
				    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1-1,Pathlist[cc].y-1,Pathlist[cc].z1+1).getBlock().getTypeId() == shouldb)
				    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1+1,Pathlist[cc].y-1,Pathlist[cc].z1+1).getBlock().getTypeId() == shouldb)))
		    						  broken = cc;
		    				  }
		    				  else{
			    				  if(! ( (new Location(Pathlist[cc].world,Pathlist[cc].x1,Pathlist[cc].y-1,Pathlist[cc].z1-1).getBlock().getTypeId() == shouldb) 
				    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1-1,Pathlist[cc].y-1,Pathlist[cc].z1-1).getBlock().getTypeId() == shouldb)
				    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1+1,Pathlist[cc].y-1,Pathlist[cc].z1-1).getBlock().getTypeId() == shouldb)))
			    					  broken = cc;
		    				  } 
		    			  }
		    			  else{
		    				  broken = cc;
		    			  }
		    		  }
		    		  else{
		    			  // Path along x: the end row spans z1-1..z1+1 at x2, and the start row is
		    			  // at x1+1 or x1-1 depending on which side x2 lies.
		    			  if( (new Location(Pathlist[cc].world,Pathlist[cc].x2,Pathlist[cc].y-1,Pathlist[cc].z1).getBlock().getTypeId() == shouldb) 
		    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x2,Pathlist[cc].y-1,Pathlist[cc].z1-1).getBlock().getTypeId() == shouldb)
		    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x2,Pathlist[cc].y-1,Pathlist[cc].z1+1).getBlock().getTypeId() == shouldb)){
		    				  if(Pathlist[cc].x1 < Pathlist[cc].x2) {
		    					  if( ! ((new Location(Pathlist[cc].world,Pathlist[cc].x1+1,Pathlist[cc].y-1,Pathlist[cc].z1).getBlock().getTypeId() == shouldb) 
				    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1+1,Pathlist[cc].y-1,Pathlist[cc].z1-1).getBlock().getTypeId() == shouldb)
				    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1+1,Pathlist[cc].y-1,Pathlist[cc].z1+1).getBlock().getTypeId() == shouldb)))
		    						  broken = cc;
		    				  }
		    				  else{
			    				  if(! ( (new Location(Pathlist[cc].world,Pathlist[cc].x1-1,Pathlist[cc].y-1,Pathlist[cc].z1).getBlock().getTypeId() == shouldb) 
				    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1-1,Pathlist[cc].y-1,Pathlist[cc].z1-1).getBlock().getTypeId() == shouldb)
				    					  && (new Location(Pathlist[cc].world,Pathlist[cc].x1-1,Pathlist[cc].y-1,Pathlist[cc].z1+1).getBlock().getTypeId() == shouldb)))
			    					  broken = cc;
		    				  } 
		    			  }
		    			  else{
		    				  broken = cc;
		    			  }		    			  
		    		  }
		    	  }
		    	  // clearpath must run before the swap, because afterwards the slot holds another
		    	  // path. For example, with pathN=4 and broken=1, slot 1 receives slot 3 and pathN
		    	  // becomes 3; when broken is the last index it is copied onto itself.
		    	  if(broken != -1){
		    		  Pathlist[broken] = clearpath(Pathlist[broken]);
		    		  Pathlist[broken].destroy();
		    		  Pathlist[broken] = Pathlist[pathN-1];
		    		  pathN--;  
		    	  }
		    	  // Runs after the removal, so a path dropped this tick is not drawn again.
		    	  processMoveRequests();
		      }
		    }, 1L, 1L);
		
		// Load Paths from Paths file
		if((new File("plugins/BeamPaths_Pathlist.dat")).exists()){
			try {
				copyFile(new File("plugins/BeamPaths_Pathlist.dat"),new File("plugins/BeamPaths/BeamPaths_Pathlist.dat"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			(new File("plugins/BeamPaths_Pathlist.dat")).delete();
		}
		File pathfile = new File("plugins/BeamPaths/BeamPaths_Pathlist.dat");
		if(pathfile.exists()){
			// The placeholder has no '#', so if reading throws, records is 0 and nothing is
			// loaded.
			String contents = "Nothing to see here!";
			try
			{
				BufferedReader reader = new BufferedReader(new FileReader("plugins/BeamPaths/BeamPaths_Pathlist.dat"));
				// Only the first line is read, which is enough because onDisable writes every
				// record on one line without a line break.
				contents = reader.readLine();
				reader.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if(contents != null){
				String[] contains = contents.split("#");
				// Records are counted by their terminating '#' rather than by the split result, so
				// trailing text without a '#' is skipped: "a#b#c" yields the two records a and b.
				int records = StringUtils.countMatches(contents, "#");
				for(int index = 0; index < records; index++){
					String[] data = contains[index].split(",");
					// A record for a world that is not loaded is kept verbatim, with its '#'
					// restored, so onDisable can write it back.
					if(towor(data[5]) == null){
						Unloaded += contains[index] + "#";
						continue;
					}
					// Fields are stored as x1,z1,y,x2,z2,world, but the constructor takes
					// x1,y,z1,x2,z2,world, hence the index order 0,2,1,3,4; "10,20,64,30,20,w"
					// becomes path(10,64,20,30,20,w).
					Pathlist[pathN++] = new path(Double.parseDouble(data[0]),Double.parseDouble(data[2]),Double.parseDouble(data[1]),Double.parseDouble(data[3]),Double.parseDouble(data[4]),towor(data[5]));
				}
			}
		}
		else{
			try {
				// Creates an empty file so the next enable finds one; readLine then returns null
				// and the null check skips parsing.
				pathfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates destFile if needed, then copies all source.size() bytes from offset 0 through
	 * FileChannel.transferFrom; both channels are closed in finally even when the transfer throws.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
	    if(!destFile.exists()) {
	        destFile.createNewFile();
	    }

	    FileChannel source = null;
	    FileChannel destination = null;

	    try {
	        source = new FileInputStream(sourceFile).getChannel();
	        destination = new FileOutputStream(destFile).getChannel();
	        destination.transferFrom(source, 0, source.size());
	    }
	    finally {
	        if(source != null) {
	            source.close();
	        }
	        if(destination != null) {
	            destination.close();
	        }
	    }
	}
	
	@Override
	public void onDisable()
	{
		// Save paths
		File pathfile = new File("plugins/BeamPaths/BeamPaths_Pathlist.dat");
		if(! pathfile.exists()){
			try {
				pathfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// FileWriter replaces the previous contents, so the file holds only the paths present
		// now and the Unloaded records.
		try(BufferedWriter writer = new BufferedWriter(new FileWriter("plugins/BeamPaths/BeamPaths_Pathlist.dat")))
		{
			// Each record ends in '#', matching the count-based parsing in onEnable; no newline is
			// written because onEnable reads only one line.
			for(int counter=0; counter < pathN; counter++){
				writer.write(Pathlist[counter].x1 + "," + Pathlist[counter].z1 + "," + Pathlist[counter].y + "," + Pathlist[counter].x2 + "," + Pathlist[counter].z2 + "," + Pathlist[counter].world.getName() + "#");
			}
			// Deferred records are appended after the live paths, so paths in unloaded worlds
			// survive a restart.
			writer.write(Unloaded);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * For each path, wipes the PathMaterial blocks between its gates and then lays them again near
	 * qualifying players, so the blocks follow players from tick to tick. A block replaced from
	 * Overwrite is not recorded; once clearpath removes the path block there, that cell becomes
	 * air.
	 */
	public void processMoveRequests()
	{
		for(int loopc=0;loopc<pathN;loopc++){
			path cpath = Pathlist[loopc];
			cpath = clearpath(cpath);
			// Place path blocks around permitted players standing inside the path
			for(int loope=0;loope<this.getServer().getOnlinePlayers().length;loope++){
				Location placetocheck = this.getServer().getOnlinePlayers()[loope].getLocation();
				if(this.getServer().getOnlinePlayers()[loope].hasPermission("Beampaths.*") || this.getServer().getOnlinePlayers()[loope].hasPermission("Beampaths.use")) {
					// The player's position raised by one block is what inpath tests.
					if(cpath.inpath(new Location(placetocheck.getWorld(),placetocheck.getX(),placetocheck.getY()+1,placetocheck.getZ()))) {
						// Both loops run -1..6 and the base is offset by -2, so the grid covers
						// player-3 to player+4 on each axis; a player at x=100.5 gets x from 97.5
						// to 104.5.
						for(int x=-1;x<7;x++){
							for(int z=-1;z<7;z++){
								// loc2 is at the path's y and goes through onpath; the block
								// actually changed is loc3, one below it.
								Location loc2 = new Location(placetocheck.getWorld(),placetocheck.getX()-2+x,cpath.y,placetocheck.getZ()-2+z);
								Location loc3 = new Location(loc2.getWorld(),loc2.getX(),loc2.getY()-1,loc2.getZ());
								if(cpath.onpath(loc2)){
									{
										boolean repl = false;
										// Air is always replaceable; any other block must match an
										// Overwrite id, and anything else is left alone.
										if(loc3.getBlock().getTypeId() != 0){
											for(int lc=0;lc<this.Overwrite.size();lc++){
												if(loc3.getBlock().getTypeId() == (Integer)Overwrite.get(lc)){
													repl = true;
												}
											}	
										}
										else{
											repl = true;
										}
										if(repl == true){
											loc3.getBlock().setTypeId(PathMaterial);
										}	
									}
									
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	void onBreak(BlockBreakEvent event)
	{
		Location loc = event.getBlock().getLocation();
		// Only PathMaterial blocks are protected; other blocks return here without checking any
		// path.
		if(event.getBlock().getTypeId() != PathMaterial){
			return;
		}
		else{
			for(int lc = 0; lc < this.pathN; lc++){
				if(Pathlist[lc].ispath(loc)){
					event.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onEntityExplode(EntityExplodeEvent event) {
	    for(int ll=0;ll<pathN;ll++){
	    	int checkedN = 0;
	    	// The index advances only when nothing was removed, because remove shifts the next
	    	// block into the same index; with [A,B,C] and A removed, B is checked at index 0.
	    	while(checkedN != event.blockList().size()) {
	    		if(Pathlist[ll].ispath(event.blockList().get(checkedN).getLocation())){
	    			event.blockList().remove(checkedN);
	    		}
	    		else{
	    			checkedN = checkedN + 1;
	    		}
	    	}
	    }
	}
	
	@EventHandler
	public void onPistonPush(BlockPistonExtendEvent event){
		for(int ll=0;ll<pathN;ll++){
			// Each data value selects one neighbour of the piston block (1: y+1, 0: y-1, 2: z-1,
			// 5: x+1, 3: z+1, 4: x-1), and the push is cancelled if that neighbour is on a path.
			if(event.getBlock().getData() == 1){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(0,1,0))){
					event.setCancelled(true);
				}
			}
			if(event.getBlock().getData() == 0){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(0,-1,0))){
					event.setCancelled(true);
				}
			}
			if(event.getBlock().getData() == 2){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(0,0,-1))){
					event.setCancelled(true);
				}
			}
			if(event.getBlock().getData() == 5){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(1,0,0))){
					event.setCancelled(true);
				}
			}
			if(event.getBlock().getData() == 3){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(0,0,1))){
					event.setCancelled(true);
				}
			}
			if(event.getBlock().getData() == 4){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(-1,0,0))){
					event.setCancelled(true);
				}
			}
			// Any block in the moved list that lies on a path also cancels the push.
			int checkedN = 0;
	    	while(checkedN != event.getBlocks().size()) {
	    		if(Pathlist[ll].ispath(event.getBlocks().get(checkedN).getLocation())){
	    			event.setCancelled(true);
	    		}
	    		checkedN = checkedN + 1;
	    	}
		}
	}
	
	@EventHandler
	public void onPistonPull(BlockPistonRetractEvent event){
		for(int ll=0;ll<pathN;ll++){
			// Checks the block two steps from the piston along the event direction; if it is on a
			// path, the retraction is cancelled.
			if(event.getDirection() == BlockFace.UP){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(0,2,0))){
					event.setCancelled(true);
				}
			}
			if(event.getDirection() == BlockFace.DOWN){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(0,-2,0))){
					event.setCancelled(true);
				}
			}
			if(event.getDirection() == BlockFace.NORTH){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(0,0,-2))){
					event.setCancelled(true);
				}
			}
			if(event.getDirection() == BlockFace.EAST){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(2,0,0))){
					event.setCancelled(true);
				}
			}
			if(event.getDirection() == BlockFace.SOUTH){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(0,0,2))){
					event.setCancelled(true);
				}
			}
			if(event.getDirection() == BlockFace.WEST){
				if(Pathlist[ll].ispath(event.getBlock().getLocation().add(-2,0,0))){
					event.setCancelled(true);
				}
			}
		}
	}
	
	void out(String message)
	{
		// Logs through the server logger at warning level.
		this.getServer().getLogger().warning(message);
	}
	
	@EventHandler
	public void onPlace(SignChangeEvent event)
	{
		// The match is case-insensitive and need not fill the line, so "[PATH] x" counts too.
		if(event.getLine(0).toLowerCase().contains("[path]")) {
			if(!event.getPlayer().hasPermission("Beampaths.create") && !event.getPlayer().hasPermission("Beampaths.*")) {
				event.getPlayer().sendMessage(ChatColor.DARK_BLUE+"[" + ChatColor.DARK_RED + "BeamPaths" + ChatColor.DARK_BLUE + "]" + ChatColor.DARK_RED + " You do not have permission to create paths!");
				return;
			}
			// Each gate material is tried in turn until one forms a valid path; created is reset
			// at the start of each attempt.
			int materialN = 0;
			boolean created = true;
			do
			{	
				created = true;
				int blocktype = (Integer)this.GateMaterials.get(materialN);
				int found = -1;
				Location loc = event.getBlock().getLocation();
					// A wrong block under the sign only clears created; the direction checks still
					// run, but the path is appended only if created is still true.
					if(new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) {			
					}
					else{
						created = false;
					}
					// Start row at x+1 across z-1..z+1. The else-if chain tries +x, +z, -x, -z in
					// that order, and the first direction whose start row matches is the only one
					// searched.
					if((new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) 
							&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
							&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)){
						// Scans 100 rows from x+2 and keeps the last match, so the farthest
						// matching row becomes the end, and rows in between need not match. For
						// example, a sign at x=10 with matching rows at x=11 and x=25 gives
						// found=13 and x2=25.
						for(int looklegnth = 0; looklegnth < 100; looklegnth++) {
							if((new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) 
								&& (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
								&& (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)) {
								found = looklegnth;
							}
						}
						if(found == -1 || !created){
							created = false;
						}
						else{
							// Appends without checking the 5000 capacity; the end z equals the
							// sign's z because the path runs along x.
							Pathlist[pathN] = new path(loc.getX(),loc.getY(),loc.getZ(),loc.getX()+2+found, loc.getZ(), loc.getWorld());
							pathN++;
						}
					}
					else if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype) 
							&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
							&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)){
						// Same scan along +z; the non-short-circuit & gives the same result,
						// evaluating all three blocks.
						for(int looklegnth = 0; looklegnth < 100; looklegnth++) {
							if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId() == blocktype) 
									& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId() == blocktype)
									& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId() == blocktype)) {
								found = looklegnth;
							}
						}
						if(found == -1 || !created){
							created = false;
						}
						else{
							Pathlist[pathN] = new path(loc.getX(),loc.getY(),loc.getZ(),loc.getX(),loc.getZ()+2+found,loc.getWorld());
							pathN++;
						}
					}
					else if((new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) 
							&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
							&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)){
						// Same scan along -x; the end is x-2-found.
						for(int looklegnth = 0; looklegnth < 100; looklegnth++) {
							if((new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) 
									&& (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
									&& (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)) {
								found = looklegnth;
							}
						}
						if(found == -1 || !created){
							created = false;
						}
						else{
							Pathlist[pathN] = new path(loc.getX(),loc.getY(),loc.getZ(),(loc.getX()-2)-found,loc.getZ(),loc.getWorld());
							pathN++;
						}
					}
					else if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype) 
							&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)
							&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)){
						// Same scan along -z; the end is z-2-found.
						for(int looklegnth = 0; looklegnth < 100; looklegnth++) {
							if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId() == blocktype) 
									&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId() == blocktype)
									&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId() == blocktype)) {
								found = looklegnth;
							}
						}
						if(found == -1 || !created){
							created = false;
						}
						else{
							Pathlist[pathN] = new path(loc.getX(),loc.getY(),loc.getZ(),loc.getX(),loc.getZ()-2-found,loc.getWorld());
							pathN++;
						}
					}
					else {
						created = false;
					}
				materialN++;
			} 
			while((created == false) && (materialN < this.GateMaterials.size()));
			if(created == true) {
				event.getPlayer().sendMessage(ChatColor.DARK_BLUE+"[" + ChatColor.DARK_GREEN + "BeamPaths" + ChatColor.DARK_BLUE + "]" + ChatColor.DARK_GREEN + " A path has been sucessfully created!");
				event.setLine(0, ChatColor.DARK_BLUE + "[" + ChatColor.WHITE + "path" + ChatColor.DARK_BLUE + "]");
			}
			else {
				event.getPlayer().sendMessage(ChatColor.DARK_BLUE+"[" + ChatColor.DARK_RED + "BeamPaths" + ChatColor.DARK_BLUE + "]" + ChatColor.DARK_RED + " The path has not been built correctly!");
				event.setLine(0, ChatColor.DARK_BLUE + "[" + ChatColor.DARK_RED + "path" + ChatColor.DARK_BLUE + "]");
			}
		}
	}
	
	/**
	 * Runs the same gate template as onPlace without registering anything. It also requires the
	 * block at loc itself to have type id 63, and it returns true as soon as one gate material
	 * fits.
	 */
	public boolean built(Location loc)
	{
		boolean created = true;
		int materialN = 0;		
		do
		{	
			created = true;
			int blocktype = (Integer)this.GateMaterials.get(materialN);
			int found = -1;
			// created is never set back to true inside an attempt, so a failed check here fails
			// the whole attempt.
			if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) && (loc.getBlock().getTypeId() == 63)){			
			}
			else{
				created = false;
			}
			if((new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) 
					&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
					&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)){
				for(int looklegnth = 0; looklegnth < 100; looklegnth++) {
					if((new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) 
						&& (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
						&& (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)) {
						found = looklegnth;
					}
				}
				if(found == -1){
					created = false;
				}
			}
			else if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype) 
					&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
					&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)){
				for(int looklegnth = 0; looklegnth < 100; looklegnth++) {
					if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId() == blocktype) 
							& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId() == blocktype)
							& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId() == blocktype)) {
						found = looklegnth;
					}
				}
				if(found == -1){
					created = false;
				}
			}
			else if((new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) 
					&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
					&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)){
				for(int looklegnth = 0; looklegnth < 100; looklegnth++) {
					if((new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()).getBlock().getTypeId() == blocktype) 
							&& (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId() == blocktype)
							&& (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)) {
						found = looklegnth;
					}
				}
				if(found == -1){
					created = false;
				}
			}
			else if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype) 
					&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)
					&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId() == blocktype)){
				for(int looklegnth = 0; looklegnth < 100; looklegnth++) {
					if((new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId() == blocktype) 
							&& (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId() == blocktype)
							&& (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId() == blocktype)) {
						found = looklegnth;
					}
				}
				if(found == -1){
					created = false;
				}
			}
			else {
				created = false;
			}
			materialN++;
		} 
		while((created == false) && (materialN < this.GateMaterials.size()));
			// Returns false when every material was tried without a complete match, including when
			// GateMaterials holds one entry that fails.
			return created;
		}
	
	
	public void replace(Block block)
	{
		// Only PathMaterial becomes air; gate blocks and anything else in the band are untouched.
		if(block.getTypeId() == PathMaterial){
			block.setTypeId(0);
		}
	}
	
	/**
	 * Clears the three-wide band one below the path, from offset 2 to distance-1 along its axis,
	 * which leaves the start row (offset 1) and the end row intact. For example, x1=10 and x2=25
	 * clears x=12..24 across z1-1..z1+1. It returns the same path, so callers can assign the
	 * result back.
	 */
	public path clearpath(path apath)
	{	
		if(apath.x1 == apath.x2){
			if(apath.z1 < apath.z2) {
				for(int lcounter=2;lcounter < (apath.z2-apath.z1);lcounter++){
					replace(new Location(apath.world,apath.x1,apath.y-1,apath.z1+lcounter).getBlock());
					replace(new Location(apath.world,apath.x1-1,apath.y-1,apath.z1+lcounter).getBlock());
					replace(new Location(apath.world,apath.x1+1,apath.y-1,apath.z1+lcounter).getBlock());
				}
				return apath;
			}
			else {
				for(int lcounter=2;lcounter < (apath.z1-apath.z2);lcounter++){
					replace(new Location(apath.world,apath.x1,apath.y-1,apath.z1-lcounter).getBlock());
					replace(new Location(apath.world,apath.x1-1,apath.y-1,apath.z1-lcounter).getBlock());
					replace(new Location(apath.world,apath.x1+1,apath.y-1,apath.z1-lcounter).getBlock());
				}
				return apath;
			}
		}
		else {
			if(apath.x1 < apath.x2) {
				for(int lcounter=2;lcounter < (apath.x2-apath.x1);lcounter++){
					replace(new Location(apath.world,apath.x1+lcounter,apath.y-1,apath.z1).getBlock());
					replace(new Location(apath.world,apath.x1+lcounter,apath.y-1,apath.z1+1).getBlock());
					replace(new Location(apath.world,apath.x1+lcounter,apath.y-1,apath.z1-1).getBlock());
				}
				return apath;
			}
			else {
				for(int lcounter=2;lcounter < (apath.x1-apath.x2);lcounter++){
					replace(new Location(apath.world,apath.x1-lcounter,apath.y-1,apath.z1).getBlock());
					replace(new Location(apath.world,apath.x1-lcounter,apath.y-1,apath.z1+1).getBlock());
					replace(new Location(apath.world,apath.x1-lcounter,apath.y-1,apath.z1-1).getBlock());
				}
				return apath;
			}
		}
	}
}
