/*
 * Drives the game from the main menu to its Exit entry and checks that firing it replaces the
 * emulator's current MIDlet.
 */
package game;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Emulator {

	@Test
	public void exitFromTheMainMenuEndsTheGame() throws Exception {
		toMainMenu();
		press(UP);
		assertSame("Exit", canvas.engine.menuItems[canvas.menu.selectedIndex]);
		// Only the press is sent, not press(), so no release follows after the MIDlet has gone.
		run(() -> canvas.keyPressed(FIRE));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
