/*
 * Silver and the levels of two members, both starting at 1; levelUp ignores any member other than
 * 1 and 2.
 */
package unnamed;

public final class Player
{
	public int silver;
	public int firstLevel = 1;
	public int secondLevel = 1;

	public void levelUp(int member)
	{
		if (member == 1)
		{
			this.firstLevel++;
		}
		else if (member == 2)
		{
			this.secondLevel++;
		}
	}
}
