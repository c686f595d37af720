package unnamed;

public final class CollisionMap
{
	// 1 where a 3x3-pixel cell of the level is blocked
	public byte[][] cells;

	public CollisionMap(int columns, int rows)
	{
		// Indexed [column][row], so x comes first.
		this.cells = new byte[columns][rows];
	}
}
