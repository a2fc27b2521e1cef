/*
 * Plays whole jumps. Each test picks Start Game, seeds the game's random generator and sets the
 * level, then holds fire until the power bar shows the chosen power. It then reads the top-left
 * colour of the result image. The colour constants name those result images, so landing() tells
 * which outcome the game chose. Tests cover a clean first landing, a crash from too little or too
 * much power, a third crash ending the game, a level-up after a crash, the level-13 win and the
 * total-score screen.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameController;
import unnamed.GameStage;

public class PlayTest extends Emulator {
	static final int BONUS = 0x00cc00, LEVEL_UP = 0x00cccc, TRY_AGAIN = 0xff8800, LOSE = 0xcc0000, WIN = 0xffd700;

	@BeforeClass
	public static void openMenu() throws Exception {
		toMainMenu();
	}

	@Before
	public void mainMenu() throws Exception {
		backToMainMenu();
	}

	/** Start Game, fire; the seed places the ramp of the given level. */
	private static void startGame(long seed, int level) throws Exception {
		select(0);
		// Seed and level are set in the same event-thread task as the fire press, so no frame or
		// key event runs between starting the game and setting them.
		run(() -> {
			canvas.keyPressed(FIRE);
			GameController.random.setSeed(seed);
			GameStage.level = level;
		});
		assertEquals(GameCanvas.PLAYING, canvas.state);
	}

	/** Holds fire until the power bar reaches the power, then lets go. */
	private static void jump(int power) throws Exception {
		// State 3 is the power-bar phase. Fire is pressed once, and each frame checks revealWidth
		// / 11; for power 5, fire is released as soon as revealWidth reaches 55.
		until("power bar", () -> canvas.session.state == 3);
		run(() -> canvas.keyPressed(FIRE));
		while (canvas.session.state == 3) {
			run(() -> {
				canvas.paint(screen.getGraphics());
				if (GameStage.revealWidth / 11 >= power) {
					canvas.keyReleased(FIRE);
				}
			});
		}
		// The check fails if the bar passed the target within a single frame.
		assertEquals(power, GameStage.revealWidth / 11);
	}

	/** The picture shown after the jump. */
	private static int landing() throws Exception {
		final int[] picture = new int[1];
		until("landing", () -> {
			// A result counts as shown once state 5 has run at least one frame, or at state -1.
			// Its colour is read in the same task, before a later frame can swap the image.
			boolean shown = canvas.session.state == 5 && canvas.session.frameCount >= 1 || canvas.session.state == -1;
			if (shown) {
				picture[0] = color(canvas.resources.resultImage);
			}
			return shown;
		});
		return picture[0];
	}

	@Test
	public void aCleanFirstLandingGivesTheBonusAndTheNextLevel() throws Exception {
		startGame(6, 1);
		until("loading", () -> canvas.session.state == 1);
		until("level picture", () -> canvas.session.state == 2);
		paint();
		assertEquals("level picture", 0x00aaff, pixel(80, 150));
		assertEquals(262, canvas.session.obstacle.posX);
		until("attempt picture", () -> canvas.session.state == 33);
		// With seed 6 on level 1, power 5 lands cleanly for 50 points. Powers 4, 7 and 0 crash,
		// while 2 followed by 5 gives the level-up worth 10.
		jump(5);
		assertEquals(BONUS, landing());
		assertEquals(50, canvas.session.score);
		until("next level", () -> canvas.session.state == 2);
		assertEquals(2, GameStage.level);
		// A new level starts again at attempt 1.
		assertEquals(1, GameStage.attempts);
	}

	@Test
	public void tooLittleOrTooMuchPowerCrashesAndTheThirdCrashEndsTheGame() throws Exception {
		startGame(6, 1);
		jump(4);
		assertEquals(TRY_AGAIN, landing());
		until("attempt 2", () -> canvas.session.state == 33);
		assertEquals(2, GameStage.attempts);
		jump(7);
		assertEquals(TRY_AGAIN, landing());
		until("attempt 3", () -> canvas.session.state == 33);
		jump(0);
		// The third crash shows LOSE instead of TRY_AGAIN and leads to the total-score screen.
		assertEquals(LOSE, landing());
		until("total score", () -> canvas.state == GameCanvas.SUMMARY3);
		assertEquals(0, canvas.session.score);

		// STAR on the total score starts play again at session state 1.
		press(STAR);
		assertEquals("play again", GameCanvas.PLAYING, canvas.state);
		assertEquals(1, canvas.session.state);
	}

	@Test
	public void aClearAfterACrashGivesTheLevelUp() throws Exception {
		startGame(6, 1);
		jump(2);
		assertEquals(TRY_AGAIN, landing());
		jump(5);
		assertEquals(LEVEL_UP, landing());
		assertEquals(10, canvas.session.score);
		until("next level", () -> canvas.session.state == 2);
		assertEquals(2, GameStage.level);
	}

	@Test
	public void clearingLevel13OverTheBusesWinsTheGame() throws Exception {
		// Seed 5 on level 13 gives five buses, which power 8 clears.
		startGame(5, 13);
		until("level picture", () -> canvas.session.state == 2);
		assertEquals("five buses", 5, canvas.session.obstacle.count);
		assertEquals("bus picture", 0xffaa00, color(canvas.resources.trackTile));
		jump(8);
		assertEquals(BONUS, landing());
		until("win", () -> canvas.session.state == 100);
		assertEquals(WIN, color(canvas.resources.resultImage));
		until("total score", () -> canvas.state == GameCanvas.SUMMARY3);
		assertEquals(50, canvas.session.score);
	}

	@Test
	public void totalScoreLeadsToTheFormOrStoresTheScore() throws Exception {
		// Score and total-screen images are set directly, without play. STAR then opens the
		// ScoreForm. After the canvas is shown again, POUND stores 70 under AAA and returns to the
		// menu.
		run(() -> {
			canvas.session.score = 70;
			canvas.loadScoreImages();
		});
		paint();
		assertEquals("total picture", 0xcccc00, pixel(120, 130));
		assertEquals("score digits", 0xffffff, pixel(93, 170));
		press(STAR);
		assertTrue(midlet.display.getCurrent() instanceof ScoreForm);

		run(() -> {
			midlet.display.setCurrent(canvas);
			canvas.loadScoreImages();
		});
		press(POUND);
		assertEquals(GameCanvas.MENU, canvas.state);
		assertEquals(70, midlet.scores[0]);
		assertEquals("AAA", midlet.names[0]);
	}
}
