/*
 * Checks the main-menu entries through key presses sent on the emulator's event thread: cursor
 * wrap, the Start Game description pages, Instructions, About, the sound toggle with its volume
 * bar, and the stored top-five table. The class-wide setup passes the splash once. Before each
 * test the canvas is put back on the main menu with its cursor reset. All tests share one MIDlet,
 * so its scores, names and sound settings carry from one test to the next.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends Emulator {

	@BeforeClass
	public static void openMenu() throws Exception {
		toMainMenu();
	}

	@Before
	public void mainMenu() throws Exception {
		backToMainMenu();
	}

	@Test
	public void cursorWrapsOverTheSevenEntries() throws Exception {
		assertEquals(7, canvas.engine.menuItems.length);
		press(DOWN);
		assertEquals(1, canvas.menu.selectedIndex);
		paint();
		// The cursor is sampled at y = 110 + 18 - 2 = 126, the place the test expects beside entry
		// 1.
		assertEquals("cursor beside Instructions", 0xffcc00, pixel(60, 110 + 18 - 2));
		// From index 1, two UP presses pass 0 and wrap to the last index, 6; one DOWN from 6 wraps
		// back to 0.
		press(UP);
		press(UP);
		assertEquals(6, canvas.menu.selectedIndex);
		press(DOWN);
		assertEquals(0, canvas.menu.selectedIndex);
	}

	@Test
	public void startGameDescriptionTurnsPagesAndStarts() throws Exception {
		select(0);
		// In the description pages, canvas.level serves as the page number: it starts at 1, and
		// two DOWN presses leave it at 2, so it stops on the last page.
		assertEquals(10, canvas.menu.mode);
		assertEquals(1, canvas.level);
		paint();
		assertEquals("arrow down", 0xffffff, pixel(117, 252));
		press(DOWN);
		press(DOWN);
		assertEquals(2, canvas.level);
		paint();
		assertNotEquals("arrow up", 0xffffff, pixel(117, 252));
		press(UP);
		assertEquals(1, canvas.level);
		// STAR leaves the description for the menu (mode 0), while POUND after reopening it starts
		// play at session phase 1.
		press(STAR);
		assertEquals(0, canvas.menu.mode);

		select(0);
		press(POUND);
		assertEquals(GameCanvas.PLAYING, canvas.state);
		assertEquals(1, canvas.session.phase);
	}

	@Test
	public void instructionsHaveTwoPages() throws Exception {
		select(1);
		assertEquals(21, canvas.menu.mode);
		assertEquals("Keep 5 / Joystick ", canvas.resources.labels[1]);
		press(DOWN);
		press(DOWN);
		assertEquals(2, canvas.level);
		press(UP);
		assertEquals(1, canvas.level);
		press(POUND);
		assertEquals(0, canvas.menu.mode);
		// FIRE closes the instructions just as POUND does.
		select(1);
		press(FIRE);
		assertEquals(0, canvas.menu.mode);
	}

	@Test
	public void aboutHasTwoPagesOfCredits() throws Exception {
		select(5);
		assertEquals(5, canvas.menu.mode);
		assertEquals("Did you know that ", canvas.resources.labels[1]);
		press(DOWN);
		press(DOWN);
		assertEquals(2, canvas.level);
		press(FIRE);
		assertEquals(0, canvas.menu.mode);
	}

	@Test
	public void soundEntryTogglesMusicAndSetsTheVolume() throws Exception {
		press(DOWN);
		press(DOWN);
		// The player is kept before the toggle, so its state can still be read after the engine
		// drops it.
		Player playing = canvas.engine.midiPlayer;
		press(FIRE);
		assertEquals("Sound On", canvas.engine.menuItems[2]);
		assertNull(canvas.engine.midiPlayer);
		assertEquals("the dropped player is closed", Player.CLOSED, playing.getState());
		// Called while sound is off, preparePlayer is expected to leave midiPlayer null; only the
		// next toggle creates a player again.
		canvas.engine.preparePlayer();
		assertNull("no music data, as with a missing bg.mid: no player, no crash", canvas.engine.midiPlayer);
		press(FIRE);
		assertEquals("Sound Off", canvas.engine.menuItems[2]);
		assertNotNull(canvas.engine.midiPlayer);

		// LEFT lowers volumeLevel from 5 to 4 and RIGHT raises it back to 5; the pixel at (180,
		// 142) shows which bar length was drawn.
		press(LEFT);
		assertEquals(4, canvas.volumeLevel);
		assertNotNull(canvas.volumeControl);
		paint();
		assertEquals("bar shrank", 0x555555, pixel(180, 142));
		press(RIGHT);
		assertEquals(5, canvas.volumeLevel);
		paint();
		assertEquals("bar grew", 0x33cc33, pixel(180, 142));
	}

	@Test
	public void topScoreShowsTheStoredTopFive() throws Exception {
		// fillDefaults stores 120 under the default name AAA. The array is then emptied, and
		// startApp must read the table back, so the score has to have been persisted and not only
		// held in the array.
		midlet.scores = new int[5];
		ScoreForm form = new ScoreForm(midlet);
		form.setScoreInfo(false, 120);
		form.fillDefaults();
		midlet.scores = new int[5];
		midlet.startApp();
		assertArrayEquals(new int[] {120, 0, 0, 0, 0}, midlet.scores);
		assertEquals("AAA", midlet.names[0]);

		select(3);
		assertEquals(3, canvas.menu.mode);
		press(POUND);
		assertEquals(0, canvas.menu.mode);
		select(3);
		press(FIRE);
		assertEquals(0, canvas.menu.mode);
	}

	@Test
	public void aBetterScorePushesTheLowerOnesDown() throws Exception {
		// Worked example: 40 falls between 50 and 30, so 30, 20 and 10 move down one place and 5
		// drops off; each name moves with its score.
		midlet.scores = new int[] {50, 30, 20, 10, 5};
		midlet.names = new String[] {"A", "B", "C", "D", "E"};
		ScoreForm form = new ScoreForm(midlet);
		form.setScoreInfo(false, 40);
		form.fillDefaults();
		assertArrayEquals(new int[] {50, 40, 30, 20, 10}, midlet.scores);
		assertArrayEquals(new String[] {"A", "AAA", "B", "C", "D"}, midlet.names);

		// 1 is below the lowest kept score, 10, so nothing changes.
		form.setScoreInfo(false, 1);
		form.fillDefaults();
		assertArrayEquals("too low for the top five", new int[] {50, 40, 30, 20, 10}, midlet.scores);
	}
}
