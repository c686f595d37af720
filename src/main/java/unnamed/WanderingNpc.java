/*
 * Moves an NPC sprite around randomly inside a rectangle, alternating between walking and idling.
 * When it is not moving, update picks a random direction and random walk and idle durations. After
 * that, walkStep moves one pixel per call until the walk time runs out, then idles until the idle
 * time runs out. Before every step, a blocked check tests the world's 3-pixel collision cells, the
 * bounds shifted by the world scroll offset, and overlap with the hero. While triggered is set,
 * the NPC stops and turns to face the hero.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class WanderingNpc
{
	public Sprite sprite;
	public Level world;
	public Random random;
	public int direction;
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;
	public boolean moving;
	public boolean triggered;
	public boolean blocking;
	public int stepTimer;
	public int idleTimer;
	public Image image;
	
	/**
	 * Each frame index appears three times in a row, so stepping through a sequence one entry at a
	 * time shows each image for three steps.
	 */
	public int[] upFrames = {7 , 7 , 7 , 8 , 8 , 8 , 9 , 9 , 9 , 10 , 10 , 10};
	public int[] downFrames = {2 , 2 , 2 , 3 , 3 , 3 , 4 , 4 , 4 , 5 , 5 , 5};
	public int[] leftFrames = {12 , 12 , 12 , 13 , 13 , 13 , 14 , 14 , 14 , 15 , 15 , 15};
	public int[] rightFrames = {17 , 17 , 17 , 18 , 18 , 18 , 19 , 19 , 19 , 20 , 20 , 20};
	
	/**
	 * The bounds are passed with minY and maxY before minX and maxX.
	 */
	public WanderingNpc(Level world, String name, int x, int y, int minY, int maxY, int minX, int maxX, boolean blocking, int frameWidth, int frameHeight)
    {
        this.world = world;
        this.minY = minY;
        this.maxY = maxY;
        this.minX = minX;
        this.maxX = maxX;
        this.blocking = blocking;
        
        try
        {
			// The image is loaded from /npc/<name>.png. If loading fails, image stays null and is
			// passed to Sprite as null.
			this.image = Image.createImage(new StringBuffer("/npc/").append(name).append(".png").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        this.sprite = new Sprite(this.image, frameWidth, frameHeight);
        this.random = new Random();
        this.sprite.setPosition(x, y);
    }
	
	private void pickNewDirection()
	{
		// nextInt() % 4 lies between -3 and 3, so abs + 1 gives a direction from 1 to 4. The same
		// method gives stepTimer 10–100 and idleTimer 10–50 in steps of 10; for example, a
		// remainder of -7 gives a stepTimer of 80.
		this.direction = Math.abs(this.random.nextInt() % 4) + 1;
		this.stepTimer = (Math.abs(this.random.nextInt() % 10) + 1) * 10;
		this.idleTimer = (Math.abs(this.random.nextInt() % 5) + 1) * 10;
		this.moving = true;
		// If the first step is blocked, moving stays false and update picks again on its next
		// call. The sequence is still set either way.
		if (this.direction == 1)
		{
			if (this.isBlockedUp())
				this.moving = false;
			this.sprite.setSequence(this.upFrames);
		}
		else if (this.direction == 2)
		{
			if (this.isBlockedDown())
				this.moving = false;
			this.sprite.setSequence(this.downFrames);
		}
		else if (this.direction == 3)
		{
			if (this.isBlockedLeft())
				this.moving = false;
			this.sprite.setSequence(this.leftFrames);
		}
		else if (this.direction == 4)
		{
			if (this.isBlockedRight())
				this.moving = false;
			this.sprite.setSequence(this.rightFrames);
		}
	}
	/**
	 * Probes four cells across the sprite at x + 3 to x + 12 on the line y + 27. Scroll mode 1
	 * removes the horizontal world offset and mode 2 removes the vertical one. With no collision
	 * map it returns false early, which also skips the bounds and hero checks.
	 */
	private boolean isBlockedUp()
	{
		if (this.world.collisionMap == null)
			return false;
		boolean blocked = false;
		if (this.world.scrollMode == 1)
		{
			for (int i = 1; i < 5; i++)
			{
				// Example: a sprite at (30, 60) in the default mode checks columns 11–14 of row
				// 29.
				if (this.world.collisionMap.cells[(this.sprite.x - this.world.offsetX + i * 3) / 3][(this.sprite.y + 27) / 3] == 1)
					blocked = true;
			}
		}
		else if (this.world.scrollMode == 2)
		{
			for (int i = 1; i < 5; i++)
			{
				if (this.world.collisionMap.cells[(this.sprite.x + i * 3) / 3][(this.sprite.y + 27 - this.world.offsetY) / 3] == 1)
					blocked = true;
			}
		}
		else
		{
			for (int i = 1; i < 5; i++)
			{
				if (this.world.collisionMap.cells[(this.sprite.x + i * 3) / 3][(this.sprite.y + 27) / 3] == 1)
					blocked = true;
			}
		}
		// The bounds are stored unscrolled, so adding the world offset compares them with the
		// sprite's current position.
		if (this.sprite.y <= this.minY + this.world.offsetY)
			blocked = true;
		if (Level.collidesUp(this.sprite, this.world.engine.hero.sprite))
			blocked = true;
		return blocked;
	}
	private boolean isBlockedDown()
	{
		if (this.world.collisionMap == null)
			return false;
		boolean blocked = false;
		if (this.world.scrollMode == 1)
		{
			for (int i = 1; i < 5; i++)
			{
				// Same probe as isBlockedUp, but along the line y + 33, and with the bottom bound
				// tested against the sprite's lower edge.
				if (this.world.collisionMap.cells[(this.sprite.x - this.world.offsetX + i * 3) / 3][(this.sprite.y + 33) / 3] == 1)
					blocked = true;
			}
		}
		else if (this.world.scrollMode == 2)
		{
			for (int i = 1; i < 5; i++)
			{
				if (this.world.collisionMap.cells[(this.sprite.x + i * 3) / 3][(this.sprite.y + 33 - this.world.offsetY) / 3] == 1)
					blocked = true;
			}
		}
		else
		{
			for (int i = 1; i < 5; i++)
			{
				if (this.world.collisionMap.cells[(this.sprite.x + i * 3) / 3][(this.sprite.y + 33) / 3] == 1)
					blocked = true;
			}
		}
		if (this.sprite.y + this.sprite.height >= this.maxY + this.world.offsetY)
			blocked = true;
		if (Level.collidesDown(this.sprite, this.world.engine.hero.sprite))
			blocked = true;
		return blocked;
	}
	private boolean isBlockedLeft()
	{
		if (this.world.collisionMap == null)
			return false;
		boolean blocked = false;
		if (this.world.scrollMode == 1)
		{
			// Only one cell is probed, at the sprite's left edge on line y + 30. isBlockedRight
			// probes x + 15 instead.
			if (this.world.collisionMap.cells[(this.sprite.x - this.world.offsetX) / 3][(this.sprite.y + 30) / 3] == 1)
				blocked = true;
		}
		else if (this.world.scrollMode == 2)
		{
			if (this.world.collisionMap.cells[this.sprite.x / 3][(this.sprite.y + 30 - this.world.offsetY) / 3] == 1)
				blocked = true;
		}
		else if (this.world.collisionMap.cells[this.sprite.x / 3][(this.sprite.y + 30) / 3] == 1)
			blocked = true;
		if (this.sprite.x <= this.minX + this.world.offsetX)
			blocked = true;
		if (Level.collidesLeft(this.sprite, this.world.engine.hero.sprite))
			blocked = true;
		return blocked;
	}
	private boolean isBlockedRight()
	{
		if (this.world.collisionMap == null)
			return false;
		boolean blocked = false;
		if (this.world.scrollMode == 1)
		{
			if (this.world.collisionMap.cells[(this.sprite.x - this.world.offsetX + 15) / 3][(this.sprite.y + 30) / 3] == 1)
				blocked = true;
		}
		else if (this.world.scrollMode == 2)
		{
			if (this.world.collisionMap.cells[(this.sprite.x + 15) / 3][(this.sprite.y + 30 - this.world.offsetY) / 3] == 1)
				blocked = true;
		}
		else if (this.world.collisionMap.cells[(this.sprite.x + 15) / 3][(this.sprite.y + 30) / 3] == 1)
			blocked = true;
		if (this.sprite.x + this.sprite.width >= this.maxX + this.world.offsetX)
			blocked = true;
		if (Level.collidesRight(this.sprite, this.world.engine.hero.sprite))
			blocked = true;
		return blocked;
	}

	private void walkStep()
	{
		// The NPC is set to the frame opposite the hero's: hero 6 gives 1, 1 gives 6, 11 gives 16
		// and 16 gives 11. These are the standing frames that setIdleFrame uses.
		if (this.triggered)
		{
			// face the hero
			if (this.world.engine.hero.sprite.frame == 6)
			{
				this.sprite.setFrame(1);
			}
			if (this.world.engine.hero.sprite.frame == 1)
			{
				this.sprite.setFrame(6);
			}
			if (this.world.engine.hero.sprite.frame == 11)
			{
				this.sprite.setFrame(16);
			}
			if (this.world.engine.hero.sprite.frame == 16)
			{
				this.sprite.setFrame(11);
			}
			return;
		}
		// Post-decrement means a stepTimer of 10 allows ten moves. After that, each call
		// decrements idleTimer until it runs out, and clearing moving makes the next update choose
		// a new direction.
		if (this.stepTimer-- <= 0)
		{
			this.setIdleFrame();
			if (this.idleTimer-- <= 0)
				this.moving = false;
			return;
		}
		switch (this.direction)
		{
			case 1:
				if (this.isBlockedUp())
				{
					// Zeroing stepTimer sends the next call straight into the idle phase instead
					// of waiting out the walk.
					this.stepTimer = 0;
					break;
				}
				this.sprite.move(0, -1);
				break;
			case 2:
				if (this.isBlockedDown())
				{
					this.stepTimer = 0;
					break;
				}
				this.sprite.move(0, 1);
				break;
			case 3:
				if (this.isBlockedLeft())
				{
					this.stepTimer = 0;
					break;
				}
				this.sprite.move(-1, 0);
				break;
			case 4:
				if (this.isBlockedRight())
				{
					this.stepTimer = 0;
				}
				else
				{
					this.sprite.move(1, 0);
				}
				break;
		}
		// The sprite animates even on a blocked call, where it did not move.
		this.sprite.animate();
	}

	/**
	 * Chooses the standing frame for the current direction. Each one is one index below the first
	 * entry of that direction's walk sequence.
	 */
	private void setIdleFrame()
	{
		switch (this.direction)
		{
			case 1:
				this.sprite.setFrame(6);
				return;
			case 2:
				this.sprite.setFrame(1);
				return;
			case 3:
				this.sprite.setFrame(11);
				return;
			case 4:
				this.sprite.setFrame(16);
				return;
		}
	}

    /**
     * Called once per game tick: pick a new course when idle, otherwise take a step.
     */
    public final void update()
    {
        if (!this.moving)
        {
    	    this.pickNewDirection();
    	    return;
    	}
    	this.walkStep();
    }

    /**
     * Drops all object references. Calling update afterwards would dereference null.
     */
    public final void dispose()
    {
        this.image = null;
        this.sprite = null;
        this.random = null;
        this.world = null;
    }
}
