/*
 * Checks that the sound setting chosen in Options reaches each new game and still holds after a
 * quit with save, reading the game screen's soundOn field.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {

	private static boolean soundOfANewGame() throws Exception {
		Phone.newGame(0);
		boolean soundOn = ((Boolean) Phone.field(Phone.screen(), "soundOn")).booleanValue();
		// Quit and save, which writes the settings back.
		Phone.key(Phone.RIGHT_SOFT);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForScreen("unnamed.TitleCanvas", 2000);
		return soundOn;
	}

	@Test
	public void soundOffStaysOffThroughAQuitAndSoundOnComesBack() throws Exception {
		Phone.startToTitle();
		assertTrue(soundOfANewGame());

		Phone.command("Options");
		// Entry 1 of soundChoice turns sound off and entry 0 turns it on, as the assertions show.
		Phone.choose("soundChoice", 1);
		Phone.command("Ok");
		Phone.waitForScreen("unnamed.TitleCanvas", 1000);
		assertFalse(soundOfANewGame());
		// A second game shows the setting survived the first game's quit.
		assertFalse(soundOfANewGame());

		Phone.command("Options");
		Phone.choose("soundChoice", 0);
		Phone.command("Ok");
		assertTrue(soundOfANewGame());
	}
}
