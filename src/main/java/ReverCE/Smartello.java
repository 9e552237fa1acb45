/*
 * Runs the game as a MIDlet. The constructor builds the loading form, the options form and a title
 * canvas that carries the menu commands, and it reads the saved sound setting. startApp sets up
 * the ScreenManager singleton, then chains a logo splash, a second splash and the title canvas.
 * commandAction handles each menu command. New Game and Resume show the loading form and then,
 * from a one-shot Timer thread, have ScreenManager build the game screen and make it current.
 * Confirming Options writes the sound choice back through SaveStore, and Exit releases resources
 * before ending the MIDlet.
 */
package ReverCE;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.SaveStore;
import unnamed.ScreenManager;
import unnamed.SplashScreen;
import unnamed.TitleCanvas;

public class Smartello extends MIDlet implements CommandListener {

	public TitleCanvas titleCanvas;
	public static final String APP_NAME = "Smartello";
	public Form infoForm;
	public Form optionsForm;
	public Form loadingForm;
	/**
	 * The Options form's sound choice as last confirmed: true is "Sound On".
	 */
	public boolean soundOn;

	private Command newGameCommand = new Command("New Game", Command.SCREEN, 2);
	private Command resumeCommand = new Command("Resume", Command.SCREEN, 2);
	private Command optionsCommand = new Command("Options", Command.SCREEN, 2);
	private Command helpCommand = new Command("Help", Command.SCREEN, 2);
	private Command creditsCommand = new Command("Credits", Command.SCREEN, 2);
	private Command exitCommand = new Command("Exit", Command.EXIT, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);
	/**
	 * Both the Options form and the level form use this command, so commandAction tells them apart
	 * by the displayable, not by the command.
	 */
	private Command okCommand = new Command("Ok", Command.BACK, 1);
	
	private ChoiceGroup soundChoice;
	private ChoiceGroup levelChoice; 
	private Timer timer;
	private TimerTask timerTask;
	
	public Smartello() {
		
		// initialize forms

		loadingForm = new Form(APP_NAME);
		loadingForm.append("\n\n\n\n\n\n       Loading... please wait...");

		titleCanvas = new TitleCanvas();
		titleCanvas.addCommand(newGameCommand);
		titleCanvas.addCommand(resumeCommand);
		titleCanvas.addCommand(optionsCommand);
		titleCanvas.addCommand(helpCommand);
		titleCanvas.addCommand(creditsCommand);
		titleCanvas.addCommand(exitCommand);
		titleCanvas.setCommandListener(this);

		optionsForm = new Form("Options");
		optionsForm.addCommand(okCommand);
		String[] sounds = { "Sound On", "Sound Off" };
		soundChoice = new ChoiceGroup("Sound",
				Choice.EXCLUSIVE, sounds, null);
		optionsForm.append("\n");
		optionsForm.append(soundChoice);
		optionsForm.setCommandListener(this);

		// Opening the store seeds it on first run with record 1 set to "1", so a fresh install
		// starts with sound on; each use opens and closes its own store.
		SaveStore store = new SaveStore();
		soundOn = store.isSoundOn();
		store.close();
	
	}

	/**
	 * Only drops references and frees ScreenManager's sounds and images; the Exit command calls it
	 * itself because notifyDestroyed does not make the platform call destroyApp.
	 */
	public void destroyApp(boolean unconditional) {
		
		// release resources
		titleCanvas = null;
		optionsForm = null;
		loadingForm = null;
		timerTask = null;
		timer = null;
		ScreenManager.getInstance().release();
		Display.getDisplay(this).setCurrent(null);
	}

	public void pauseApp() {}

	/**
	 * ScreenManager.init does nothing once the singleton exists, so a repeated startApp keeps the
	 * first instance. It must run before the title canvas paints, because that canvas reads
	 * ScreenManager's images.
	 */
	public void startApp() {

		// display splash screen
		ScreenManager.init(this);
		
		// This splash is built first because the logo splash takes it as its successor: the logo
		// shows for 1000 ms on white, then this one for 3000 ms on black, then the title canvas.
		SplashScreen nextSplash = new SplashScreen(this, "aim.jpg", 3000, 0x000000, null, titleCanvas);
	
		SplashScreen splash = new SplashScreen(this, "logo.png", 1000, 0xFFFFFF, nextSplash, null);
		// A splash whose image failed to load is skipped. The logo is released and the second
		// splash is tried, and if that one also has no image the title canvas is shown directly.
		if(splash.hasImage()) {
			show(splash);
			splash.start();
		} else {
			splash.release();
			splash = nextSplash;
			if(splash.hasImage()) {
				show(splash);
				splash.start();
			} else {
				show(titleCanvas);
			}
		}
		
	}

	public void commandAction(Command command, Displayable displayable) {
	
		if(command == backCommand) {

			show(titleCanvas);

		} else if(command == resumeCommand) {

			// The loading form is made current first, and the game screen is built on a timer
			// thread after 1 ms. This lets commandAction return so the form can be drawn in the
			// meantime.
			show(loadingForm);
			timerTask = new TimerTask() {
				public void run() {
					// Resume asks for SCREEN_ID_0 with state 1, while New Game passes the chosen
					// level with state 0; OthelloScreen receives both values.
					ScreenManager.getInstance().setScreen(ScreenManager.SCREEN_ID_0, 1);
					show(ScreenManager.getInstance());
					// Ends this Timer's thread after its single run; each command creates a new
					// Timer and task.
					timer.cancel();
				}
			};
			timer = new Timer();
			timer.schedule(timerTask, 1);

		} else if(command == newGameCommand) {

			// A new form and a new levelChoice are made each time, and the OK handler reads
			// levelChoice from the latest one.
			infoForm = new Form(APP_NAME);
			infoForm.append("\n");
			String[] levels = { "Easy", "Medium", "Hard", "Two Players" };
			levelChoice = new ChoiceGroup(
					"Choose the level", Choice.EXCLUSIVE, levels, null);
			infoForm.append(levelChoice);
			infoForm.addCommand(okCommand);
			infoForm.setCommandListener(this);
			show(infoForm);

		} else if(command == optionsCommand) {

			show(optionsForm);

		} else if(command == creditsCommand) {

			infoForm = new Form("About");
			infoForm.append("-----------------------------\n           Java Coding:\n-----------------------------\n" +
					"   Codeworks\n   www.codeworks.example\n\n" +
					"-----------------------------\n         Original Coding:\n-----------------------------\n" +
					"   Sam Jones(EXG)\n   Pixel Forge\n\n" +
					"-----------------------------\n        Original Graphics:\n-----------------------------\n" +
					"   Lee Carter\n\n" +
					"-----------------------------\n       (c) EXG Studios\n      ALL RIGHTS RESERVED\n       www.exgstudios.example\n-----------------------------\n");
			infoForm.addCommand(backCommand);
			infoForm.setCommandListener(this);
			show(infoForm);

		} else if(command == helpCommand) {

			infoForm = new Form("Help");
			infoForm.append("-----------------------------\n" +
					"        SMARTELLO Rules\n" +
					"-----------------------------\n\n" +
					"Smartello is a turn-based two-player game with stones " +
					"that have a different color on each side. The goal of the game is " +
					"to get most stones in your color. The computer always plays black " +
					"and you always play white.\n\n" +
					"   You can only place a stone if you border one or more " +
					"of your opponent’s stones. This means a row begins with your stone, " +
					"then has one or several stones of your opponent and finally ends with " +
					"your stone. (You have to enclose your opponent). If you succeed, you " +
					"can flip your opponent’s stones in this row and make them your color.\n\n" +
					"   If you cannot place a stone, you have to skip a turn.\n\n" +
					"   Move your cursor across the playfield using the joystick. " +
					"Place a stone by pressing the joystick’s center button or the ‘*’ key. " +
					"Use the ‘undo’ function to cancel the last move or ‘exit’ to return " +
					"to the main menu.\n\n" +
					"Good luck!\n\n");
			infoForm.addCommand(backCommand);
			infoForm.setCommandListener(this);
			show(infoForm);

	    } else if(command == okCommand) {
	
			if(displayable == optionsForm) {
				soundOn = soundChoice.getSelectedIndex() == 0;
				persist(soundOn);
			
				show(titleCanvas);
				
			} else {
			
				show(loadingForm);
				timerTask = new TimerTask() {
					public void run() {
						show(ScreenManager.getInstance());
						// The selected index, 0 to 3 in the order Easy, Medium, Hard, Two Players,
						// is passed as the level id; ScreenManager paints "loading..." until the
						// new screen is set.
						ScreenManager.getInstance().setScreen((byte)levelChoice.getSelectedIndex(), 0);
						timer.cancel();
	
					}
				};
				timer = new Timer();
				timer.schedule(timerTask, 1);
			
			}
	    } else if(command == exitCommand) {

			destroyApp(false);
			notifyDestroyed();

		}
	
	}

	/**
	 * Writes the sound setting to the record store.
	 */
	public void persist(boolean soundOn) {

		SaveStore store = new SaveStore();
		store.setSoundOn(soundOn);
		store.close();

	}

	/**
	 * Every screen change, including those made from timer threads, goes through this to the
	 * MIDlet's Display.
	 */
	public void show(Displayable dis) {

		Display.getDisplay(this).setCurrent(dis);

	}

}
