/*
 * Follows start-up: a white splash with an image, then a black one, then the title canvas, by
 * which time every image and sound of the screen manager is loaded and the title has its six
 * commands. It then builds two splashes by reflection, the second with a missing image, and checks
 * that the chain ends on the same title screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoThenImageSplashThenTheTitleWithItsCommands() throws Exception {
		Phone.start();
		Phone.waitForScreen("unnamed.SplashScreen", 2000);
		Displayable logo = Phone.current();
		assertEquals(0xFFFFFF, Phone.field(logo, "background"));
		assertTrue(((Boolean) Phone.call(logo, "hasImage")).booleanValue());

		// Polls up to 3000 ms for the first splash to be replaced, waking the timers each round so
		// a missed wake-up can't leave it up.
		for (int waited = 0; Phone.current() == logo && waited < 3000; waited += 50) {
			Phone.wakeTimers();
			Phone.pause(50);
		}
		Displayable image = Phone.current();
		assertNotSame(logo, image);
		assertEquals(0x000000, Phone.field(image, "background"));
		assertTrue(((Boolean) Phone.call(image, "hasImage")).booleanValue());

		Phone.waitForScreen("unnamed.TitleCanvas", 3500);

		// Every image and sound that the game draws and plays was found.
		Object screens = Phone.screenManager();
		Object[] images = (Object[]) Phone.field(screens, "images");
		for (int i = 0; i < images.length; i++)
			assertNotNull("image " + i, images[i]);
		assertNotNull(Phone.field(screens, "dripSound"));
		assertNotNull(Phone.field(screens, "winSound"));
		assertNotNull(Phone.field(screens, "loseSound"));
		assertNotNull(Phone.field(screens, "endSound"));

		String[] labels = { "New Game", "Resume", "Options", "Help", "Credits", "Exit" };
		for (int i = 0; i < labels.length; i++)
			assertNotNull(labels[i], Phone.find(labels[i]));

		// A splash whose image is missing is passed over, and its successor stays.
		Displayable title = Phone.current();
		Constructor splash = logo.getClass().getConstructors()[0];
		// Missing follows first and title follows missing, so the chain runs logo, missing image,
		// title.
		Object missing = splash.newInstance(Phone.midlet, "missing.png", 100, 0, null, title);
		Displayable first = (Displayable) splash.newInstance(Phone.midlet, "logo.png", 100, 0xFFFFFF, missing, null);
		Display.getDisplay(Phone.midlet).setCurrent(first);
		Phone.call(first, "start");
		Phone.waitForScreen("unnamed.TitleCanvas", 2000);
		// The pause gives any late timer of the skipped splash time to fire; the title must still
		// be current afterwards.
		Phone.pause(500);
		assertSame(title, Phone.current());
	}
}
