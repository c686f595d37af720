/*
 * Stand-in for the operator's SMS billing service, which is not rebuilt here.
 * Each call stands for one charge message; it answers unpaid, and only a test's own call to answerPaid makes it answer paid.
 */
package billing;

public final class SmsBilling
{
	private static boolean paid;

	// sends one charge message and answers whether it was paid
	public static boolean send()
	{
		return SmsBilling.paid;
	}

	// for tests only
	public static void answerPaid(boolean paid)
	{
		SmsBilling.paid = paid;
	}
}
