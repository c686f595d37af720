/*
 * Checks the soft keys on the real game: the left one opens a shop, and the right one returns to
 * the map within 2 s.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void leftSoftKeyOpensTheShopAndRightSoftKeyGoesBackToTheMap() throws Exception
	{
		Game game = Start.game();
		assertSame(game.map, game.screen);
		game.keyPressed(-6);
		assertTrue(game.screen instanceof ShopPanel);
		game.keyPressed(-7);
		// the loop itself brings the map back
		for (int i = 0; i < 40 && game.screen != game.map; i++)
		{
			Thread.sleep(50);
		}
		assertSame(game.map, game.screen);
	}
}
