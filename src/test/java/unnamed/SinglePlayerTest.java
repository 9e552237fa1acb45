/*
 * Plays a game against the computer by the keys: Undo with nothing to take back, an illegal
 * square, a legal stone with its flips, the computer's reply, the score text, and an Undo back to
 * the start. It ends by building a game through the screen manager and counting the threads inside
 * ScreenManager.run.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SinglePlayerTest {

	@Test
	public void aLegalStoneFlipsTheComputerRepliesAndUndoGoesBack() throws Exception {
		Phone.startToTitle();
		Phone.newGame(0);
		byte[][] start = Phone.copyOfCells();

		// Five stones or fewer: Undo does nothing.
		Phone.key(Phone.LEFT_SOFT);
		assertArrayEquals(start, Phone.copyOfCells());

		// An illegal square changes nothing.
		Phone.play(0, 0);
		assertArrayEquals(start, Phone.copyOfCells());
		assertEquals(OthelloScreen.HUMAN_MOVE, Phone.field(Phone.screen(), "state"));

		int move = Phone.legalMove();
		Phone.play(move);
		byte[][] placed = Phone.copyOfCells();
		assertEquals(1, placed[move >> 8][move & 0xff]);
		// At least one stone flips, so black gains its new stone plus one or more, while the
		// board's total rises by exactly one.
		assertTrue(Phone.count(placed, 1) >= Phone.count(start, 1) + 2);
		assertEquals(Phone.count(start, 2) + Phone.count(start, 1) + 1,
				Phone.count(placed, 1) + Phone.count(placed, 2));

		Phone.waitForMessage("Thinking.", 3000);
		Phone.waitForState(OthelloScreen.HUMAN_MOVE, 8000);
		byte[][] replied = Phone.copyOfCells();
		// The computer's reply adds exactly one stone to the board.
		assertEquals(Phone.count(placed, 1) + Phone.count(placed, 2) + 1,
				Phone.count(replied, 1) + Phone.count(replied, 2));
		assertTrue(Phone.count(replied, 2) > Phone.count(placed, 2));
		assertEquals("Score: " + Phone.count(replied, 1) + "-" + Phone.count(replied, 2),
				Phone.field(Phone.screen(), "scoreText"));

		Phone.key(Phone.LEFT_SOFT);
		// One Undo takes back both the reply and the player's stone, with black to move again.
		assertArrayEquals(start, Phone.copyOfCells());
		assertEquals(1, Phone.side());

		// A game built while the frame loop still runs, as the menu's Ok does, leaves one loop.
		Object screens = Phone.screenManager();
		screens.getClass().getMethod("setScreen", byte.class, int.class).invoke(screens, (byte) 0, 0);
		Phone.waitForState(OthelloScreen.HUMAN_MOVE, 8000);
		// Each thread whose stack holds ScreenManager.run counts as one frame loop.
		int loops = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (int i = 0; i < stack.length; i++)
				if (stack[i].getClassName().equals("unnamed.ScreenManager")
						&& stack[i].getMethodName().equals("run"))
					loops++;
		assertEquals(1, loops);
	}
}
