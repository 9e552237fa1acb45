/*
 * Plays a game from entry 2 of the level list into a position where neither side can move, then
 * checks the pass, the win, the score text and that the left soft key starts a fresh game.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameEndTest {

	@Test
	public void bothSidesPassThenTheWinnerAndANewGameOnTheLeftSoftKey() throws Exception {
		Phone.startToTitle();
		Phone.newGame(2);

		// Black takes the last white stone; then neither side can move.
		byte[][] cells = Phone.cells();
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				cells[r][c] = 0;
		cells[0][0] = 1;
		cells[0][1] = 2;
		// Column 2 of row 0 encloses the white stone at (0, 1), leaving three black stones and no
		// white, hence Score: 3-0.
		Phone.play(2, 0);

		Phone.waitForMessage("I cannot make a move.", 5000);
		Phone.waitForMessage("You won, congratulations!", 5000);
		assertEquals("Score: 3-0", Phone.field(Phone.screen(), "scoreText"));
		Phone.waitForMessage("Do you want to play again ?", 3000);

		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForState(OthelloScreen.HUMAN_MOVE, 8000);
		assertTrue(Phone.count(Phone.cells(), 1) + Phone.count(Phone.cells(), 2) <= 5);
	}
}
