/*
 * Runs an in-game shop screen with three modes, chosen by flags: a list of offers, a prompt for
 * the selected offer, and a confirmation dialog. The offers sit on a grid where column 0 has rows
 * 0–4 and column 1 has rows 2–4. handleKey only moves the selection and sets flags. paint reads
 * those flags on the next frame, draws the matching mode and applies the purchase. During drawing,
 * drawPrompt sets alreadyMaxed, and paint and handleKey then use it to hide or refuse the buy
 * action. Each purchase changes shared GameState values: silver is capped at 9999, and bonus
 * flags, inventory items or levels may also change.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class ShopPanel extends Screen
{
	/**
	 * Base pixel position of the list cursor. paint adds column * 76 and row * 21, so row 2 in
	 * column 1 puts the cursor at offsetX + 81, offsetY + 91.
	 */
	private int cursorOffsetX = 5;
	private int cursorOffsetY = 49;
	public int row = 0;
	public int column = 0;
	/**
	 * Animation counter for drawCursor. It cycles 0, 1, 2, 3 on each list-mode paint.
	 */
	private byte frame;
	/**
	 * Set while the prompt for the selected offer is shown. It is cleared by key -7 in prompt mode
	 * or when a dialog closes.
	 */
	public boolean panelOpen;
	/**
	 * Set when the buy key is accepted in prompt mode. While it is set, paint and handleKey handle
	 * the dialog ahead of every other mode.
	 */
	public boolean dialogOpen;
	/**
	 * Set by key -7 while the dialog is open. The next paint consumes it and closes the dialog.
	 */
	public boolean confirmed;
	/**
	 * Cleared whenever a dialog opens, so that paint calls initCursor exactly once for that
	 * dialog.
	 */
	public boolean menuReady;
	public Cursor cursor;
	public Image iconImage;
	/**
	 * Recomputed on each prompt paint when the offer would have no effect. It is reset to false
	 * every time the prompt opens from the list.
	 */
	public boolean alreadyMaxed;
	public ShopPanel(Game game)
    {
    	super(game);
    	try
    	{
			// If loading fails the stack trace is printed and iconImage stays null.
			this.iconImage = Image.createImage("/ui/rmb.png");
		}
    	catch (IOException e)
    	{
			e.printStackTrace();
		}
    	this.cursor = new Cursor();
    }

	/**
	 * Draws the prompt text for the selected cell. Where the offer can no longer change anything,
	 * the last argument is false and alreadyMaxed is set. In column 1, row 2 never sets
	 * alreadyMaxed, and rows 0–1 draw nothing, since navigation never reaches them.
	 */
	private void drawPrompt(Graphics g)
	{
		if (this.column == 0)
		{
			if (this.row == 0)
			{
				// 9999 is the same ceiling that applyPurchase clamps silver to.
				if (GameState.game.player.silver >= 9999)
				{
					TextBox.draw(g, "\u60a8\u5f53\u524d\u94f6\u4e24\u5df2\u7ecf\u8fbe\u5230\u4e0a\u9650\uff0c\u65e0\u9700\u5151\u6362\u3002", 2, 1, 2, false);
					this.alreadyMaxed = true;
					return;
				}
				TextBox.draw(g, "\u94f6\u4e24\u4e0d\u591f\u7528\uff1f\u5c0f\u610f\u601d\uff01\u5151\u63623000\u94f6\u4e24\u3002", 2, 1, 2, true);
				return;
			}
			if (this.row == 1)
			{
				if (GameState.game.player.silver >= 9999)
				{
					TextBox.draw(g, "\u60a8\u5f53\u524d\u94f6\u4e24\u5df2\u7ecf\u8fbe\u5230\u4e0a\u9650\uff0c\u65e0\u9700\u5151\u6362\u3002", 2, 1, 2, false);
					this.alreadyMaxed = true;
					return;
				}
				TextBox.draw(g, "\u94f6\u4e24\u4e0d\u591f\u7528\uff1f\u5c0f\u610f\u601d\uff01\u5151\u63628000\u94f6\u4e24\u3002", 4, 2, 2, true);
				return;
				
			}
			if (this.row == 2)
			{
				// The bundle counts as maxed only when all three flags it grants are already set.
				if (GameState.absoluteDrop && GameState.doubleExp && GameState.doubleSilver)
				{
					TextBox.draw(g, "\u60a8\u5df2\u7ecf\u65e0\u9700\u8d2d\u4e70\u5929\u9b42\u793c\u5305\u3002", 4, 2, 2, false);
					this.alreadyMaxed = true;
					return;
				}
				TextBox.draw(g, "\u53cc\u500d\u7ecf\u9a8c\uff0c\u53cc\u500d\u94f6\u4e24\uff0c\u7edd\u5bf9\u6389\u843d\u5168\u90e8\u5f00\u542f\uff01\u5e76\u8d60\u90012000\u94f6\u4e24\u3002", 4, 2, 2, true);
				return;
			}
			if (this.row == 3)
			{
				if (GameState.doubleExp)
				{
					TextBox.draw(g, "\u60a8\u5df2\u7ecf\u5f00\u542f\u4e86\u53cc\u500d\u7ecf\u9a8c\u3002", 4, 2, 2, false);
					this.alreadyMaxed = true;
					return;
				}
				TextBox.draw(g, "\u89c9\u5f97\u5347\u7ea7\u901f\u5ea6\u592a\u6162\uff1f\u5f00\u542f\u53cc\u500d\u7ecf\u9a8c\u5427\uff0c\u6218\u6597\u80dc\u5229\u540e\u83b7\u5f97\u53cc\u500d\u7684\u7ecf\u9a8c\uff01\u5e76\u8d60\u9001500\u94f6\u4e24\u3002", 2, 1, 2, true);
				return;
			}
			if (this.row == 4)
			{
				if (GameState.absoluteDrop)
				{
					TextBox.draw(g, "\u60a8\u5df2\u7ecf\u5f00\u542f\u4e86\u7edd\u5bf9\u6389\u843d\u3002", 4, 2, 2, false);
					this.alreadyMaxed = true;
					return;
				}
				TextBox.draw(g, "\u5acc\u602a\u7269\u6389\u843d\u9053\u5177\u673a\u7387\u592a\u5c0f\uff1f\u5f00\u542f\u7edd\u5bf9\u6389\u843d\u5427\uff0c\u6218\u6597\u80dc\u5229\u540e100%\u83b7\u5f97\u9053\u5177\uff01\u5e76\u8d60\u9001500\u94f6\u4e24\u3002", 2, 1, 2, true);
				return;
			}
		}
		else
		{
			if (this.row == 2)
			{
				TextBox.draw(g, "\u83b7\u5f97\u5168\u90e87\u79cd\u7b26\u5492\u54042\u4e2a\uff0c\u5927\u8fd8\u4e395\u4e2a\uff0c\u7d2b\u91d1\u4e395\u4e2a\u3002\u5e76\u8d60\u90012000\u94f6\u4e24\u3002(\u8bf7\u5728\u9053\u5177\u680f\u7559\u51fa\u8db3\u591f\u7a7a\u4f4d\uff0c\u5426\u5219\u5c06\u4e22\u5931\u9053\u5177)", 4, 2, 2, true);
				return;
			}
			if (this.row == 3)
			{
				if (GameState.doubleSilver)
				{
					TextBox.draw(g, "\u60a8\u5df2\u7ecf\u5f00\u542f\u4e86\u53cc\u500d\u94f6\u4e24\u3002", 4, 2, 2, false);
					this.alreadyMaxed = true;
				}
				else
				{
					TextBox.draw(g, "\u60f3\u8981\u66f4\u591a\u7684\u94f6\u4e24\uff1f\u6ca1\u95ee\u9898\uff01\u5f00\u542f\u53cc\u500d\u94f6\u4e24\u5427\uff0c\u6218\u6597\u80dc\u5229\u540e\u83b7\u5f97\u53cc\u500d\u7684\u94f6\u4e24\uff01\u5e76\u8d60\u9001500\u94f6\u4e24\u3002", 2, 1, 2, true);
				}
				return;
			}
			if (this.row == 4)
			{
				// Counts as maxed only when both levels have reached 30, which matches the
				// per-level limit in applyPurchase.
				if (GameState.game.player.firstLevel >= 30 && GameState.game.player.secondLevel >= 30)
				{
					TextBox.draw(g, "\u60a8\u5df2\u7ecf\u8fbe\u5230\u672c\u7ae0\u7b49\u7ea7\u4e0a\u9650\u3002", 4, 2, 2, false);
					this.alreadyMaxed = true;
				}
				else
				{
					TextBox.draw(g, "\u60f3\u8981\u4f53\u9a8c\u77ac\u95f4\u63d0\u5347\u7b49\u7ea7\u7684\u5feb\u611f\u5417\uff1f\u5168\u4f53\u7b49\u7ea7\u7acb\u523b\u63d0\u53471\u7ea7\uff0c\u751f\u547d\u771f\u6c14\u5168\u90e8\u52a0\u6ee1\uff01\u5e76\u8d60\u9001500\u94f6\u4e24\u3002", 2, 1, 2, true);
				}
				return;
			}
		}
	}

	/**
	 * Chooses the argument for cursor.init from the selected cell, using the same cell layout as
	 * drawPrompt. paint calls it on the first dialog frame.
	 */
	private void initCursor()
	{
		if (this.column == 0)
		{
			if (this.row == 0)
			{
				this.cursor.init(1);
				return;
			}
			if (this.row == 1)
			{
				this.cursor.init(2);
				return;
			}
			if (this.row == 2)
			{
				this.cursor.init(2);
				return;
			}
			if (this.row == 3)
			{
				this.cursor.init(1);
				return;
			}
			if (this.row == 4)
			{
				this.cursor.init(1);
				return;
			}
		}
		else
		{
			if (this.row == 2)
			{
				this.cursor.init(2);
				return;
			}
			if (this.row == 3)
			{
				this.cursor.init(1);
				return;
			}
			if (this.row == 4)
			{
				this.cursor.init(1);
				return;
			}
		}
	}

	/**
	 * Every branch adds silver and then clamps it. For example, 8500 + 3000 = 11500 is clamped to
	 * 9999, which is why drawPrompt treats 9999 as maxed.
	 */
	private void applyPurchase()
	{
		if (this.column == 0)
		{
			if (this.row == 0)
			{
				GameState.game.player.silver += 3000;
				if (GameState.game.player.silver > 9999)
				{
					GameState.game.player.silver = 9999;
				}
			}
			else if (this.row == 1)
			{
				GameState.game.player.silver += 8000;
				if (GameState.game.player.silver > 9999)
				{
					GameState.game.player.silver = 9999;
				}
			}
			else if (this.row == 2)
			{
				GameState.doubleExp = true;
				GameState.absoluteDrop = true;
				GameState.doubleSilver = true;

				GameState.game.player.silver += 2000;
				if (GameState.game.player.silver > 9999)
				{
					GameState.game.player.silver = 9999;
				}
			}
			else if (this.row == 3)
			{
				GameState.doubleExp = true;
				GameState.game.player.silver += 500;
				if (GameState.game.player.silver > 9999)
				{
					GameState.game.player.silver = 9999;
				}
			}
			else if (this.row == 4)
			{
				GameState.absoluteDrop = true;
				GameState.game.player.silver += 500;
				if (GameState.game.player.silver > 9999)
				{
					GameState.game.player.silver = 9999;
				}
			}
		}
		else
		{
			if (this.row == 2)
			{
				// This adds 14 items from the first loop (7 × 2) and 10 from the second (2 × 5),
				// so 24 addItem calls in all.
				for (int i = 0; i < 2; i++)
				{
					GameState.game.addItem("\u7130\u7075\u7b26");
					GameState.game.addItem("\u5c71\u5ca9\u7b26");
					GameState.game.addItem("\u4ed9\u9716\u7b26");
					GameState.game.addItem("\u75be\u98ce\u7b26");
					GameState.game.addItem("\u98ce\u96f7\u7b26");
					GameState.game.addItem("\u5f62\u9041\u7b26");
					GameState.game.addItem("\u907f\u90aa\u7b26");
				}
				for (int i = 0; i < 5; i++)
				{
					GameState.game.addItem("\u5927\u8fd8\u4e39");
					GameState.game.addItem("\u7d2b\u91d1\u4e39");
				}
				GameState.game.player.silver += 2000;
				if (GameState.game.player.silver > 9999)
				{
					GameState.game.player.silver = 9999;
				}
			}
			else if (this.row == 3)
			{
				GameState.doubleSilver = true;
				GameState.game.player.silver += 500;
				if (GameState.game.player.silver > 9999)
				{
					GameState.game.player.silver = 9999;
				}
			}
			else if (this.row == 4)
			{
				// Each level is raised only while it is below 30. If one level is already at 30,
				// only the other one rises.
				if (GameState.game.player.firstLevel < 30)
					GameState.game.player.levelUp(1);
				if (GameState.game.player.secondLevel < 30)
					GameState.game.player.levelUp(2);
				GameState.game.player.silver += 500;
				if (GameState.game.player.silver > 9999)
				{
					GameState.game.player.silver = 9999;
				}
			}
		}
	}

	/**
	 * The modes are checked in priority order: dialog, then prompt, then list. Each of the first
	 * two returns early.
	 */
	public final void paint(Graphics g)
	{
		int offsetX = 0;
		
		int offsetY = 0;
		// Screen mode 2 shifts the whole layout by 32 right and 50 down.
		if (GameMidlet.screenMode == 2)
		{
			offsetX = 32;
			offsetY = 50;
		}
		g.drawImage(GameState.game.uiImages[0], offsetX, offsetY, Graphics.TOP | Graphics.LEFT);

		if (this.dialogOpen)
		{
			// menuReady was cleared by handleKey when the dialog opened, so the cursor is
			// initialised once, on the dialog's first frame.
			if (!this.menuReady)
			{
				this.initCursor();
				this.menuReady = true;
			}
			
			this.cursor.paint(g);
			// A cursor state of -9 hides the button.
			if (this.cursor.state != -9)
				GameState.game.drawButton(g, offsetX + 139, offsetY + 194, 0);
			// The purchase applies only if the cursor is in state 3 at the moment of confirmation.
			// Any other state just closes the dialog. In both cases all three flags are cleared,
			// which returns the screen to the list.
			if (this.confirmed)
			{
				if (this.cursor.state == 3)
				{
					this.applyPurchase();
				}
				this.dialogOpen = false;
				this.confirmed = false;
				this.panelOpen = false;
			}
			return;
		}
		if (this.panelOpen)
		{
			this.drawPrompt(g);
			// In screen mode 2 the buttons use fixed coordinates rather than the offset ones. The
			// other branch would put them at 171, 244 and 40, 244.
			if (GameMidlet.screenMode == 2)
			{
				GameState.game.drawButton(g, 203, 294, 0);
				if (!this.alreadyMaxed)
					GameState.game.drawButton(g, 8, 294, 3);
			}
			else
			{
				GameState.game.drawButton(g, offsetX + 139, offsetY + 194, 0);
				if (!this.alreadyMaxed)
					GameState.game.drawButton(g, offsetX + 8, offsetY + 194, 3);
			}
			return;
		}
		GameState.game.drawTitle(g, offsetX + 45, offsetY + 5, 24);
		// The clip picks a 15×15 window out of the image. Because the image is placed 975 pixels
		// left of the clip, the visible part starts at image column 975.
		g.setClip(offsetX + 27, offsetY + 4, 15, 15);
		g.drawImage(GameState.game.uiImages[7], offsetX - 948, offsetY + 4, Graphics.TOP | Graphics.LEFT);
		
		g.setClip(offsetX + 105, offsetY + 26, 30, 11);
		g.drawImage(GameState.game.uiImages[10], offsetX - 179, offsetY - 140, Graphics.TOP | Graphics.LEFT);
		
		GameState.game.drawNumber(GameState.game.uiImages[6], g, GameState.game.player.silver, offsetX + 139, offsetY + 28, true);
		

		// The clip is reset to the full 240×320 area, so the dividers and buttons are not cut off
		// by the previous window.
		g.setClip(0, 0, 240, 320);
		// Dividers are spaced 21 pixels apart, matching the row pitch. drawDivider tapers only
		// when y is exactly 19, which happens only with offsetY 0.
		ShopPanel.drawDivider(g, offsetX + 3, offsetY + 19);
		ShopPanel.drawDivider(g, offsetX + 3, offsetY + 40);
		ShopPanel.drawDivider(g, offsetX + 3, offsetY + 61);
		ShopPanel.drawDivider(g, offsetX + 3, offsetY + 82);
		ShopPanel.drawDivider(g, offsetX + 3, offsetY + 103);
		ShopPanel.drawDivider(g, offsetX + 3, offsetY + 124);
		ShopPanel.drawDivider(g, offsetX + 3, offsetY + 145);

		GameState.game.drawLabel(g, offsetX + 88, offsetY + 24, 12);

		GameState.game.drawButton(g, offsetX + 139, offsetY + 194, 0);
		
		GameState.game.drawButton(g, offsetX + 8, offsetY + 194, 7);
		
		// Each clip shows a 13-pixel band of the icon strip, and drawing the image higher selects
		// which band appears. For example, clip y 67 with image y 54 shows image rows 13–25.
		g.setClip(offsetX + 25, offsetY + 46, 98, 13);
		g.drawImage(this.iconImage, offsetX + 25, offsetY + 46, Graphics.TOP | Graphics.LEFT);
		
		g.setClip(offsetX + 25, offsetY + 67, 98, 13);
		g.drawImage(this.iconImage, offsetX + 25, offsetY + 54, Graphics.TOP | Graphics.LEFT);
		
		// Rows with two columns split the band into 49-pixel halves. The left clip shows image
		// columns 0–48, and the right clip, with the image at +52, shows columns 49–97.
		g.setClip(offsetX + 25, offsetY + 88, 49, 13);
		g.drawImage(this.iconImage, offsetX + 25, offsetY + 62, Graphics.TOP | Graphics.LEFT);
		g.setClip(offsetX + 101, offsetY + 88, 49, 13);
		g.drawImage(this.iconImage, offsetX + 52, offsetY + 62, Graphics.TOP | Graphics.LEFT);
		
		g.setClip(offsetX + 25, offsetY + 109, 49, 13);
		g.drawImage(this.iconImage, offsetX + 25, offsetY + 70, Graphics.TOP | Graphics.LEFT);
		g.setClip(offsetX + 101, offsetY + 109, 49, 13);
		g.drawImage(this.iconImage, offsetX + 52, offsetY + 70, Graphics.TOP | Graphics.LEFT);
		
		g.setClip(offsetX + 25, offsetY + 130, 49, 13);
		g.drawImage(this.iconImage, offsetX + 25, offsetY + 78, Graphics.TOP | Graphics.LEFT);
		g.setClip(offsetX + 101, offsetY + 130, 49, 13);
		g.drawImage(this.iconImage, offsetX + 52, offsetY + 78, Graphics.TOP | Graphics.LEFT);
		
		g.setClip(0, 0, 240, 320);
		
		// This uses the same column and row pitch as the divider spacing and the icon rows above
		// it.
		this.drawCursor(g, offsetX + this.cursorOffsetX + this.column * 76, offsetY + this.cursorOffsetY + this.row * 21);
	}

	/**
	 * Draws the cursor at x on frames 0–1 and at x + 2 on frames 2–3, giving a 2-pixel nudge every
	 * two paints. The post-increment test resets frame to 0 after it reaches 3.
	 */
	private void drawCursor(Graphics g, int x, int y)
	{
		if (this.frame >= 0 && this.frame < 2)
		{
			g.drawImage(GameState.game.uiImages[3], x, y, Graphics.TOP | Graphics.LEFT);
		}
		else if (this.frame >= 2 && this.frame < 4)
		{
			g.drawImage(GameState.game.uiImages[3], x + 2, y, Graphics.TOP | Graphics.LEFT);
		}
		if (this.frame++ == 3)
		{
			this.frame = 0;
		}
	}
	/**
	 * Draws four 1-pixel lines, each 170 pixels wide. At y 19 the first three lines are inset by
	 * 4, 3 and 2 pixels on each side.
	 */
	private static void drawDivider(Graphics g, int x, int y)
	{
		if (y != 19)
		{
			g.setColor(0x0e2a55);
			g.fillRect(x, y, 170, 1);
			g.setColor(0xbacdea);
			g.fillRect(x, y + 1, 170, 1);
			g.setColor(0x47638e);
			g.fillRect(x, y + 2, 170, 1);
			g.setColor(0);
			g.fillRect(x, y + 3, 170, 1);
		}
		else
		{
			// the top divider has tapered ends
			g.setColor(0x0e2a55);
			g.fillRect(x + 4, y, 162, 1);
			g.setColor(0xbacdea);
			g.fillRect(x + 3, y + 1, 164, 1);
			g.setColor(0x47638e);
			g.fillRect(x + 2, y + 2, 166, 1);
			g.setColor(0);
			g.fillRect(x, y + 3, 170, 1);
		}
	}

	/**
	 * Drops the references to the cursor and the icon image. paint dereferences the cursor when in
	 * dialog mode.
	 */
	public final void release()
	{
		this.cursor = null;
		this.iconImage = null;
	}

	/**
	 * In dialog mode only key -7 is handled. In prompt mode, -7 closes the prompt and -6 opens the
	 * dialog unless the offer is maxed. Otherwise the keys move the selection or leave the screen.
	 */
	public final void handleKey(int key)
	{
		if (this.dialogOpen)
		{
			if (key == -7)
			{
				this.confirmed = true;
			}
			
			return;
		}
		if (this.panelOpen)
		{
			if (key == -7)
			{
				this.panelOpen = false;
				return;
			}
			else if (key == -6)
			{
				if (this.alreadyMaxed) return; 
				this.dialogOpen = true;
				this.menuReady = false;
				return;
			}
			return;
		}
		switch (key)
		{
			case -7:
				GameState.backRequested = true;
				return;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// Clearing alreadyMaxed makes drawPrompt evaluate the newly selected offer from
				// scratch.
				if (!this.panelOpen)
				{
					this.alreadyMaxed = false;
					this.panelOpen = true;
					return;
				}
				return;
			case -1:
			case Canvas.KEY_NUM2:
				// Row is clamped at 0. Column 1 has no rows 0–1, so moving up into those rows
				// forces column 0.
				if (--this.row < 0)
				{
					this.row = 0;
				}
				if (this.row < 2 && this.column == 1)
				{
					this.column = 0;
				}
				return;
			case -2:
			case Canvas.KEY_NUM8:
				// Row is clamped at 4. Both columns contain rows 2–4, so moving down never needs a
				// column change.
				if (++this.row > 4)
				{
					this.row = 4;
				}
				return;
			case -3:
			case Canvas.KEY_NUM4:
				// Sideways moves are allowed only on rows 2–4, the only rows where both columns
				// exist.
				if (this.row > 1 && this.column == 1)
				{
					this.column = 0;
				}
				return;
			case -4:
			case Canvas.KEY_NUM6:
				if (this.row > 1 && this.column == 0)
				{
					this.column = 1;
				}
				return;
		}
	}
}
