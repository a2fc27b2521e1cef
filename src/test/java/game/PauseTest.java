/*
 * Starts a game and works through the pause key and the in-game menu opened with STAR. While
 * paused, FIRE leaves the state unchanged until POUND resumes play. Each menu entry, from Continue
 * to Exit, is checked by the session state, the canvas state or the current MIDlet it leaves.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest extends Emulator {

	private static void runUp() throws Exception {
		// State 2 is the one that resume, Continue and each new run-up lead back to.
		until("run-up", () -> canvas.session.state == 2);
	}

	@Test
	public void poundPausesAndStarOpensTheInGameMenu() throws Exception {
		toMainMenu();
		select(0);
		press(FIRE);
		runUp();
		press(POUND);
		assertEquals("paused", -3, canvas.session.state);
		press(FIRE);
		assertEquals(-3, canvas.session.state);
		press(POUND);
		assertEquals("resumed", 2, canvas.session.state);

		press(STAR);
		assertArrayEquals(new String[] {"Continue", "New Game", "Main Menu", "Sound Off", "Exit"}, canvas.engine.menuItems);
		press(FIRE);
		assertEquals("continue", 2, canvas.session.state);

		// Three DOWN presses reach index 3, the sound entry; three more from there go 4, 0, 1 and
		// wrap to New Game.
		press(STAR);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals("Sound On", canvas.engine.menuItems[3]);
		assertEquals(2, canvas.engine.soundMode);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals("new game", 1, canvas.session.state);

		runUp();
		press(STAR);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals("main menu", GameCanvas.MENU, canvas.state);

		select(0);
		press(FIRE);
		runUp();
		press(STAR);
		// UP from Continue wraps to Exit, the last entry.
		press(UP);
		run(() -> canvas.keyPressed(FIRE));
		assertNotSame("exit", midlet, MIDletBridge.getCurrentMIDlet());
	}
}
