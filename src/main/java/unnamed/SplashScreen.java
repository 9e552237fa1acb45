package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Shows one image for a delay, then moves on to the next splash or, if there is none, to the title
 * canvas.
 */
public class SplashScreen extends Canvas
{
	private Image image;
	private int background;
	private int delay;
	private Display display;
	private Timer timer;
	private TimerTask task;
	private TitleCanvas nextCanvas;
	private SplashScreen nextSplash;

	public SplashScreen(MIDlet midlet, String img, int delay, int bgcolor, SplashScreen nextSplash, TitleCanvas nextCanvas)
	{
		display = Display.getDisplay(midlet);
		try
		{
			image = Image.createImage(ScreenManager.RES_PATH + img);
			
		}catch(Exception ex)
		{
			System.out.println(ex.toString());
		}

		this.background = bgcolor;
		this.nextSplash = nextSplash;
		this.nextCanvas = nextCanvas;
		this.delay = delay;
		// On expiry the successor is shown and then started, so one without an image moves on
		// at once and is not shown again; this splash then drops its resources.
		task = new TimerTask() {
			public void run()
			{
				if(nextSplash != null)
				{
					display.setCurrent(nextSplash);
					nextSplash.start();
					release();
				} else
				{
					display.setCurrent(nextCanvas);
					release();
				}
			}
		};
	}

	public void start()
	{
		// Without an image the task runs at once on the calling thread, skipping the delay.
		if(image == null)
			task.run();
		else
		{
			timer = new Timer();
			timer.schedule(task, delay);
		}
	}
	
	public void paint(Graphics g)
	{
		g.setColor(background);
		// Only a 176x144 area is filled, and the image is centred at (88, 77) within it.
		g.fillRect(0, 0, 176, 144);
		g.drawImage(image, 88, 77, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	/**
	 * Cancels the timer, so its thread ends, and nulls it out.
	 */
	public void release()
	{
		image = null;
		if(timer != null)
			timer.cancel();
		timer = null;
		task = null;
	}
	
	public boolean hasImage()
	{
		if(image == null)
			return false;
		else return true;
	}
}
