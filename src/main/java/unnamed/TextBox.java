package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class TextBox
{
	// a framed box with the text wrapped character by character, and the fee when the offer can be bought
	public static void draw(Graphics g, String text, int fee, int messages, int feePerMessage, boolean showFee)
	{
		int x = 10;
		int y = 40;
		// Screen mode 2 moves the fixed 156x140 box to 42, 90.
		if (GameMidlet.screenMode == 2)
		{
			x += 32;
			y += 50;
		}
		g.setColor(0x202040);
		g.fillRect(x, y, 156, 140);
		g.setColor(0xffffff);
		// One pixel smaller than the fill, so the border lies inside it.
		g.drawRect(x, y, 155, 139);
		if (showFee)
		{
			// \n fee: N yuan, M messages, K yuan each
			text = new StringBuffer(text).append("\n\u8d44\u8d39\uff1a").append(fee).append("\u5143\uff0c\u5171").append(messages)
				.append("\u6761\u77ed\u4fe1\uff0c\u6bcf\u6761").append(feePerMessage).append("\u5143").toString();
		}
		Font font = g.getFont();
		int lineX = x + 4;
		int lineY = y + 4;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Wraps at any character that would pass x+152, keeping 4-pixel margins; words may be
			// split.
			if (c == '\n' || lineX + font.charWidth(c) > x + 152)
			{
				lineX = x + 4;
				lineY += font.getHeight();
			}
			if (c != '\n')
			{
				g.drawChar(c, lineX, lineY, Graphics.TOP | Graphics.LEFT);
				lineX += font.charWidth(c);
			}
		}
	}
}
