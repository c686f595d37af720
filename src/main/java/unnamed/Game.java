/*
 * Runs the game on its own thread. Each tick, about every 100 ms, clears an off-screen buffer and
 * has the current screen paint into it, and the canvas paint copies that buffer out. Keys go to
 * the current screen. frame, keyPressed and stop share the canvas lock, so a key never lands in
 * the middle of a frame. The constructor registers the game in GameState before building the
 * player, hero and street. start sizes the buffer from the canvas, so it is called once the canvas
 * is shown.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable
{
	public Player player;
	public Hero hero;
	public Level map;
	public Screen screen;
	public Image[] uiImages = new Image[11];
	// the bag: one item a slot
	public String[] bag = new String[30];
	private Image buffer;
	private boolean running;

	public Game()
	{
		GameState.game = this;
		this.player = new Player();
		this.hero = new Hero();
		for (int i = 0; i < this.uiImages.length; i++)
		{
			try
			{
				this.uiImages[i] = Image.createImage(new StringBuffer("/ui/").append(i).append(".png").toString());
			}
			catch (IOException e)
			{
				// no art at this index
			}
		}
		// Built after the hero, because the street places the hero's sprite.
		this.map = Level.street(this);
		this.screen = this.map;
	}

	public void start()
	{
		this.buffer = Image.createImage(this.getWidth(), this.getHeight());
		this.running = true;
		new Thread(this).start();
	}

	public synchronized void stop()
	{
		this.running = false;
		this.map.release();
	}

	public void run()
	{
		while (this.running)
		{
			this.frame();
			this.repaint();
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	public synchronized void frame()
	{
		// Handled on the loop thread: the current screen is released and the map is shown again.
		if (GameState.backRequested)
		{
			GameState.backRequested = false;
			this.screen.release();
			this.screen = this.map;
		}
		Graphics g = this.buffer.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
		this.screen.paint(g);
	}

	protected void paint(Graphics g)
	{
		if (this.buffer != null)
		{
			g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected synchronized void keyPressed(int key)
	{
		this.screen.handleKey(key);
	}

	// a held arrow walks on; no other key repeats
	protected void keyRepeated(int key)
	{
		int action = this.getGameAction(key);
		if (action == UP || action == DOWN || action == LEFT || action == RIGHT)
		{
			this.keyPressed(key);
		}
	}

	// an item that finds no free slot is lost
	public void addItem(String name)
	{
		for (int i = 0; i < this.bag.length; i++)
		{
			if (this.bag[i] == null)
			{
				this.bag[i] = name;
				return;
			}
		}
	}

	public void drawButton(Graphics g, int x, int y, int n)
	{
		Game.drawCell(g, this.uiImages[1], x, y, 30, 20, n);
	}

	public void drawTitle(Graphics g, int x, int y, int n)
	{
		Game.drawCell(g, this.uiImages[2], x, y, 86, 14, n);
	}

	public void drawLabel(Graphics g, int x, int y, int n)
	{
		Game.drawCell(g, this.uiImages[4], x, y, 16, 12, n);
	}

	public void drawNumber(Image digits, Graphics g, int value, int x, int y, boolean rightAligned)
	{
		String text = String.valueOf(value);
		int width = digits.getWidth() / 10;
		if (rightAligned)
		{
			// A value of 305 with 8-pixel digits at x 100 starts drawing at 76, so the last digit
			// ends at 100.
			x -= text.length() * width;
		}
		for (int i = 0; i < text.length(); i++)
		{
			Game.drawCell(g, digits, x + i * width, y, width, digits.getHeight(), text.charAt(i) - '0');
		}
	}

	// draws cell n of a strip of cells side by side
	public static void drawCell(Graphics g, Image strip, int x, int y, int width, int height, int n)
	{
		// The clip shows a single cell, and shifting the strip left by n widths puts cell n at x;
		// the clip is then reset to the full 240x320 area.
		g.setClip(x, y, width, height);
		g.drawImage(strip, x - n * width, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 320);
	}
}
