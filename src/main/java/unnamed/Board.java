/*
 * Holds an 8×8 Othello position as bytes (0 empty, 1 black, 2 white), along with the side to move,
 * the piece counts and a list of legal moves. A move is an int whose high byte is the first array
 * index and whose low byte is the second. isLegalMove scans the eight directions for a run of
 * opponent pieces closed by a piece of the side to move. placeMove applies such a move, flips the
 * runs and passes the turn. Counts and the list are only current after refreshMoves, since
 * placeMove and resetBoard change cells alone.
 */
package unnamed;

public class Board {

	/**
	 * Capacity of legalMoves; refreshMoves drops any legal moves beyond 48.
	 */
	public static final int MAX_MOVES = 48;
	public static final int DIRECTION_END = -1;
	/**
	 * Side to move before a game is set; opponentOf maps it to 2.
	 */
	public static final int COLOR_NONE = -2;
	public static final int DIRECTION_NONE = -1;
	public byte whiteCount;
	public byte blackCount;
	public byte currentSide;
	public byte[][] cells;
	public byte legalMoveCount;
	/**
	 * Only the first legalMoveCount entries are valid, and refreshMoves refills them.
	 */
	public int[] legalMoves = new int[MAX_MOVES];

	public Board() {
		cells = new byte[8][8];

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				cells[i][j] = 0;
			}
		}
		blackCount = 0;
		whiteCount = 0;
		currentSide = COLOR_NONE;
	}

	/**
	 * Copies cells, counts and side to move; the legal-move list is not copied, so the copy has a
	 * count of 0 until refreshMoves runs.
	 */
	public Board(Board board) {
		cells = new byte[8][8];

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				cells[i][j] = board.cells[i][j];
			}
		}
		whiteCount = board.whiteCount;
		blackCount = board.blackCount;
		currentSide = board.currentSide;
	}

	/**
	 * Returns 1 for 2 and 2 for any other value, so 0 or COLOR_NONE also map to 2.
	 */
	public static byte opponentOf(byte cellType) {
		if (cellType == 2) {
			return 1;
		} else {
			return 2;
		}
	}

	public static boolean inRange(int val, int min, int max) {
		return (min <= val && val <= max);
	}

	public static int sign(int x) {
		if (x < 0)
			return -1;
		if (x > 0)
			return 1;
		return 0;
	}

	/**
	 * The high byte becomes y and the low byte x, so 0x0203 tests cells[2][3]; an occupied or
	 * off-board square is never legal.
	 */
	public boolean isLegalMove(int movePosition) {
		boolean check = false;
		int x, y, driftx, drifty, nextX, nextY;
		byte driftVal = opponentOf(currentSide);

		y = (movePosition & 0xff00) >> 8;
		x = movePosition & 0xff;

		if (inRange(y, 0, 7) && inRange(x, 0, 7) && cells[y][x] == 0) {
			// Look for a run of opponent pieces closed by an own piece
			for (drifty = -1; !check && drifty <= 1; drifty++) {
				for (driftx = -1; !check && driftx <= 1; driftx++) {
					if (driftx != 0 || drifty != 0) {
						nextY = y + drifty;
						nextX = x + driftx;
						while (inRange(nextY, 0, 7) && inRange(nextX, 0, 7)
								&& cells[nextY][nextX] == driftVal) {
							nextY += drifty;
							nextX += driftx;
						}
						// The end square must differ from the adjacent one, so the run holds at
						// least one opponent piece; the loops stop at the first direction that
						// qualifies.
						check = inRange(nextY, 0, 7)
								&& inRange(nextX, 0, 7)
								&& (nextY != (y + drifty) || nextX != (x + driftx))
								&& cells[nextY][nextX] == currentSide;
					}
				}
			}
		}
		return check;
	}

	/**
	 * Does not check legality, so callers must pass a move that isLegalMove accepted. Each flip
	 * loop ends because placeCheck has already found an own piece closing the run.
	 */
	public void placeMove(int movePosition) {
		int x, y, driftx, drifty, nextX, nextY, prevDriftx;
		boolean placeCheck;
		byte driftVal;

		x = (movePosition & 0xff00) >> 8;
		y = movePosition & 0xff;
		cells[x][y] = currentSide;
		driftx = drifty = -1;
		driftVal = opponentOf(currentSide);

		do {
			nextX = x + driftx;
			nextY = y + drifty;

			while (inRange(nextX, 0, 7) && inRange(nextY, 0, 7)
					&& cells[nextX][nextY] == driftVal) {
				nextX += driftx;
				nextY += drifty;
			}
			placeCheck = inRange(nextX, 0, 7)
					&& inRange(nextY, 0, 7)
					&& (nextX != (x + driftx) || nextY != (y + drifty))
					&& cells[nextX][nextY] == currentSide;

			if (placeCheck) {
				nextX = x + driftx;
				nextY = y + drifty;
				while (cells[nextX][nextY] == driftVal) {
					cells[nextX][nextY] = currentSide;
					nextX += driftx;
					nextY += drifty;
				}
			}

			// Rotate to the next of the eight directions
			prevDriftx = driftx;
			// Starting from (-1,-1) this yields (-1,0), (-1,1), (0,1), (1,1), (1,0), (1,-1),
			// (0,-1) and then (-1,-1) again, which ends the loop after all eight directions and
			// never (0,0).
			driftx = sign(driftx + drifty);
			drifty = sign(drifty - prevDriftx);
		} while (driftx != DIRECTION_END || drifty != DIRECTION_END);

		currentSide = driftVal;
	}

	/**
	 * Rescans every cell, so counts and legal moves always reflect cells and currentSide at the
	 * time of the call.
	 */
	public void refreshMoves() {
		int i;
		legalMoveCount = 0;
		blackCount = 0;
		whiteCount = 0;

		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				switch (cells[x][y]) {
				case 1:
					blackCount++;
					break;
				case 2:
					whiteCount++;
					break;
				case 0:
					// Same encoding that isLegalMove decodes: cells[x][y] becomes (x << 8) + y.
					i = (x << 8) + y;
					if (isLegalMove(i)) {
						if (legalMoveCount < MAX_MOVES) {
							legalMoves[legalMoveCount++] = i;
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Sets cells and side only; call refreshMoves to update counts and the move list.
	 */
	public void resetBoard(byte player) {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				cells[i][j] = 0;
			}
		}

		//Position starting pieces
		cells[3][3] = 2;
		cells[3][4] = 1;
		cells[4][3] = 1;
		cells[4][4] = 2;
		currentSide = player;
	}
}
