package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameEngineTest {

	private static GameEngine engine(int level, Board board) {
		GameEngine engine = new GameEngine();
		engine.setDifficulty((byte) level);
		engine.board = board;
		return engine;
	}

	@Test
	public void easyCountsStonesAndTheHarderLevelsWeighTheSquares() {
		Board board = new Board();
		board.cells[0][0] = 1;
		board.cells[3][3] = 2;
		// Diagonal to an empty corner.
		board.cells[6][6] = 1;

		assertEquals((2 - 1) * 4, engine(0, board).evaluate(board));
		assertEquals(15 - 5, engine(1, board).evaluate(board));
		assertEquals(50 - 30, engine(2, board).evaluate(board));
	}

	@Test
	public void easyTakesTheMostStonesAndTheHarderLevelsTheCorner() {
		for (int level = 0; level <= 2; level++) {
			Board board = new Board();
			// White at (0, 0) takes the corner and one stone; at (5, 5), three stones.
			board.cells[0][1] = 1;
			board.cells[0][2] = 2;
			board.cells[5][1] = 2;
			board.cells[5][2] = 1;
			board.cells[5][3] = 1;
			board.cells[5][4] = 1;
			board.currentSide = 2;
			GameEngine engine = engine(level, board);

			assertTrue(engine.computerMove());
			int expected = level == 0 ? (5 << 8) + 5 : 0;
			assertEquals("level " + level, 2, board.cells[expected >> 8][expected & 0xff]);
			assertEquals(1, board.currentSide);
		}
	}

	@Test
	public void theSearchPassesTheTurnAndScoresAPositionWhereNeitherCanMove() {
		int[] move = new int[1];
		int[] score = new int[1];

		// Black can't move; white then takes (0, 2) and leaves no black stone.
		Board board = new Board();
		board.cells[0][0] = 2;
		board.cells[0][1] = 1;
		board.currentSide = 1;
		engine(0, board).search(board, 1, 0, 2, true, true, -9999, 9999, move, score);
		assertEquals(-3 * 4, score[0]);

		// Neither side can move: the stones are counted at any level.
		board = new Board();
		board.cells[3][3] = 1;
		board.cells[3][4] = 1;
		board.currentSide = 1;
		engine(1, board).search(board, 1, 0, 2, true, true, -9999, 9999, move, score);
		assertEquals(2 * 4, score[0]);
	}
}
