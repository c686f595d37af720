/*
 * Starts the game once, since a resumed MIDlet finds GameState.game already set: builds the Game
 * canvas, shows it full screen, records whether the screen is large, then starts its loop;
 * destroying the MIDlet stops it.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.GameState;

public final class GameMidlet extends MIDlet
{
	// 2 on a screen of at least 240x320, 1 otherwise
	public static int screenMode;

	protected void startApp()
	{
		if (GameState.game != null)
		{
			return;
		}
		Game game = new Game();
		game.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(game);
		GameMidlet.screenMode = game.getWidth() >= 240 && game.getHeight() >= 320 ? 2 : 1;
		game.start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		GameState.game.stop();
	}
}
