package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of what Game shows: it is painted each frame, given each key, and released when left.
 */
public abstract class Screen
{
	public Game engine;

	public Screen(Game game)
	{
		this.engine = game;
	}

	public abstract void paint(Graphics g);

	public abstract void handleKey(int key);

	public abstract void release();
}
