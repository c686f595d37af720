/*
 * Tests buying in the shop through real key presses on the shared emulated game. Each test opens
 * the shop with the left soft key. Afterwards, billing is set back to unpaid, the map is restored
 * through backRequested, and the flags, player and bag are reset so that tests do not affect each
 * other.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import billing.SmsBilling;

public class ShopPanelTest
{
	private Game game;
	private ShopPanel shop;

	@Before
	public void openTheShop() throws Exception
	{
		this.game = Start.game();
		this.game.keyPressed(-6);
		this.shop = (ShopPanel) this.game.screen;
	}

	@After
	public void backToTheMap()
	{
		SmsBilling.answerPaid(false);
		GameState.backRequested = true;
		this.game.frame();
		GameState.doubleExp = GameState.doubleSilver = GameState.absoluteDrop = false;
		this.game.player = new Player();
		this.game.bag = new String[30];
	}

	// opens the offer, confirms, waits for the billing and closes the dialog
	private void buy(int column, int row) throws InterruptedException
	{
		this.shop.column = column;
		this.shop.row = row;
		// Fire opens the offer at the pointer and the left soft key confirms it. The test then
		// waits up to 2 s for billing to leave -9 before the right soft key closes the dialog.
		this.game.keyPressed(-5);
		this.game.frame();
		this.game.keyPressed(-6);
		this.game.frame();
		for (int i = 0; i < 40 && this.shop.cursor.state == -9; i++)
		{
			Thread.sleep(50);
		}
		this.game.keyPressed(-7);
		this.game.frame();
	}

	@Test
	public void silverIsBoughtOnlyWhenPaidAndStopsAt9999() throws Exception
	{
		this.buy(0, 0);
		assertEquals(0, this.game.player.silver);
		SmsBilling.answerPaid(true);
		// The first buy was unpaid and changed nothing.
		this.buy(0, 0);
		assertEquals(3000, this.game.player.silver);
		this.game.player.silver = 8000;
		this.buy(0, 0);
		// 8000 plus 3000 is capped at 9999.
		assertEquals(9999, this.game.player.silver);
	}

	@Test
	public void pointerKeepsToTheGrid()
	{
		this.game.keyPressed(-4);
		assertEquals(0, this.shop.column);
		this.game.keyPressed(-2);
		// 56 and 54 are the codes of keys 8 and 6.
		this.game.keyPressed(56);
		this.game.keyPressed(54);
		assertEquals(1, this.shop.column);
		this.game.keyPressed(-1);
		assertEquals(1, this.shop.row);
		assertEquals(0, this.shop.column);
		for (int i = 0; i < 5; i++)
		{
			this.game.keyPressed(-2);
		}
		// Five presses down from row 1 stop at row 4.
		assertEquals(4, this.shop.row);
		this.game.keyPressed(-4);
		this.game.keyPressed(52);
		assertEquals(0, this.shop.column);
	}

	@Test
	public void paidTwoMessageBundleThenCannotBeBoughtAgain() throws Exception
	{
		SmsBilling.answerPaid(true);
		this.buy(0, 2);
		// One buy gives all three boosts and 2000 silver; afterwards the offer is marked maxed and
		// its dialog stays closed.
		assertTrue(GameState.doubleExp && GameState.doubleSilver && GameState.absoluteDrop);
		assertEquals(2000, this.game.player.silver);
		this.game.keyPressed(-5);
		this.game.frame();
		this.game.keyPressed(-6);
		assertTrue(this.shop.alreadyMaxed);
		assertFalse(this.shop.dialogOpen);
	}

	@Test
	public void itemBundleFillsTheBagAndAFullBagLosesTheRest() throws Exception
	{
		SmsBilling.answerPaid(true);
		this.buy(1, 2);
		// From an empty bag, one buy fills slots 0 to 23. The second buy fills the bag to slot 29
		// and loses the rest, yet still adds its 2000 silver.
		assertEquals("\u7d2b\u91d1\u4e39", this.game.bag[23]);
		assertNull(this.game.bag[24]);
		this.buy(1, 2);
		assertEquals("\u5f62\u9041\u7b26", this.game.bag[29]);
		assertEquals(4000, this.game.player.silver);
	}

	@Test
	public void levelUpStopsAt30() throws Exception
	{
		SmsBilling.answerPaid(true);
		this.game.player.firstLevel = 29;
		this.game.player.secondLevel = 30;
		this.buy(1, 4);
		// Each level rises by one but never past 30, and the offer then counts as maxed.
		assertEquals(30, this.game.player.firstLevel);
		assertEquals(30, this.game.player.secondLevel);
		this.game.keyPressed(-5);
		this.game.frame();
		assertTrue(this.shop.alreadyMaxed);
	}
}
