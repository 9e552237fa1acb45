/*
 * Drives the MIDlet from its title through Exit, then checks by reflection what Exit has cleared.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitReleasesTheImagesAndSoundsAndEndsTheMidlet() throws Exception {
		Phone.startToTitle();
		// Taken before Exit, so the same manager's fields can still be read afterwards.
		Object screens = Phone.screenManager();

		Phone.command("Exit");

		Object[] images = (Object[]) Phone.field(screens, "images");
		for (int i = 0; i < images.length; i++)
			assertNull(images[i]);
		assertNull(Phone.field(screens, "dripSound"));
		assertNull(Phone.field(Phone.midlet, "titleCanvas"));
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
