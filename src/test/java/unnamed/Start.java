package unnamed;

import main.GameMidlet;

import org.microemu.app.Headless;

// starts the real MIDlet in MicroEmulator, once for all tests, and hands on its Game
final class Start
{
	static Game game() throws InterruptedException
	{
		// screenMode is 0 until the MIDlet has started, so the emulator starts once for all tests.
		if (GameMidlet.screenMode == 0)
		{
			Headless.main(new String[] {"--usesystemclassloader", "main.GameMidlet"});
		}
		// Waits up to 5 s for startApp.
		for (int i = 0; i < 100 && GameMidlet.screenMode == 0; i++)
		{
			Thread.sleep(50);
		}
		return GameState.game;
	}
}
