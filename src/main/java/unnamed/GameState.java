package unnamed;

/**
 * Static state shared game-wide; Game.frame consumes and clears backRequested.
 */
public final class GameState
{
	public static Game game;
	public static boolean doubleExp;
	public static boolean doubleSilver;
	public static boolean absoluteDrop;
	public static boolean backRequested;
}
