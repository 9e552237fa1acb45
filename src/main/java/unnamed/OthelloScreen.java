/*
 * Runs one game screen as a state machine advanced by paint: each call redraws, repeats a held
 * cursor key, then acts on state. Timed pauses go through scheduleState, which parks the machine
 * in TIMER_WAIT until paint sees the delay pass and switches to nextState. Key presses only record
 * one key; onKeyReleased acts on it, placing the human move, undoing, saving on quit or starting a
 * new round. In single-player a human move runs SHOW_SCORE_THEN_SOUND, COMPUTER_MOVE_PENDING,
 * COMPUTER_THINKING, DELAY_THEN_MOVE, COMPUTER_WAIT_NO_MOVE and NO_MOVES_CHECK back to HUMAN_MOVE,
 * and two passes in a row end the game.
 */
package unnamed;

import java.util.Random;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class OthelloScreen {

	private static final int WHITE = 0xFFFFFF;
	private int keyCode;
	/**
	 * True from a recognised press until its release; while it is set, onKeyPressed ignores other
	 * keys.
	 */
	private boolean keyHeld;
	private byte state;
	/**
	 * State to return to when the quit prompt is declined.
	 */
	private byte savedState;
	private byte nextState;
	private GameEngine engine;
	private ScreenManager resources = ScreenManager.getInstance();
	private boolean redrawAll = true;
	/**
	 * Consecutive turns without a legal move; reset when a move is possible or made, and a count
	 * of 2 ends the game.
	 */
	private byte passCount;
	private long timerStart;
	private long timerDelay;
	private String message;
	private String scoreText;
	/**
	 * Value 3 selects two-player mode; it is also passed to setDifficulty and saved in slot 2.
	 */
	private byte humanSide;
	/**
	 * 0 or 1, standing for side currentPlayer + 1; two-player mode swaps it each turn, while
	 * single-player sets it only when a round starts or resumes.
	 */
	private byte currentPlayer;
	public boolean twoPlayer;
	public boolean exitRequested;
	public boolean soundOn;
	private Random random;
	/**
	 * These drive key repeat in paint: the first paint after a press acts at once, and later ones
	 * act every 200 ms while the key stays held.
	 */
	private long lastKeyTime;
	private boolean keyJustPressed;
	/**
	 * paint acts on the current state on every call, so IDLE and the win states move on at once or
	 * through scheduleState, while HUMAN_MOVE and the two prompts stay until a key release changes
	 * them.
	 */
	public static final byte IDLE = 0;
	public static final byte PLAYER_SELECT = 1;
	public static final byte MENU = 2;
	public static final byte HUMAN_MOVE = 3;
	public static final byte NO_MOVES_CHECK = 4;
	public static final byte COMPUTER_MOVE_PENDING = 5;
	public static final byte COMPUTER_WAIT_NO_MOVE = 6;
	public static final byte COMPUTER_THINKING = 7;
	public static final byte ANIMATE = 8;
	public static final byte WIN_BLACK = 9;
	public static final byte WIN_WHITE = 10;
	public static final byte CONFIRM_QUIT = 11;
	public static final byte TIE = 12;
	public static final byte TIMER_WAIT = 13;
	public static final byte SAVE_AND_EXIT = 14;
	public static final byte DELAY_THEN_MOVE = 15;
	public static final byte SHOW_SCORE_THEN_SOUND = 16;
	public static final byte ROUND_END = 17;
	public static final byte DEMO_END = 18;
	public static final byte PLAY_AGAIN_PROMPT = 19;
	public static final byte SOUND_PLACE = 0;
	public static final byte SOUND_WIN = 1;
	public static final byte SOUND_LOSE = 2;
	public static final byte SOUND_END = 3;

	/**
	 * A state of 1 resumes a save: slot 3 gives the player to move, slot 2 the humanSide, and the
	 * stored cells overwrite the board startGame built. Any other value starts a new game in IDLE
	 * with player as humanSide.
	 */
	public OthelloScreen(byte player, int state) {
		SaveStore store = new SaveStore();
		this.soundOn = store.isSoundOn();
		this.message = null;
		this.scoreText = null;

		engine = new GameEngine();
		currentPlayer = 0;

		if (state == 1) {
			this.state = HUMAN_MOVE;
			currentPlayer = (byte) store.readInt(3);

			if (currentPlayer == 0) {
				engine.startGame((byte) 1);
			} else {
				engine.startGame((byte) 2);
			}

			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					engine.board.cells[i][j] = (byte) store.readCell(i, j);
				}
			}

			engine.refreshCounts();
			// Undo then returns to the resumed board, not to the new game's.
			engine.scratchBoard = new Board(engine.board);
			this.humanSide = (byte) store.readInt(2);
			engine.setDifficulty(this.humanSide);
		} else {
			this.state = IDLE;
			this.humanSide = player;
		}

		store.close();

		if (humanSide == 3) {
			twoPlayer = true;
		} else {
			twoPlayer = false;
		}
		random = new Random(System.currentTimeMillis());
		resources.start();
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT);

		// Handle a held key, repeating every 200 ms
		if (keyHeld
				&& (keyJustPressed || (!keyJustPressed && System
						.currentTimeMillis()
						- lastKeyTime > 200))) {
			keyJustPressed = false;
			lastKeyTime = System.currentTimeMillis();
			switch (keyCode) {
			case Canvas.UP:
				engine.moveCursorUp();
				break;
			case Canvas.DOWN:
				engine.moveCursorDown();
				break;
			case Canvas.RIGHT:
				engine.moveCursorRight();
				break;
			case Canvas.LEFT:
				engine.moveCursorLeft();
				break;
			default:
				break;
			}
		}

		// The full background and board are drawn only after a new screen, round or undo;
		// otherwise only the strip from y 177, where message and score are drawn, is restored from
		// the background so old text is cleared.
		if (redrawAll) {
			g.drawImage(resources.images[0], 0, 0, Graphics.TOP
					| Graphics.LEFT);
			engine.paintBoard(g, true);
			redrawAll = false;
		} else {
			g.setClip(0, 177, 176, 31);
			
			g.drawImage(resources.images[0],  0, 0,	Graphics.TOP
					| Graphics.LEFT);

			g.setClip(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT);
		}

		engine.paintBoard(g, false);
		engine.paintCursor(g);

		switch (state) {
		case IDLE:
			// Math.abs(Integer.MIN_VALUE) stays negative, but MIN_VALUE % 2 is 0, so the result is
			// always 0 or 1.
			currentPlayer = (byte) (Math.abs(random.nextInt()) % 2);
			engine.startGame((byte) (currentPlayer + 1));
			engine.setDifficulty(humanSide);
			engine.paintBoard(g, true);
			passCount = 0;

			// In single-player the human has side 1, so the human's moves are checked first;
			// otherwise the computer opens.
			if (currentPlayer + 1 == 1 || twoPlayer) {
				state = NO_MOVES_CHECK;
			} else {
				state = COMPUTER_THINKING;
				message = "Thinking.";
			}
			break;
		case HUMAN_MOVE:
			// This state is entered only when the side to move has a legal move (or a save is
			// resumed), so the pass run is broken.
			passCount = 0;
			scoreText = "Score: " + engine.board.blackCount + "-"
					+ engine.board.whiteCount;

			if (twoPlayer) {
				if (currentPlayer == 0) {
					message = "Black: make your move.";
				} else {
					message = "White: make your move.";
				}
			} else {
				message = "Make your move.";
			}
			break;
		case WIN_BLACK:
			scoreText = "Score: " + engine.board.blackCount + "-"
					+ engine.board.whiteCount;

			if (twoPlayer) {
				message = "Black wins.";
			} else {
				message = "You won, congratulations!";
			}
			// Leaving through TIMER_WAIT makes this text and the sound from endGame happen once;
			// the prompt follows 2 s later.
			scheduleState(2000, PLAY_AGAIN_PROMPT);
			break;
		case WIN_WHITE:
			scoreText = "Score: " + engine.board.blackCount + "-"
					+ engine.board.whiteCount;
			
			if (twoPlayer) {
				message = "White wins.";
			} else {
				message = "I won, gotcha!";
			}
			scheduleState(2000, PLAY_AGAIN_PROMPT);
			break;
		case TIE:
			scoreText = "Score: " + engine.board.blackCount + "-"
					+ engine.board.whiteCount;
			
			message = "It's a tie game!";
			scheduleState(2000, PLAY_AGAIN_PROMPT);
			break;

		case DEMO_END:
			message = "The demo ends here.";
			break;
		case PLAY_AGAIN_PROMPT:
			message = "Do you want to play again ?";
			scoreText = null;
			break;

		case CONFIRM_QUIT:
			message = "Do you want to quit ?";
			scoreText = null;
			break;

		case SHOW_SCORE_THEN_SOUND:
			// Entered right after the human's move in onKeyReleased; the 1.5 s wait comes before
			// COMPUTER_MOVE_PENDING ends the flip.
			playSound(SOUND_PLACE);
			scoreText = "Score: " + engine.board.blackCount + "-"
					+ engine.board.whiteCount;
			scheduleState(1500, COMPUTER_MOVE_PENDING);
			break;
		case COMPUTER_WAIT_NO_MOVE:
			// Reached after the computer's move or pass; unless the game is over, the turn goes
			// back to the human through NO_MOVES_CHECK.
			engine.endFlip();

			//Check for Game over
			if (engine.isGameOver()) {
				endGame();
			} else {
				state = NO_MOVES_CHECK;
			}
			break;
		case COMPUTER_MOVE_PENDING:
			engine.endFlip();

			//Check for game over
			if (engine.isGameOver()) {
				endGame();
			} else {
				scoreText = "Score: " + engine.board.blackCount
						+ "-" + engine.board.whiteCount;

				// In two-player mode the other player is now checked for moves; in single-player
				// the computer moves after 1 s.
				if (twoPlayer) {
					if (currentPlayer == 0) {
						currentPlayer = 1;
					} else {
						currentPlayer = 0;
					}
					state = NO_MOVES_CHECK;
				} else {
					scheduleState(1000, COMPUTER_THINKING);
					message = "Thinking.";
				}
			}
			break;
		case COMPUTER_THINKING:
			//Check if computer has any legal moves
			if (engine.computerMove()) {
				playSound(SOUND_PLACE);
				passCount = 0;
				// computerMove has made the move and started its highlight and flip; the 500 ms
				// and later 1.5 s waits let them run before COMPUTER_WAIT_NO_MOVE ends the flip.
				scheduleState(500, DELAY_THEN_MOVE);
			} else {
				//If no moves for AI
				passCount++;
				message = "I cannot make a move.";

				//Both players have no legal moves
				if (passCount >= 2) {
					endGame();
				} else {
					scheduleState(3000, COMPUTER_WAIT_NO_MOVE);
				}
			}
			break;
		case DELAY_THEN_MOVE:
			scheduleState(1500, COMPUTER_WAIT_NO_MOVE);
			break;
		case NO_MOVES_CHECK:
			// Rebuilds the legal moves of the side to move; any move at all lets that player play.
			engine.board.refreshMoves();

			if (engine.board.legalMoveCount != 0) {
				state = HUMAN_MOVE;
				break;
			}
			passCount++;
			if (twoPlayer) {
				if (currentPlayer == 0) {
					message = "Black: sorry no moves left.";
				} else {
					message = "White: sorry no moves left.";
				}
			} else {
				message = "Sorry no moves left.";
			}
			//Both players have no legal moves
			if (passCount >= 2) {
				endGame();
			} else {
				// A pass changes only the side to move, not the cells. For example, a first pass
				// sets passCount to 1 and hands over after 3 s; if that side also has no move,
				// passCount reaches 2 and the game ends.
				engine.board.currentSide = Board
						.opponentOf(engine.board.currentSide);
				if (twoPlayer) {
					if (currentPlayer == 0) {
						currentPlayer = 1;
					} else {
						currentPlayer = 0;
					}
					scheduleState(3000, NO_MOVES_CHECK);
				} else {
					scheduleState(3000, COMPUTER_THINKING);
				}
			}
			break;
		case TIMER_WAIT:
			// Switch to the pending state once the delay has passed
			if ((System.currentTimeMillis() - timerStart) > timerDelay)
				state = nextState;
		}

		// 193 is the soft-key resting y; a pressed soft key is drawn 14 px higher at 179.
		int leftKeyY = 193;
		int rightKeyY = 193;

		// Soft keys are drawn only in the two prompts and HUMAN_MOVE, with the held one raised,
		// and the clip from y 194 keeps them in the bottom row.
		if (state == PLAY_AGAIN_PROMPT || state == CONFIRM_QUIT) {
			if (keyCode == FullCanvas.KEY_SOFTKEY1) {
				leftKeyY = 179;
			} else if (keyCode == FullCanvas.KEY_SOFTKEY2) {
				rightKeyY = 179;
			}
			g.setClip(0, 194, 176, 208);
			g.drawImage(resources.images[2], 0, leftKeyY + 1, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(resources.images[3], 111, rightKeyY + 1,
					Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT);
		} else if(state == HUMAN_MOVE) {
			if (keyCode == FullCanvas.KEY_SOFTKEY1) {
				leftKeyY = 179;
			} else if (keyCode == FullCanvas.KEY_SOFTKEY2) {
				rightKeyY = 179;
			}
			g.setClip(0, 194, 176, 208);
			g.drawImage(resources.images[4], 0, leftKeyY + 1, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(resources.images[1], 111, rightKeyY + 1,
					Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT);
		}

		g.setFont(resources.smallFont);
		g.setColor(WHITE);
		if (message != null)
			g.drawString(message, 5, 178, Graphics.LEFT | Graphics.TOP);
		// The score shares the soft-key row, so it is hidden while either soft key is held down.
		if (scoreText != null && leftKeyY >= 193 && rightKeyY >= 193) {
			g.drawString(scoreText, 88, 194, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void playSound(int mode) {
		if (!soundOn) {
			return;
		}
		// Busy-waits while none of the four players is stopped; returns as soon as any one is.
		while (resources.dripSound.getState() != Sound.SOUND_STOPPED
				&& resources.winSound.getState() != Sound.SOUND_STOPPED
				&& resources.loseSound.getState() != Sound.SOUND_STOPPED
				&& resources.endSound.getState() != Sound.SOUND_STOPPED) {
			//Wait for sound to stop
		}

		// Each mode plays its own clip; any other value plays nothing.
		switch (mode) {
		case SOUND_PLACE:
			resources.dripSound.play(1);
			break;
		case SOUND_WIN:
			resources.winSound.play(1);
			break;
		case SOUND_LOSE:
			resources.loseSound.play(1);
			break;
		case SOUND_END:
			resources.endSound.play(1);
			break;
		}
	}

	private void endGame() {
		// getWinner() gives NO_CELL for a tie; other values leave the state unchanged.
		switch (engine.getWinner()) {
		case GameEngine.NO_CELL:
			state = TIE;
			playSound(SOUND_END);
			break;
		// The win and lose clips follow colour, not player, so in two-player mode a White win
		// still plays the lose clip.
		case GameEngine.BLACK_CELL:
			state = WIN_BLACK;
			playSound(SOUND_WIN);
			break;
		case GameEngine.WHITE_CELL:
			state = WIN_WHITE;
			playSound(SOUND_LOSE);
			break;
		}
	}

	/**
	 * The parameter shadows the field: the target goes to nextState and the field becomes
	 * TIMER_WAIT. A later call replaces any pending target, and the switch happens on the first
	 * paint more than delay ms after this call.
	 */
	public void scheduleState(long delay, byte state) {
		nextState = state;
		timerStart = System.currentTimeMillis();
		timerDelay = delay;
		this.state = TIMER_WAIT;
	}

	/**
	 * Type 0 means keyCode is a raw key, mapped here from soft keys, star and keypad 2, 4, 6, 8
	 * and 5; other types are game actions taken as they are. Unlisted keys leave keyHeld false, so
	 * they neither repeat nor act on release.
	 */
	public void onKeyPressed(int type, int keyCode) {
		if (keyHeld) {
			return;
		}
		keyJustPressed = true;
		lastKeyTime = System.currentTimeMillis();
		
		switch (type) {
		case 0:
			switch (keyCode) {
			case FullCanvas.KEY_SOFTKEY1:
				this.keyCode = FullCanvas.KEY_SOFTKEY1;
				keyHeld = true;
				break;
			case FullCanvas.KEY_SOFTKEY2:
				this.keyCode = FullCanvas.KEY_SOFTKEY2;
				keyHeld = true;
				break;
			case Canvas.KEY_NUM2:
				this.keyCode = Canvas.UP;
				keyHeld = true;
				break;
			case Canvas.KEY_NUM4:
				this.keyCode = Canvas.LEFT;
				keyHeld = true;
				break;
			case Canvas.KEY_NUM5:
				this.keyCode = Canvas.FIRE;
				keyHeld = true;
				break;
			case Canvas.KEY_NUM6:
				this.keyCode = Canvas.RIGHT;
				keyHeld = true;
				break;
			case Canvas.KEY_NUM8:
				this.keyCode = Canvas.DOWN;
				keyHeld = true;
				break;
			case Canvas.KEY_STAR:
				this.keyCode = Canvas.KEY_STAR;
				keyHeld = true;
				break;
			}
			break;
		case Canvas.UP:
			this.keyCode = Canvas.UP;
			keyHeld = true;
			break;
		case Canvas.DOWN:
			this.keyCode = Canvas.DOWN;
			keyHeld = true;
			break;
		case Canvas.FIRE:
			this.keyCode = Canvas.FIRE;
			keyHeld = true;
			break;
		case Canvas.RIGHT:
			this.keyCode = Canvas.RIGHT;
			keyHeld = true;
			break;
		case Canvas.LEFT:
			this.keyCode = Canvas.LEFT;
			keyHeld = true;
			break;
		}
	}

	/**
	 * Acts on the key stored by onKeyPressed, depending on state; every path resets keyCode to 0,
	 * so a later release without a recognised press does nothing.
	 */
	public void onKeyReleased() {
		keyHeld = false;

		switch (state) {
		case HUMAN_MOVE:
			if (keyCode == FullCanvas.KEY_SOFTKEY2) {
				savedState = state;
				state = CONFIRM_QUIT;
				exitRequested = true;
			} else if (keyCode == FullCanvas.KEY_SOFTKEY1) {
				// Undo restores scratchBoard, taken before the last human move; in single-player it
				// is allowed only once more than 5 pieces are on the board.
				if ((engine.board.blackCount + engine.board.whiteCount > 5 && !twoPlayer)
						|| twoPlayer) {
					engine.board = null;
					engine.flipBoard = null;
					// Fresh copies leave scratchBoard as it is, so repeated undos return to the
					// same position.
					engine.board = new Board(engine.scratchBoard);
					engine.flipBoard = new Board(
							engine.scratchBoard);
					engine.refreshCounts();
					scoreText = "Score: " + engine.board.blackCount
							+ "-" + engine.board.whiteCount;
				}
				// In two-player mode undo also hands the turn back to the player whose move it
				// undid.
				if(twoPlayer) {
					// Side 1 maps to player 0 and side 2 to player 1.
					currentPlayer = (byte) (engine.board.currentSide - 1);
				}
				redrawAll = true;
				break;
			}
			break;

		case PLAY_AGAIN_PROMPT:
			if (keyCode == FullCanvas.KEY_SOFTKEY1) {
				// IDLE then picks a random starting player and starts the game again on the next
				// paint.
				engine.startGame((byte) (currentPlayer + 1));
				redrawAll = true;
				state = IDLE;
			} else if (keyCode == FullCanvas.KEY_SOFTKEY2) {
				// Leaves for the menu without saving; the engine is released and set to null.
				resources.active = false;
				disposeEngine();
				resources.setNextScreen(ScreenManager.MENU_SCREEN);
				resources.clearScreen();
			}
			keyCode = 0;
			return;
		case CONFIRM_QUIT:
			switch (keyCode) {
			case FullCanvas.KEY_SOFTKEY2:
				// Declining returns to the state saved when the prompt opened.
				state = savedState;
				break;
			case FullCanvas.KEY_SOFTKEY1:
				//Save game data
				resources.app.persist(resources.app.soundOn);
				// Writes what the constructor's resume path reads, slot 2 humanSide, slot 3 and
				// all 64 cells; for example, white to move (side 2) is saved as 1 and resumed with
				// startGame(2).
				SaveStore store = new SaveStore();
				store.writeInt(2, humanSide);
				// The side to move, as a player: in single-player currentPlayer is who began.
				store.writeInt(3, engine.board.currentSide - 1);

				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						store.writeCell(i, j, engine.board.cells[i][j]);
					}
				}
				store.close();
				resources.stop();
				disposeEngine();
				resources.setNextScreen(ScreenManager.MENU_SCREEN);
				resources.clearScreen();
				break;
			}
			keyCode = 0;
			return;
		}

		switch (keyCode) {
		case Canvas.FIRE:
		case Canvas.KEY_STAR:
			if (state == HUMAN_MOVE) {
				// Row in the high byte and column in the low byte, the same encoding Board uses,
				// so the move indexes cells[row][col].
				int pos = (engine.getCursorRow() << 8) + engine.getCursorCol();

				if (engine.board.isLegalMove(pos)) {
					// Both copies are taken before placeMove: scratchBoard becomes the undo point,
					// and flipBoard holds the pre-move position when startHighlight and startFlip
					// run.
					engine.scratchBoard = null;
					engine.flipBoard = null;
					engine.scratchBoard = new Board(engine.board);
					engine.flipBoard = new Board(
							engine.board);
					engine.startHighlight(engine.getCursorCol(),
							engine.getCursorRow());
					engine.startFlip();
					// placeMove also passes the turn to the other side, and refreshCounts follows
					// before the score is shown.
					engine.board.placeMove(pos);
					engine.refreshCounts();
					state = SHOW_SCORE_THEN_SOUND;
				} else {
					System.out.println("Move Not Valid");
				}
			}
			break;
		}
		keyCode = 0;
		return;
	}

	/**
	 * Leaves the screen without an engine; it is called only on the paths that switch to the menu.
	 */
	private void disposeEngine() {
		engine.releaseBoards();
		engine = null;
	}
}
