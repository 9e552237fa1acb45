/*
 * Plays a two-player game, chosen as entry 3 of the level list: the message names the side to
 * move, a stone hands the turn over, Undo takes back just that stone, and a cleared board with one
 * stone each ends in a pass and a win.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TwoPlayerTest {

	/**
	 * Indexed by side, 1 for Black and 2 for White; index 0 has no name.
	 */
	private static final String[] NAMES = { null, "Black", "White" };

	@Test
	public void turnsAlternateUndoHandsTheTurnBackPassesAndTheWinner() throws Exception {
		Phone.startToTitle();
		Phone.newGame(3);
		// The side that begins is read from the board, not assumed.
		byte first = Phone.side();
		byte second = Board.opponentOf(first);
		assertEquals(NAMES[first] + ": make your move.", Phone.message());
		byte[][] start = Phone.copyOfCells();

		Phone.play(Phone.legalMove());
		Phone.waitForMessage(NAMES[second] + ": make your move.", 5000);
		assertEquals(second, Phone.side());

		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForMessage(NAMES[first] + ": make your move.", 1000);
		assertArrayEquals(start, Phone.copyOfCells());
		assertEquals(first, Phone.side());

		// A second Undo has no other move to take back: the turn stays.
		Phone.key(Phone.LEFT_SOFT);
		Phone.pause(200);
		assertEquals(NAMES[first] + ": make your move.", Phone.message());

		// The first player takes the second's last stone: the second passes, then the first.
		byte[][] cells = Phone.cells();
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				cells[r][c] = 0;
		cells[0][0] = first;
		cells[0][1] = second;
		// Column 2 of row 0 encloses the second player's only stone at (0, 1).
		Phone.play(2, 0);
		Phone.waitForMessage(NAMES[second] + ": sorry no moves left.", 5000);
		Phone.waitForMessage(NAMES[first] + " wins.", 5000);
		Phone.waitForMessage("Do you want to play again ?", 3000);

		// Right soft answers no to playing again and returns to the title.
		Phone.key(Phone.RIGHT_SOFT);
		Phone.waitForScreen("unnamed.TitleCanvas", 2000);
	}
}
