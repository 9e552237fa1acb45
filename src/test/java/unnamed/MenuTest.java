/*
 * Opens Help and then Credits from the title by their commands, checks each form's title, and
 * returns with Back each time.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {

	@Test
	public void helpAndCreditsShowTheirFormsAndBackReturnsToTheTitle() throws Exception {
		Phone.startToTitle();

		Phone.command("Help");
		Phone.waitForScreen("javax.microedition.lcdui.Form", 1000);
		assertEquals("Help", Phone.current().getTitle());
		Phone.command("Back");
		Phone.waitForScreen("unnamed.TitleCanvas", 1000);

		Phone.command("Credits");
		Phone.waitForScreen("javax.microedition.lcdui.Form", 1000);
		// The Credits command shows a form titled About.
		assertEquals("About", Phone.current().getTitle());
		Phone.command("Back");
		Phone.waitForScreen("unnamed.TitleCanvas", 1000);
	}
}
