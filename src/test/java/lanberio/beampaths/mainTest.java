/*
 * Each test starts from an empty plugins folder and a newly started server, builds gates by
 * setting block ids through console lines, then writes signs, places players, runs scheduler ticks
 * and reads ids back with show. In these lines, 41 marks the gate blocks, 63 the sign and 20 the
 * default strip block. A line's output is caught from standard output, so the expected strings
 * carry the plug-in's colour codes. restart discards the world, so only the saved files carry
 * paths from one server to the next.
 */
package lanberio.beampaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.Before;
import org.junit.Test;

// Starts the stand-in server with the plug-in, as the README's start does, in a fresh plugins/ folder,
// then drives it with console lines.
public class mainTest
{
	Server server;
	main plugin;
	
	/**
	 * Ids at height 63 for rows z = -1, 0, 1 and x = -1 to 7: 41 at x = 1 and 6 in every row and
	 * at x = 0 under the sign, and 20 on the strip at x = 2 to 5.
	 */
	static final String PATH = "0 0 41 20 20 20 20 41 0\n0 41 41 20 20 20 20 41 0\n0 0 41 20 20 20 20 41 0\n";
	static final String EMPTY = "0 0 41 0 0 0 0 41 0\n0 41 41 0 0 0 0 41 0\n0 0 41 0 0 0 0 41 0\n";
	
	@Before
	public void start() throws Exception
	{
		delete(new File("plugins"));
		server = new Server();
		plugin = (main)server.start();
	}
	
	static void delete(File file)
	{
		File[] inside = file.listFiles();
		// listFiles gives null for a plain file or a missing folder, which ends the recursion
		// there.
		for(int i = 0; inside != null && i < inside.length; i++) {
			delete(inside[i]);
		}
		file.delete();
	}
	
	// Runs console lines and returns what they print.
	String run(String... lines)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			for(String line : lines) {
				server.command(line);
			}
		}
		finally {
			System.setOut(out);
		}
		return printed.toString();
	}
	
	// A gate for a sign at (x, 64, z) toward (dx, dz), its far row 'far' blocks past the sign (1: no far row).
	void gate(int x, int z, int dx, int dz, int far)
	{
		run("block " + x + " 63 " + z + " 41");
		for(int side = -1; side <= 1; side++) {
			// With dx = 1 and dz = 0, the side loop sets (x+1, z-1..z+1) and (x+far, z-1..z+1), a
			// row of three across the path at each end.
			run("block " + (x + dx + dz * side) + " 63 " + (z + dz + dx * side) + " 41");
			run("block " + (x + dx * far + dz * side) + " 63 " + (z + dz * far + dx * side) + " 41");
		}
	}
	
	// The gate along +x from a sign at (0, 64, 0) to the far row at x=6, with its sign written.
	String path()
	{
		gate(0, 0, 1, 0, 6);
		return run("player alice 0 64 20 Beampaths.*", "sign alice 0 64 0 [path]");
	}
	
	String id(int x, int z)
	{
		return run("show 63 " + x + " " + z + " " + x + " " + z).trim();
	}
	
	String strip()
	{
		return run("show 63 -1 -1 7 1");
	}
	
	void restart() throws ReflectiveOperationException
	{
		server.stop();
		server = new Server();
		// The new server's world is empty, so the gate is placed again before the plug-in loads
		// its saved paths.
		gate(0, 0, 1, 0, 6);
		plugin = (main)server.start();
	}
	
	@Test
	public void startWritesTheConfigAndUsesItsValues() throws Exception
	{
		String config = new String(Files.readAllBytes(Paths.get("plugins/BeamPaths/config.yml")));
		assertTrue(config, config.contains("PathMaterial: 20\nPathBlocksCanOverwriteTheFollowingBlocks: [8]\nPathStartAndEndBlocksMaterials: [41]"));
		assertTrue(new File("plugins/BeamPaths/BeamPaths_Pathlist.dat").exists());
		// Only PathMaterial is given; the next lines show the strip is built from 5 and that value
		// survives when the config is written again.
		Files.write(Paths.get("plugins/BeamPaths/config.yml"), "PathMaterial: 5\n".getBytes());
		restart();
		path();
		run("player bob 1.5 64 0.5 Beampaths.use", "tick");
		assertEquals(PATH.replace("20", "5"), strip());
		assertTrue(new String(Files.readAllBytes(Paths.get("plugins/BeamPaths/config.yml"))).contains("PathMaterial: 5\n"));
	}
	
	@Test
	public void signOnAGateCreatesAPath()
	{
		gate(0, 0, 1, 0, 6);
		gate(10, 0, 1, 0, 1);
		run("player alice 0 64 20 Beampaths.create", "player bob 0 64 20 Beampaths.use");
		assertEquals("to alice: \u00a71[\u00a72BeamPaths\u00a71]\u00a72 A path has been sucessfully created!\nline 0: \u00a71[\u00a7fpath\u00a71]\n", run("sign alice 0 64 0 my [PATH]"));
		assertEquals("to alice: \u00a71[\u00a74BeamPaths\u00a71]\u00a74 The path has not been built correctly!\nline 0: \u00a71[\u00a74path\u00a71]\n", run("sign alice 10 64 0 [path]"));
		assertEquals("to bob: \u00a71[\u00a74BeamPaths\u00a71]\u00a74 You do not have permission to create paths!\nline 0: [path]\n", run("sign bob 20 64 0 [path]"));
		assertEquals("line 0: a sign\n", run("sign alice 30 64 0 a sign"));
		// A gate without the block under its sign is not finished either: no path, the sign stays.
		gate(40, 0, 1, 0, 6);
		assertTrue(run("block 40 63 0 0", "sign alice 40 64 0 [path]", "tick").contains("not been built correctly"));
		assertEquals("63\n", run("show 64 40 0 40 0"));
		assertEquals(1, plugin.pathN);
	}
	
	@Test
	public void permittedPlayersWalkingThePathGetPathBlocks()
	{
		path();
		run("block 3 63 0 8", "block 4 63 0 1", "player bob 1.5 64 0.5 Beampaths.use", "tick");
		assertEquals(PATH.replace("41 41 20 20 20", "41 41 20 20 1"), strip());
		// Bob is now off the path and carl lacks Beampaths.use, so the tick clears the strip but
		// leaves the id 1 block.
		run("player bob 1.5 64 10.5 Beampaths.use", "player carl 1.5 64 0.5", "tick");
		assertEquals(EMPTY.replace("41 41 0 0 0", "41 41 0 0 1"), strip());
	}
	
	@Test
	public void aBrokenGateRemovesItsPath() throws Exception
	{
		path();
		run("player bob 1.5 64 0.5 Beampaths.use", "tick", "block 6 63 1 0", "tick");
		// The pattern sets the last row's x = 6 cell, the broken gate block, to 0.
		assertEquals(EMPTY.replaceFirst("41 0\n$", "0 0\n"), strip());
		assertEquals("0\n", run("show 64 0 0 0 0"));
		server.stop();
		assertEquals(0, Files.size(Paths.get("plugins/BeamPaths/BeamPaths_Pathlist.dat")));
	}
	
	@Test
	public void playersCannotBreakPathBlocks()
	{
		path();
		run("block 4 63 0 1", "block 3 63 5 20", "player bob 1.5 64 0.5 Beampaths.use", "tick");
		// (3, 63, 0) is a strip cell holding 20; (4, 63, 0) lies in the strip but kept id 1, and
		// (3, 63, 5) holds 20 outside it, so neither of those is protected.
		assertEquals("cancelled\n", run("break bob 3 63 0"));
		assertEquals("broken\nbroken\n", run("break bob 4 63 0", "break bob 3 63 5"));
	}
	
	@Test
	public void explosionsLeaveThePath()
	{
		path();
		run("block 3 63 3 1", "block 3 62 2 1", "player bob 1.5 64 0.5 Beampaths.use", "tick");
		// The cube around (3, 63, 2) holds five blocks: the strip cells x = 2 to 4 at z = 1 and
		// the two id 1 blocks; the handler takes the three strip cells out of the list, leaving 2.
		assertEquals("destroyed 2\n", run("explode 3 63 2"));
		assertEquals(PATH, strip());
		assertEquals("0\n0\n", run("show 63 3 3 3 3", "show 62 3 2 3 2"));
	}
	
	@Test
	public void pistonsCannotMoveThePath()
	{
		path();
		run("block 3 63 -2 33 3", "block 2 63 -4 33 3", "block 2 63 -3 1", "block 2 63 -2 1", "block 3 63 -5 33 3", "player bob 1.5 64 0.5 Beampaths.use", "tick");
		// Data 3 pushes toward +z: the first row is the strip cell (3, 63, -1), the second is two
		// id 1 blocks then the strip at (2, 63, -1), the third is empty.
		assertEquals("cancelled\ncancelled\nextended\n", run("push 3 63 -2", "push 2 63 -4", "push 3 63 -5"));
		assertEquals("cancelled\nretracted\n", run("pull 3 63 -3 SOUTH", "pull 3 63 -5 SOUTH"));
	}
	
	@Test
	public void pathsAreKeptAcrossRestarts() throws Exception
	{
		path();
		restart();
		run("player bob 1.5 64 0.5 Beampaths.use", "tick");
		assertEquals(PATH, strip());
		server.stop();
		// A path in a world that is not loaded is kept in the file and does not stop the others.
		Files.write(Paths.get("plugins/BeamPaths/BeamPaths_Pathlist.dat"), "1.0,0.0,64.0,7.0,0.0,nether#".getBytes(), StandardOpenOption.APPEND);
		// A list lying directly in plugins is taken up and moved into plugins/BeamPaths, as the
		// next check and the final file show.
		Files.move(Paths.get("plugins/BeamPaths/BeamPaths_Pathlist.dat"), Paths.get("plugins/BeamPaths_Pathlist.dat"));
		restart();
		assertFalse(new File("plugins/BeamPaths_Pathlist.dat").exists());
		run("player bob 1.5 64 0.5 Beampaths.use", "tick");
		assertEquals(PATH, strip());
		server.stop();
		assertEquals("0.0,0.0,64.0,6.0,0.0,world#1.0,0.0,64.0,7.0,0.0,nether#", new String(Files.readAllBytes(Paths.get("plugins/BeamPaths/BeamPaths_Pathlist.dat"))));
	}
	
	@Test
	public void builtTellsWhetherAFinishedGateStandsAtASign()
	{
		gate(0, 0, 1, 0, 6);
		Location sign = new Location(server.getWorld("world"), 0, 64, 0);
		assertFalse(plugin.built(sign));
		run("block 0 64 0 63");
		assertTrue(plugin.built(sign));
		run("block 6 63 0 0");
		assertFalse(plugin.built(sign));
	}
	
	@Test
	public void gatesWorkInAllFourDirections()
	{
		int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		for(int i = 0; i < 4; i++) {
			int dx = directions[i][0], dz = directions[i][1], x = 20 * i;
			gate(x, 0, dx, dz, 6);
			run("player alice 0 64 20 Beampaths.*", "sign alice " + x + " 64 0 [path]");
			run("player bob " + (x + dx + 0.5) + " 64 " + (dz + 0.5) + " Beampaths.use", "tick");
			// For dx = 0, dz = 1 at x = 40 this reads (40, 3) and (41, 4), both strip cells, and
			// (42, 3), two blocks beside the centre line.
			assertEquals("20 20 0", id(x + 3 * dx, 3 * dz) + " " + id(x + 4 * dx + dz, 4 * dz + dx) + " " + id(x + 3 * dx + 2 * dz, 3 * dz + 2 * dx));
		}
		assertEquals(4, plugin.pathN);
	}
	
	// The cell k blocks past the sign and 'side' blocks beside the centre line, at height h.
	static Location at(path p, World world, int k, int side, int h)
	{
		double dx = Math.signum(p.x2 - p.x1), dz = Math.signum(p.z2 - p.z1);
		// The 0.5 puts the point inside its cell; for the -x path, k = 2 and side = -1 give (-1.5,
		// 63.5, -0.5), the cell (-2, 63, -1).
		return new Location(world, p.x1 + k * dx + side * Math.abs(dz) + 0.5, h + 0.5, p.z1 + k * dz + side * Math.abs(dx) + 0.5);
	}
	
	@Test
	public void theStripLiesBetweenTheGateRows()
	{
		World world = server.getWorld("world"), other = new World("other");
		for(path p : new path[]{new path(0, 64, 0, -6, 0, world), new path(0, 64, 0, 0, 6, world)}) {
			assertTrue(p.ispath(at(p, world, 2, -1, 63)) && p.ispath(at(p, world, 5, 1, 63)));
			assertFalse(p.ispath(at(p, world, 1, 0, 63)) || p.ispath(at(p, world, 6, 0, 63)) || p.ispath(at(p, world, 3, 2, 63)));
			assertFalse(p.ispath(at(p, world, 3, 0, 64)) || p.ispath(at(p, other, 3, 0, 63)));
			assertTrue(p.onpath(at(p, world, 2, 0, 64)) && !p.onpath(at(p, world, 2, 0, 63)) && !p.onpath(at(p, world, 6, 0, 64)));
			assertTrue(p.inpath(at(p, world, 0, 0, 65)) && p.inpath(at(p, world, 6, 1, 65)));
			assertFalse(p.inpath(at(p, world, 7, 0, 65)) || p.inpath(at(p, world, -1, 0, 65)) || p.inpath(at(p, world, 3, 0, 64)));
		}
	}
}
