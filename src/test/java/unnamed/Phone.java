package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletTimer;
import org.microemu.device.ui.CommandUI;

/**
 * Starts Smartello in MicroEmulator with no window, as the host does, and drives it by its
 * commands and keys. The MIDlet's classes come through the emulator's class loader, so their own
 * members are reached by reflection.
 */
public class Phone {

	public static final int DOWN = -2;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;
	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;

	public static MIDlet midlet;

	public static void start() throws Exception {
		Headless.main(new String[] {"--appclasspath", "target/classes", "ReverCE.Smartello"});
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	public static void startToTitle() throws Exception {
		start();
		waitForScreen("unnamed.TitleCanvas", 8000);
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	private static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** The current screen's command of that label, or null. */
	public static Command find(String label) {
		Vector commands = access().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label))
				return command;
		}
		return null;
	}

	/** Runs the current screen's command of that label, as its soft key or menu would. */
	public static void command(String label) {
		Command command = find(label);
		if (command == null)
			throw new AssertionError("no command " + label + " on " + current());
		access().commandAction(command, current());
		pause(300);
	}

	/** Chooses an entry of a form's choice group, as the player's keys would. */
	public static void choose(String choiceField, int index) throws Exception {
		((ChoiceGroup) field(midlet, choiceField)).setSelectedIndex(index, true);
	}

	/** From the title: New Game, the level, Ok, and waits for the player's first move. */
	public static void newGame(int level) throws Exception {
		command("New Game");
		choose("levelChoice", level);
		command("Ok");
		waitForState(OthelloScreen.HUMAN_MOVE, 15000);
	}

	/** Presses and releases a key, and gives the game a few frames to take it. */
	public static void key(int keyCode) {
		access().keyPressed(keyCode);
		pause(100);
		access().keyReleased(keyCode);
		pause(250);
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static Object field(Object target, String name) throws Exception {
		return field(target, target.getClass(), name);
	}

	private static Object field(Object target, Class declaring, String name) throws Exception {
		Field field = declaring.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	public static void setField(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	public static Object call(Object target, String name) throws Exception {
		Method method = target.getClass().getMethod(name);
		return method.invoke(target);
	}

	public static Object screenManager() throws Exception {
		return midlet.getClass().getClassLoader().loadClass("unnamed.ScreenManager")
				.getMethod("getInstance").invoke(null);
	}

	public static Object screen() throws Exception {
		return field(screenManager(), "screen");
	}

	public static Object engine() throws Exception {
		return field(screen(), "engine");
	}

	public static Object board() throws Exception {
		return field(engine(), "board");
	}

	/** The live cells of the game's board: [row][column]. */
	public static byte[][] cells() throws Exception {
		return (byte[][]) field(board(), "cells");
	}

	public static byte[][] copyOfCells() throws Exception {
		byte[][] copy = new byte[8][];
		for (int r = 0; r < 8; r++)
			copy[r] = (byte[]) cells()[r].clone();
		return copy;
	}

	public static int count(byte[][] cells, int side) {
		int n = 0;
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				if (cells[r][c] == side)
					n++;
		return n;
	}

	public static String message() throws Exception {
		return (String) field(screen(), "message");
	}

	public static byte side() throws Exception {
		return ((Byte) field(board(), "currentSide")).byteValue();
	}

	/** The first legal move for the side to move, packed as row << 8 | column. */
	public static int legalMove() throws Exception {
		Method legal = board().getClass().getMethod("isLegalMove", int.class);
		for (int move = 0; move < 0x800; move++)
			if (((Boolean) legal.invoke(board(), move)).booleanValue())
				return move;
		throw new AssertionError("no legal move");
	}

	/** Moves the cursor to the cell with the keys for right and down, then places a stone. */
	public static void play(int col, int row, int right, int down, int place) throws Exception {
		while (((Byte) call(engine(), "getCursorCol")).byteValue() != col)
			key(right);
		while (((Byte) call(engine(), "getCursorRow")).byteValue() != row)
			key(down);
		key(place);
	}

	public static void play(int col, int row) throws Exception {
		play(col, row, RIGHT, DOWN, FIRE);
	}

	public static void play(int move) throws Exception {
		play(move & 0xff, move >> 8);
	}

	/**
	 * MicroEmulator's MIDletTimer can miss the wake-up for a task scheduled just as the timer's
	 * thread starts, and then waits for ever: a splash or the loading form stays. A wake-up has the
	 * timers of the splash and of the menu look at their tasks again.
	 */
	public static void wakeTimers() throws Exception {
		Object[] timers = { field(midlet, "timer"), null };
		if (current() != null && current().getClass().getName().equals("unnamed.SplashScreen"))
			timers[1] = field(current(), "timer");
		for (int i = 0; i < timers.length; i++) {
			if (timers[i] instanceof MIDletTimer) {
				Object tasks = field(timers[i], MIDletTimer.class, "tasks");
				synchronized (tasks) {
					tasks.notifyAll();
				}
			}
		}
	}

	/** Waits for the state, then for the frames that it draws. */
	public static void waitForState(byte state, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Object screen = screen();
			if (screen != null && ((Byte) field(screen, "state")).byteValue() == state) {
				pause(200);
				return;
			}
			wakeTimers();
			pause(50);
		}
		throw new AssertionError("no state " + state + " in " + millis + " ms");
	}

	public static void waitForMessage(String message, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (screen() != null && message.equals(message()))
				return;
			pause(50);
		}
		throw new AssertionError("no message \"" + message + "\" in " + millis + " ms, but " + message());
	}

	public static void waitForScreen(String className, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (current() != null && current().getClass().getName().equals(className))
				return;
			wakeTimers();
			pause(50);
		}
		throw new AssertionError("no " + className + " in " + millis + " ms, but " + current());
	}
}
