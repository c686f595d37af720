package unnamed;

import javax.microedition.lcdui.Graphics;

import billing.SmsBilling;

// the payment dialog: pays an offer by charge messages through the operator's SMS billing
public final class Cursor implements Runnable
{
	// -9 while sending, 3 once every message was paid, -1 when one was not
	public volatile int state;
	private int messages;

	/**
	 * The sends run on their own thread, so paint shows the sending text while state stays -9.
	 */
	public void init(int messages)
	{
		this.messages = messages;
		this.state = -9;
		new Thread(this).start();
	}

	public void run()
	{
		// The first unpaid message stops the rest; zero messages count as paid.
		for (int i = 0; i < this.messages; i++)
		{
			if (!SmsBilling.send())
			{
				this.state = -1;
				return;
			}
		}
		this.state = 3;
	}

	public void paint(Graphics g)
	{
		if (this.state == -9)
		{
			// sending the message...
			TextBox.draw(g, "\u6b63\u5728\u53d1\u9001\u77ed\u4fe1\u2026", 0, 0, 0, false);
		}
		else if (this.state == 3)
		{
			// bought!
			TextBox.draw(g, "\u8d2d\u4e70\u6210\u529f\uff01", 0, 0, 0, false);
		}
		else
		{
			// the purchase failed
			TextBox.draw(g, "\u8d2d\u4e70\u5931\u8d25\u3002", 0, 0, 0, false);
		}
	}
}
