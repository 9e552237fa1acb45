/*
 * Paints the title image, entry 5 of ScreenManager's images, at the origin; ScreenManager must be
 * initialised first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TitleCanvas extends Canvas
{
	public void paint(Graphics g)
	{
		g.drawImage(ScreenManager.getInstance().images[5], 0, 0, 0);
	}

	public void hideNotify()
	{
		super.hideNotify();
		repaint();
	}

}
