package game;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's headless mode and plays it through its canvas. */
public abstract class Emulator {
	/**
	 * STAR and POUND are the '*' and '#' characters, MIDP's KEY_STAR and KEY_POUND.
	 */
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, STAR = 42, POUND = 35;
	static GameMIDlet midlet;
	static GameCanvas canvas;
	static Image screen;

	@BeforeClass
	public static void startMidlet() throws Exception {
		// The game runs in this JVM on the system class loader, so the cast below works and
		// statics the tests set are the ones the game reads.
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "game.GameMIDlet"});
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.gameCanvas;
		// Same size as the device, so pixel coordinates in the tests match the game's own layout.
		screen = Image.createImage(240, 320);
	}

	/** Runs r on the emulator's event thread, between its own paints and key events. */
	static void run(Runnable r) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			// countDown sits in finally so a throwing task still frees the wait; the exception
			// stays on the event thread and is not rethrown here.
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		// A hung event thread fails the test after 10 s instead of blocking forever.
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("event thread stuck");
		}
	}

	static void paint() throws InterruptedException {
		run(() -> canvas.paint(screen.getGraphics()));
	}

	static void press(int key) throws InterruptedException {
		run(() -> canvas.keyPressed(key));
		run(() -> canvas.keyReleased(key));
	}

	/** Paints frames until the condition holds, read on the event thread; the truck itself moves on the clock. */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		// A one-slot array, since the lambda can only write to an effectively final holder.
		final boolean[] met = new boolean[1];
		while (!met[0]) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			run(() -> {
				canvas.paint(screen.getGraphics());
				met[0] = condition.getAsBoolean();
			});
			Thread.sleep(2);
		}
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte, so tests compare plain 0xRRGGBB values.
		return rgb[0] & 0xffffff;
	}

	static void backToMainMenu() throws InterruptedException {
		run(() -> {
			// Sets the state directly rather than pressing keys, so each test starts at the menu
			// wherever the last one stopped.
			canvas.state = GameCanvas.MENU;
			canvas.menu.setMenu(0);
		});
	}

	static int color(Image image) {
		int[] rgb = new int[1];
		// The top-left pixel stands for the whole picture's colour.
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static void select(int entry) throws InterruptedException {
		// Counts DOWN presses from the first entry, so the cursor must be on entry 0.
		for (int i = 0; i < entry; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Loading screen, splash, fire: the main menu. */
	static void toMainMenu() throws InterruptedException {
		until("splash", () -> canvas.state == GameCanvas.SPLASH);
		press(FIRE);
	}
}
