package unnamed;

import ReverCE.Smartello;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton canvas that owns sounds, images and fonts and runs the active game screen at about 15
 * frames per second.
 */
public class ScreenManager extends FullCanvas implements Runnable
{
	public Smartello app = null;
	public static final int SCREEN_WIDTH = 176;
	public static final int SCREEN_HEIGHT = 208;
	public static final String RES_PATH = "/ReverCE/res/";
	private static ScreenManager instance = null;
	private volatile Thread thread;
	private volatile boolean running;
	private OthelloScreen screen;
	private byte nextScreen;
	public boolean active;
	public Sound dripSound;
	public Sound winSound;
	public Sound loseSound;
	public Sound endSound;
	public Image[] images;
	/**
	 * Passed to OthelloScreen as the screen Id; Resume uses SCREEN_ID_0.
	 */
	public static final byte SCREEN_ID_0 = 0;
	public static final byte SCREEN_ID_1 = 1;
	public static final byte SCREEN_ID_2 = 2;
	public static final byte SCREEN_ID_3 = 3;
	public static final byte SCREEN_ID_4 = 4;
	public static final byte SCREEN_ID_5 = 5;
	public static final byte SCREEN_ID_6 = 6;
	public static final byte SCREEN_ID_7 = 7;
	public static final byte SCREEN_ID_8 = 8;
	public static final byte SCREEN_ID_9 = 9;
	private static final String[] IMAGE_FILES = {"main.jpg", "exit.png", "yes.png",
		"no.png", "undo.png", "title.png", "cross.png", "wit.png", "zwart.png" };
	public Font smallFont;
	public Font boldFont;
	public static final byte GAME_SCREEN = 13;
	public static final byte MENU_SCREEN = 14;
	
	/**
	 * Every asset is loaded eagerly; a missing image leaves a null slot and a failed sound stays
	 * null.
	 */
	private ScreenManager(Smartello app)
	{
		this.app = app;
		this.active = false;
		this.screen = null;
		this.dripSound = SoundLoader.loadSound("drip", 6000);
		this.winSound = SoundLoader.loadSound("win", 6000);
		this.loseSound = SoundLoader.loadSound("lose", 6000);
		this.endSound = SoundLoader.loadSound("end", 17000);
		this.nextScreen = GAME_SCREEN;
		this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.images = new Image[IMAGE_FILES.length];
		for(int i = 0; i < IMAGE_FILES.length; i++)
		{
			try
			{
				images[i] = Image.createImage(RES_PATH + IMAGE_FILES[i]);
			}
			catch(Exception ex)
			{
				System.out.println("Error during loading mutable img: " + IMAGE_FILES[i]);
			}
		}
	}
	
	/** Initialises the ScreenManager */
	public static void init(Smartello app)
	{
		// Later calls do nothing, so the first app passed in is kept.
		if(instance == null)
			instance = new ScreenManager(app);
	}

	/**
	 * Get an instance of the ScreenManager.
	 *
	 * @return An Instance of the ScreenManager
	 * @see #init(Smartello)
	 */

	public static ScreenManager getInstance()
	{
		return instance;
	}

	/** Release the ScreenManager */
	public void release()
	{
		for(int i = 0; i < images.length; i ++)
		{
			images[i] = null;
		}
		// A sound that failed to load is null, since loadSound returns null on error.
		if(dripSound != null)
			dripSound.release();
		if(winSound != null)
			winSound.release();
		if(loseSound != null)
			loseSound.release();
		if(endSound != null)
			endSound.release();
		endSound = null;
		loseSound = null;
		winSound = null;
		dripSound = null;
		smallFont = null;
		boldFont = null;

	}

	public void paint(Graphics g)
	{
		try
		{
			if(screen != null)
				screen.paint(g);
			else
			{
				g.setColor(0x000000);
				g.drawString("loading...", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.HCENTER | Graphics.BASELINE);
			}
		}
		catch(Exception ex) {}
	}

	public void keyPressed(int i)
	{
		try
		{
			if(screen != null)
				screen.onKeyPressed(getGameAction(i), i);
		}
		catch(Exception ex) {}
	}

	public void keyReleased(int i)
	{
		try
		{
			if(screen != null)
				screen.onKeyReleased();
		}
		catch(Exception ex) {}
	}

	public void showNotify() {}
	
	public void hideNotify() {}
	
	/**
	 * The loop only sees running as false at its next check, so the final frame may still be drawn
	 * after stop returns. A loop also ends once thread names another thread, so a start right after
	 * a stop never leaves two loops running.
	 */
	public void stop()
	{
		running = false;
		thread = null;
	}
	
	public void start()
	{
		thread = new Thread(this);
		thread.start();
	}
	
	public void run()
	{
		running = true;
		active = true;
		// A 66 ms frame time gives about 15 frames per second; slow frames are not followed by a
		// sleep.
		int frameTime = 66;
		while(running && thread == Thread.currentThread())
		{
			long frameStart = System.currentTimeMillis();
			try
			{
				repaint();
				serviceRepaints();
			} catch(Exception e) {}
			int lapse = (int)(System.currentTimeMillis() - frameStart);
			if(lapse < frameTime && running)
			{
				try
				{
					Thread.sleep(frameTime - lapse);
				} catch(Exception e)
				{
					System.out.println("ex");
				}
			}
		}
		active = false;
	}
	
	/** Stops the render loop and switches to the screen chosen by setNextScreen */
	public void setScreen(byte Id, int state)
	{
		try
		{
			stop();
			// Cleared before building the new screen, so paint shows "loading..." meanwhile and
			// keys are ignored.
			screen = null;
		} catch(Exception e)
		{
			System.out.println("screen manager next screen: " + e.toString());
		}
		
		try
		{
			switch(nextScreen)
			{
				case GAME_SCREEN:
					screen = new OthelloScreen(Id, state);
				break;
				case MENU_SCREEN: 
					nextScreen = GAME_SCREEN;
					app.show(app.titleCanvas);
				break;
				default:
					System.out.println("next screen case uknown");
				break;
			}
		} catch(Exception e)
		{
			System.out.println("screen manager next screen 2: " + e.toString());
		}
	}
	
	/** Switches screens with no level and no state */
	public void clearScreen()
	{
		setScreen((byte)(-1), -1);
	}
	
	/** Determines the next Screen ID to be displayed */
	public void setNextScreen(byte id)
	{
		nextScreen = id;
	}
}
