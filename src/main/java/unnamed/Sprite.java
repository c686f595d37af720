/*
 * A positioned image strip of equal frames. paint draws the current frame's cell at x, y through
 * Game.drawCell, and animate steps the frame through a set sequence, wrapping around at its end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	public Image image;
	public int x;
	public int y;
	public int width;
	public int height;
	public int frame;
	private int[] sequence;
	private int step;

	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		this.image = image;
		this.width = frameWidth;
		this.height = frameHeight;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void move(int dx, int dy)
	{
		this.x += dx;
		this.y += dy;
	}

	public void setSequence(int[] sequence)
	{
		this.sequence = sequence;
		this.step = 0;
	}

	public void animate()
	{
		if (this.sequence != null)
		{
			this.frame = this.sequence[this.step];
			// A sequence {2, 3} gives frames 2, 3, 2 and so on; with no sequence set, animate
			// leaves the frame alone.
			this.step = (this.step + 1) % this.sequence.length;
		}
	}

	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public void paint(Graphics g)
	{
		Game.drawCell(g, this.image, this.x, this.y, this.width, this.height, this.frame);
	}
}
