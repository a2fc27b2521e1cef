/*
 * Watches startup from the first frame: the progress bar after 40 frames, the splash picture, then
 * FIRE opening the main menu with music playing and the volume bar drawn.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends Emulator {

	@Test
	public void loadingBarThenSplashThenFireOpensTheMenuWithMusic() throws Exception {
		until("progress bar", () -> canvas.frameCounter > 40);
		assertEquals(GameCanvas.LOADING, canvas.state);
		assertEquals("progress bar", 0xff0000, pixel(72, 237));
		until("splash", () -> canvas.state == GameCanvas.SPLASH);
		paint();
		assertEquals("intro picture", 0x884400, pixel(120, 160));

		press(FIRE);
		assertEquals(GameCanvas.MENU, canvas.state);
		// soundMode 1 comes with a live player, and the sound entry offers Sound Off.
		assertEquals(1, canvas.engine.soundMode);
		assertNotNull(canvas.engine.midiPlayer);
		assertEquals("Sound Off", canvas.engine.menuItems[2]);
		paint();
		assertEquals("volume bar", 0x33cc33, pixel(170, 142));
	}
}
