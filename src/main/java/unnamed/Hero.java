package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Holds the hero's sprite, cut into 16x32 frames from /npc/hero.png and starting on frame 1.
 */
public final class Hero
{
	public Sprite sprite;

	public Hero()
	{
		Image image = null;
		try
		{
			image = Image.createImage("/npc/hero.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		this.sprite = new Sprite(image, 16, 32);
		this.sprite.setFrame(1);
	}
}
