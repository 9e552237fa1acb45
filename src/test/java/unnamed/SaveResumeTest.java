package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SaveResumeTest {

	@Test
	public void quitAsksNoGoesBackYesSavesAndResumeBringsTheGameBack() throws Exception {
		Phone.startToTitle();
		Phone.newGame(1);
		Phone.play(Phone.legalMove());
		Phone.waitForMessage("Thinking.", 3000);
		Phone.waitForState(OthelloScreen.HUMAN_MOVE, 8000);
		byte[][] saved = Phone.copyOfCells();
		// As when the computer began.
		Phone.setField(Phone.screen(), "currentPlayer", new Byte((byte) 1));

		Phone.key(Phone.RIGHT_SOFT);
		Phone.waitForMessage("Do you want to quit ?", 1000);
		Phone.key(Phone.RIGHT_SOFT);
		Phone.waitForState(OthelloScreen.HUMAN_MOVE, 1000);

		Phone.key(Phone.RIGHT_SOFT);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForScreen("unnamed.TitleCanvas", 2000);

		Phone.command("Resume");
		Phone.waitForState(OthelloScreen.HUMAN_MOVE, 5000);
		assertArrayEquals(saved, Phone.copyOfCells());
		assertEquals((byte) 1, Phone.field(Phone.engine(), "difficulty"));
		assertEquals(false, Phone.field(Phone.screen(), "twoPlayer"));
		// The player is black, the side to move, whoever began.
		assertEquals(1, Phone.side());
		// Undo has no move of this run to take back.
		Phone.key(Phone.LEFT_SOFT);
		assertArrayEquals(saved, Phone.copyOfCells());

		// The game goes on, here by the keypad's 6, 8 and *: a stone, and the computer's reply.
		int move = Phone.legalMove();
		Phone.play(move & 0xff, move >> 8, '6', '8', '*');
		Phone.waitForMessage("Thinking.", 3000);
		Phone.waitForState(OthelloScreen.HUMAN_MOVE, 8000);
		assertEquals(Phone.count(saved, 1) + Phone.count(saved, 2) + 2,
				Phone.count(Phone.cells(), 1) + Phone.count(Phone.cells(), 2));
	}
}
