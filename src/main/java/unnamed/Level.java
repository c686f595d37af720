/*
 * A walkable map screen. Walls are given as rectangles: they are painted as rectangles and also
 * marked into a collision grid of 3-pixel cells that the hero's feet are tested against. Arrow and
 * number keys walk the hero up to four pixels a press; on a scrolling map the map and the
 * townsfolk move instead while the hero stays near the middle. Sprite positions are screen
 * positions, so map coordinates subtract offsetX and offsetY.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Level extends Screen
{
	// the hero's standing frames and steps by direction: 1 up, 2 down, 3 left, 4 right
	private static final int[] STANDING = {0, 6, 1, 11, 16};
	/**
	 * Index 0 is unused; directions 1 to 4 index these tables.
	 */
	private static final int[] STEP_X = {0, 0, 0, -1, 1};
	private static final int[] STEP_Y = {0, -1, 1, 0, 0};
	// how far up a sprite's feet reach
	private static final int FEET = 8;

	public CollisionMap collisionMap;
	// 0 fixed, 1 scrolls left and right, 2 up and down
	public int scrollMode;
	// where the map's origin stands on screen
	public int offsetX;
	public int offsetY;
	public int width;
	public int height;
	// x, y, width, height of each blocked rectangle
	public int[] walls;
	public Vector townsfolk = new Vector();
	private int facing = 2;
	private WanderingNpc talking;

	public Level(Game game, int scrollMode, int width, int height, int[] walls)
	{
		super(game);
		this.scrollMode = scrollMode;
		this.width = width;
		this.height = height;
		this.walls = walls;
		// The extra column and row cover widths that are not a multiple of 3: width 176 gives 59
		// columns, and a wall reaching x 176 fills column 58.
		this.collisionMap = new CollisionMap(width / 3 + 1, height / 3 + 1);
		for (int i = 0; i < walls.length; i += 4)
		{
			// Every cell the rectangle touches is marked. The well at 120, 96, 24, 24 marks
			// columns 40 to 47 and rows 32 to 39.
			for (int x = walls[i] / 3; x * 3 < walls[i] + walls[i + 2]; x++)
			{
				for (int y = walls[i + 1] / 3; y * 3 < walls[i + 1] + walls[i + 3]; y++)
				{
					this.collisionMap.cells[x][y] = 1;
				}
			}
		}
	}

	// the street that the game opens on, wider than the screen
	public static Level street(Game game)
	{
		Level street = new Level(game, 1, 480, 220, new int[] {
			0, 0, 480, 48, // the houses along the north side
			0, 196, 480, 24, // the south wall
			120, 96, 24, 24, // a well
			200, 48, 60, 30, // a porch
			300, 132, 40, 21}); // a cart
		street.townsfolk.addElement(new WanderingNpc(street, "elder", 60, 70, 50, 190, 30, 200, true, 16, 32));
		street.townsfolk.addElement(new WanderingNpc(street, "child", 230, 120, 80, 190, 210, 330, false, 16, 32));
		street.townsfolk.addElement(new WanderingNpc(street, "merchant", 380, 60, 50, 190, 350, 470, true, 16, 32));
		game.hero.sprite.setPosition(20, 120);
		return street;
	}

	public static boolean collidesUp(Sprite mover, Sprite other)
	{
		// The other sprite must lie strictly in the direction of travel, so one beside or behind
		// the mover never blocks it.
		return other.y < mover.y && Level.touches(mover, 0, -1, other);
	}

	public static boolean collidesDown(Sprite mover, Sprite other)
	{
		return other.y > mover.y && Level.touches(mover, 0, 1, other);
	}

	public static boolean collidesLeft(Sprite mover, Sprite other)
	{
		return other.x < mover.x && Level.touches(mover, -1, 0, other);
	}

	public static boolean collidesRight(Sprite mover, Sprite other)
	{
		return other.x > mover.x && Level.touches(mover, 1, 0, other);
	}

	// whether mover's feet, moved by dx, dy, overlap other's
	private static boolean touches(Sprite mover, int dx, int dy, Sprite other)
	{
		int moverFeet = mover.y + dy + mover.height;
		int otherFeet = other.y + other.height;
		// The boxes must overlap across after the shift, and the bottom edges must lie less than
		// FEET apart: feet at 132 and 138 touch, but feet at 132 and 140 do not.
		return mover.x + dx < other.x + other.width && other.x < mover.x + dx + mover.width
			&& moverFeet - FEET < otherFeet && otherFeet - FEET < moverFeet;
	}

	private static boolean collides(int direction, Sprite mover, Sprite other)
	{
		switch (direction)
		{
			case 1:
				return Level.collidesUp(mover, other);
			case 2:
				return Level.collidesDown(mover, other);
			case 3:
				return Level.collidesLeft(mover, other);
			default:
				return Level.collidesRight(mover, other);
		}
	}

	private boolean heroBlocked(int direction)
	{
		Sprite hero = this.engine.hero.sprite;
		int x = hero.x - this.offsetX + STEP_X[direction];
		int y = hero.y - this.offsetY + STEP_Y[direction];
		if (x < 0 || y < 0 || x + hero.width > this.width || y + hero.height > this.height)
			return true;
		// Only the hero's bottom band is tested, across 16 pixels and from 27 to 30 pixels below
		// its top. A hero at x 134 with a wall at 150 checks x 135, whose columns 45 to 50 reach
		// the wall's column 50, so the hero stops at 134.
		for (int i = x / 3; i <= (x + 15) / 3; i++)
		{
			for (int j = (y + 27) / 3; j <= (y + 30) / 3; j++)
			{
				if (this.collisionMap.cells[i][j] == 1)
					return true;
			}
		}
		for (int i = 0; i < this.townsfolk.size(); i++)
		{
			WanderingNpc npc = (WanderingNpc) this.townsfolk.elementAt(i);
			// Townsfolk that do not block let the hero walk through them.
			if (npc.blocking && Level.collides(direction, hero, npc.sprite))
				return true;
		}
		return false;
	}

	// whether the map scrolls rather than the hero moves: the hero is past the middle and there is more map that way
	private static boolean scrolls(int step, int centre, int screen, int offset, int size)
	{
		if (step > 0)
			return centre >= screen / 2 && offset + size > screen;
		return step < 0 && centre <= screen / 2 && offset < 0;
	}

	private void walk(int direction)
	{
		Sprite hero = this.engine.hero.sprite;
		this.facing = direction;
		// The frame is set even when the first step is blocked, so pressing against a wall still
		// turns the hero.
		hero.setFrame(STANDING[direction]);
		// Each pixel is checked before it is taken, so a wall stops the walk partway through a
		// press.
		for (int i = 0; i < 4 && !this.heroBlocked(direction); i++)
		{
			int dx = STEP_X[direction];
			int dy = STEP_Y[direction];
			// On a 176-wide screen, a hero at x 80 has its centre at 88, so walking right on the
			// 480-wide street moves the map instead: ten presses leave offsetX at -40 and the hero
			// at 80.
			if (this.scrollMode == 1 && Level.scrolls(dx, hero.x + hero.width / 2, this.engine.getWidth(), this.offsetX, this.width))
			{
				this.scroll(-dx, 0);
			}
			else if (this.scrollMode == 2 && Level.scrolls(dy, hero.y + hero.height / 2, this.engine.getHeight(), this.offsetY, this.height))
			{
				this.scroll(0, -dy);
			}
			else
			{
				hero.move(dx, dy);
			}
		}
	}

	// the map and every townsperson move together
	private void scroll(int dx, int dy)
	{
		this.offsetX += dx;
		this.offsetY += dy;
		for (int i = 0; i < this.townsfolk.size(); i++)
		{
			((WanderingNpc) this.townsfolk.elementAt(i)).sprite.move(dx, dy);
		}
	}

	public final void paint(Graphics g)
	{
		g.setColor(0xc8b070);
		g.fillRect(this.offsetX, this.offsetY, this.width, this.height);
		g.setColor(0x6a4a2a);
		for (int i = 0; i < this.walls.length; i += 4)
		{
			g.fillRect(this.offsetX + this.walls[i], this.offsetY + this.walls[i + 1], this.walls[i + 2], this.walls[i + 3]);
		}
		for (int i = 0; i < this.townsfolk.size(); i++)
		{
			WanderingNpc npc = (WanderingNpc) this.townsfolk.elementAt(i);
			// The townsfolk advance here, once for each painted frame, and are drawn before the
			// hero so the hero stays on top.
			npc.update();
			npc.sprite.paint(g);
		}
		this.engine.hero.sprite.paint(g);
	}

	public final void handleKey(int key)
	{
		if (this.talking != null)
		{
			// While a talk is open, only fire or 5 ends it; every other key is ignored.
			if (key == -5 || key == Canvas.KEY_NUM5)
			{
				this.talking.triggered = false;
				this.talking = null;
			}
			return;
		}
		switch (key)
		{
			case -6:
				// A new shop is made on each press; Game.frame brings the map back when
				// backRequested is set.
				this.engine.screen = new ShopPanel(this.engine);
				return;
			case -5:
			case Canvas.KEY_NUM5:
				for (int i = 0; i < this.townsfolk.size(); i++)
				{
					WanderingNpc npc = (WanderingNpc) this.townsfolk.elementAt(i);
					// Uses the last walking direction, and blocking does not matter: the first
					// townsperson touched that way starts talking.
					if (Level.collides(this.facing, this.engine.hero.sprite, npc.sprite))
					{
						npc.triggered = true;
						this.talking = npc;
						return;
					}
				}
				return;
			case -1:
			case Canvas.KEY_NUM2:
				this.walk(1);
				return;
			case -2:
			case Canvas.KEY_NUM8:
				this.walk(2);
				return;
			case -3:
			case Canvas.KEY_NUM4:
				this.walk(3);
				return;
			case -4:
			case Canvas.KEY_NUM6:
				this.walk(4);
				return;
		}
	}

	public final void release()
	{
		for (int i = 0; i < this.townsfolk.size(); i++)
		{
			((WanderingNpc) this.townsfolk.elementAt(i)).dispose();
		}
		this.townsfolk.removeAllElements();
	}
}
