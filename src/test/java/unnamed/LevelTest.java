/*
 * Drives Level and its townsfolk on the emulated game. It checks wandering, stop positions in each
 * scroll mode, and the hero's walking and talking, comparing positions in map coordinates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest
{
	@Test
	public void townspersonWandersInsideItsBox() throws Exception
	{
		Game game = Start.game();
		Level street = game.map;
		WanderingNpc npc = (WanderingNpc) street.townsfolk.elementAt(0);
		int startX = npc.sprite.x - street.offsetX;
		boolean moved = false;
		// 300 frames, each updating the townsfolk once through Level.paint.
		for (int i = 0; i < 300; i++)
		{
			game.frame();
			int x = npc.sprite.x - street.offsetX;
			int y = npc.sprite.y - street.offsetY;
			// Map position checked against the box held in its minX to maxY fields.
			assertTrue(x >= npc.minX && x + npc.sprite.width <= npc.maxX && y >= npc.minY && y + npc.sprite.height <= npc.maxY);
			moved |= x != startX;
		}
		assertTrue(moved);
	}

	private static WanderingNpc townsperson(Level level, int x, int y)
	{
		WanderingNpc npc = new WanderingNpc(level, "elder", x, y, 10, 400, 10, 400, true, 16, 32);
		level.townsfolk.addElement(npc);
		return npc;
	}

	// walks a townsperson one way until it stands; answers where it stands on the map
	private static int walk(WanderingNpc npc, int direction)
	{
		// Forces a walk in the given direction with both timers at 500, then updates 400 times.
		// The result is x for directions 3 and 4 and y for directions 1 and 2.
		Level level = npc.world;
		npc.moving = true;
		npc.direction = direction;
		npc.stepTimer = 500;
		npc.idleTimer = 500;
		for (int i = 0; i < 400; i++)
		{
			npc.update();
		}
		return direction > 2 ? npc.sprite.x - level.offsetX : npc.sprite.y - level.offsetY;
	}

	@Test
	public void townspersonStopsAtWallsTheHeroAndItsBoxInEveryScrollMode() throws Exception
	{
		Game game = Start.game();
		Level fixed = new Level(game, 0, 176, 220, new int[] {150, 0, 6, 220});
		game.hero.sprite.setPosition(20, 150);
		WanderingNpc npc = LevelTest.townsperson(fixed, 50, 50);
		// The wall at x 150 stops it at 135, and its box top stops it at 10.
		assertEquals(135, LevelTest.walk(npc, 4));
		assertEquals(10, LevelTest.walk(npc, 1));
		// This one stops against the hero at x 20, whose right edge is at 36.
		assertEquals(36, LevelTest.walk(LevelTest.townsperson(fixed, 60, 150), 3));

		Level street = new Level(game, 1, 480, 220, new int[] {300, 0, 6, 220});
		npc = LevelTest.townsperson(street, 200, 50);
		game.hero.sprite.setPosition(80, 150);
		// Ten right presses of four pixels scroll the map by 40 rather than move the hero, and the
		// townsperson moves with the map to 160 on screen.
		for (int i = 0; i < 10; i++)
		{
			street.handleKey(-4);
		}
		assertEquals(-40, street.offsetX);
		assertEquals(160, npc.sprite.x);
		// The result is still 285 in map coordinates, short of the wall at 300, whatever the
		// offset.
		assertEquals(285, LevelTest.walk(npc, 4));
		assertEquals(10, LevelTest.walk(npc, 3));

		Level tower = new Level(game, 2, 176, 440, new int[] {0, 300, 176, 6});
		npc = LevelTest.townsperson(tower, 50, 100);
		game.hero.sprite.setPosition(150, 100);
		// Scrolls vertically: the tower scrolls by 40, and the wall at 300 then stops the
		// townsperson at 267, with its bottom edge at 299.
		for (int i = 0; i < 10; i++)
		{
			tower.handleKey(-2);
		}
		assertEquals(-40, tower.offsetY);
		assertEquals(60, npc.sprite.y);
		assertEquals(267, LevelTest.walk(npc, 2));
		assertEquals(10, LevelTest.walk(npc, 1));
	}

	@Test
	public void heroIsStoppedByWallsAndBlockingTownsfolkAndTalks() throws Exception
	{
		Game game = Start.game();
		Level level = new Level(game, 0, 176, 220, new int[] {150, 0, 6, 220});
		Sprite hero = game.hero.sprite;
		hero.setPosition(100, 100);
		// Twenty presses could go 80 pixels, but the wall at 150 stops the hero at 134.
		for (int i = 0; i < 20; i++)
		{
			level.handleKey(-4);
		}
		assertEquals(134, hero.x);

		WanderingNpc passerby = new WanderingNpc(level, "child", 60, 100, 10, 200, 10, 140, false, 16, 32);
		WanderingNpc elder = new WanderingNpc(level, "elder", 30, 100, 10, 200, 10, 140, true, 16, 32);
		level.townsfolk.addElement(passerby);
		level.townsfolk.addElement(elder);
		// The child does not block and is walked through; the elder does, and stops the hero at
		// 46, the elder's right edge.
		for (int i = 0; i < 30; i++)
		{
			level.handleKey(-3);
		}
		assertEquals(46, hero.x);

		// The hero faces left, towards the elder.
		level.handleKey(-5);
		assertTrue(elder.triggered);
		elder.moving = true;
		elder.direction = 2;
		elder.stepTimer = 50;
		// While talking, the elder stays at y 100 however it is driven; ending the talk lets one
		// update move it down a pixel.
		for (int i = 0; i < 10; i++)
		{
			elder.update();
		}
		assertEquals(100, elder.sprite.y);
		assertEquals(16, elder.sprite.frame);
		level.handleKey(-5);
		assertFalse(elder.triggered);
		elder.update();
		assertEquals(101, elder.sprite.y);
	}
}
