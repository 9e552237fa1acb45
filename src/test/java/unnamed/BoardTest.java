package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BoardTest {

	private static Board blackToMove() {
		Board board = new Board();
		board.currentSide = 1;
		return board;
	}

	@Test
	public void aStoneFlipsTheRunItEnclosesInEachOfTheEightDirections() {
		for (int dr = -1; dr <= 1; dr++) {
			for (int dc = -1; dc <= 1; dc++) {
				if (dr == 0 && dc == 0)
					continue;
				Board board = blackToMove();
				board.cells[3 + dr][3 + dc] = 2;
				board.cells[3 + 2 * dr][3 + 2 * dc] = 2;
				board.cells[3 + 3 * dr][3 + 3 * dc] = 1;
				// A white stone that no run of this move reaches.
				board.cells[3 - dr][3 - dc] = 2;
				String direction = dr + "," + dc;

				assertTrue(direction, board.isLegalMove((3 << 8) + 3));
				board.placeMove((3 << 8) + 3);
				assertEquals(direction, 1, board.cells[3][3]);
				assertEquals(direction, 1, board.cells[3 + dr][3 + dc]);
				assertEquals(direction, 1, board.cells[3 + 2 * dr][3 + 2 * dc]);
				assertEquals(direction, 2, board.cells[3 - dr][3 - dc]);
				assertEquals(direction, 2, board.currentSide);
			}
		}
	}

	@Test
	public void squaresThatEncloseNothingAreNotLegal() {
		Board board = blackToMove();
		// A white run that reaches the edge, and one that ends on an empty square.
		board.cells[0][0] = 2;
		board.cells[0][1] = 2;
		board.cells[1][4] = 2;
		// A black stone beside the square, with no white between.
		board.cells[7][6] = 1;
		board.cells[6][6] = 1;
		board.cells[6][5] = 2;

		assertFalse(board.isLegalMove((0 << 8) + 2));
		assertFalse(board.isLegalMove((0 << 8) + 4));
		assertFalse(board.isLegalMove((7 << 8) + 7));
		// An occupied square, though it would enclose (6, 5).
		assertFalse(board.isLegalMove((6 << 8) + 6));
		assertTrue(board.isLegalMove((6 << 8) + 4));
	}

	@Test
	public void refreshMovesCountsTheStonesAndListsTheMovesOfTheSideToMove() {
		Board board = new Board();
		board.resetBoard((byte) 1);
		board.refreshMoves();

		assertEquals(2, board.blackCount);
		assertEquals(2, board.whiteCount);
		assertEquals(4, board.legalMoveCount);
		int[] expected = { (2 << 8) + 3, (3 << 8) + 2, (4 << 8) + 5, (5 << 8) + 4 };
		for (int i = 0; i < 4; i++)
			assertEquals(expected[i], board.legalMoves[i]);
	}
}
