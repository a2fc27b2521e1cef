/*
 * Launches the score server from stubs/ as its own JVM and makes it the HTTP proxy of this JVM,
 * where the emulator runs, so the game's own score addresses reach it. The tests cover the submit
 * form, a slow answer, a fetch with networking off, the global scorecard and a reply without a
 * rank line. The helpers submit scores and read the board over plain HTTP, and openForm reaches
 * the form through the total-score screen. Tests that need other answers start a local HttpServer
 * and point http.proxyPort at it. They restore the shared port in finally, so later tests reach
 * the score server again.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Jobs 7 and 9 against the score server stand-in in stubs/, reached as the emulator JVM's HTTP proxy. */
public class ScoreServerTest extends Emulator {
	static Process server;
	static String port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Binding port 0 asks the system for a free port; that socket is closed so the server
		// process can bind the port itself.
		try (ServerSocket free = new ServerSocket(0)) {
			port = String.valueOf(free.getLocalPort());
		}
		// The server runs on the same Java installation as the tests, launched straight from its
		// source file; inheritIO sends its output to the test run's console.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/ScoreServer.java", port).inheritIO().start();
		// Polls every 200 ms until a connection succeeds, and rethrows the last connection error
		// after 60 seconds.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port))) {
				break;
			} catch (java.io.IOException notYet) {
				if (System.currentTimeMillis() > end) {
					throw notYet;
				}
			}
		}
		// The proxy is set only once the server accepts connections and before the MIDlet sends
		// anything.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		toMainMenu();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// With the \A delimiter, next() returns the whole body; an empty body gives "".
		try (InputStream in = http.getInputStream(); Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return text.hasNext() ? text.next() : "";
		}
	}

	/**
	 * Name and email go into the query unencoded, so callers pass them already encoded, such as
	 * %40 for @.
	 */
	private static void submit(String name, String email, int score) throws Exception {
		get("http://scores.example/backend/scoresubmission.asp?game=Truck&name=" + name + "&score=" + score
				+ "&series=N240_320+&email=" + email + "&country=null");
	}

	private static String board(String name, String email) throws Exception {
		return get("http://www.scores.example/backend/globalhighscore1.asp?game=Truck&name=" + name + "&email=" + email);
	}

	@Test
	public void submitFormRefusesEmptyFieldsThenSendsAndStoresTheScore() throws Exception {
		final ScoreForm form = openForm("BOB", "bob@example.org", 120);
		assertEquals("Submit Your Score", form.getTitle());
		final TextField name = (TextField) form.get(0);
		assertEquals("prefilled", "BOB", name.getString());
		final Command okCommand = okCommand();

		// With the name emptied, OK brings up an Alert titled ERROR. The empty run returns only
		// after the event thread has handled everything queued before it, so the display change
		// can be seen.
		run(() -> {
			name.setString("");
			form.commandAction(okCommand, form);
		});
		run(() -> { });
		assertEquals("ERROR", ((Alert) midlet.display.getCurrent()).getTitle());
		// The board must contain no BOB- entry, showing nothing was sent.
		assertFalse("nothing sent", board("BOB", "bob%40example.org").contains("BOB-"));

		run(() -> {
			name.setString("BOB");
			form.commandAction(okCommand, form);
		});
		// The scores array is polled because it is filled only after the server answers.
		until("the top five", () -> midlet.scores[0] == 120);
		assertTrue(board("BOB", "bob%40example.org").contains("~~BOB-120~~"));
		assertEquals("BOB", midlet.names[0]);
		assertSame(canvas, midlet.display.getCurrent());
		assertEquals(GameCanvas.MENU, canvas.state);
		assertEquals(0, canvas.menu.mode);
	}

	/** The total score with the last player's name and e-mail, then NEXT(*): the submit form. */
	private static ScoreForm openForm(String name, String email, int score) throws Exception {
		backToMainMenu();
		midlet.playerName = name;
		midlet.playerEmail = email;
		run(() -> {
			canvas.session.score = score;
			canvas.loadScoreImages();
		});
		press(STAR);
		return (ScoreForm) midlet.display.getCurrent();
	}

	private static Command okCommand() {
		// Looks through the current screen's commands, via MicroEmulator's display access, for the
		// one labelled OK; returns null if there is none.
		for (Object ui : org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrentUI().getCommandsUI()) {
			Command c = ((org.microemu.device.ui.CommandUI) ui).getCommand();
			if (c.getLabel().equals("OK")) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void okReturnsToTheMenuWhileASlowServerAnswers() throws Exception {
		// The handler waits on the latch, so no answer arrives until the test counts it down. The
		// finally counts down again, so a failed assertion can't leave the handler waiting when
		// the server stops.
		final CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		slow.start();
		System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
		try {
			midlet.scores = new int[5];
			final ScoreForm form = openForm("EVE", "eve", 30);
			final Command ok = okCommand();
			run(() -> form.commandAction(ok, form));
			run(() -> { });
			// OK must already show the menu, with scores unchanged, while the request is still
			// waiting.
			assertSame("the menu, before the answer", canvas, midlet.display.getCurrent());
			assertEquals(0, midlet.scores[0]);
			answer.countDown();
			until("the top five", () -> midlet.scores[0] == 30);
		} finally {
			answer.countDown();
			System.setProperty("http.proxyPort", port);
			slow.stop(0);
		}
	}

	@Test
	public void withNoNetworkTheScorecardFetchStillEnds() throws Exception {
		backToMainMenu();
		// With network connections refused, the fetch must still end in SCORE_DIALOG; networking
		// is turned back on even if the wait fails.
		org.microemu.cldc.http.Connection.setAllowNetworkConnection(false);
		try {
			select(4);
			press(STAR);
			until("the end of the fetch", () -> canvas.state == GameCanvas.SCORE_DIALOG);
		} finally {
			org.microemu.cldc.http.Connection.setAllowNetworkConnection(true);
		}
		press(FIRE);
		assertEquals(GameCanvas.MENU, canvas.state);
	}

	@Test
	public void globalScorecardShowsTheRankAndTheBestScoresOnEachVisit() throws Exception {
		// Worked example: LONGNAME 900 and AL 800 join the scores sent earlier, which are lower,
		// so only 900 beats AL and AL ranks 2. After CAT sends 1000, two scores beat AL, giving
		// rank 3, and CAT heads the table.
		submit("LONGNAME", "l", 900);
		submit("AL", "al", 800);
		midlet.playerName = "AL";
		midlet.playerEmail = "al";
		backToMainMenu();
		select(4);
		// On entry 4's first screen, POUND goes back to the menu while STAR starts the fetch,
		// shown as WAITING_RESPONSE until the table arrives.
		press(POUND);
		assertEquals("back from the notice", 0, canvas.menu.mode);
		select(4);
		press(STAR);
		assertEquals(GameCanvas.WAITING_RESPONSE, canvas.state);
		until("score table", () -> canvas.state == GameCanvas.SCORE_DIALOG && canvas.dialog.names != null);
		// Row 0 holds the rank line, so players start at index 1.
		assertEquals("your rank is 2", canvas.dialog.names[0].toString());
		assertEquals("LONGNAME", canvas.dialog.names[1].toString());
		assertEquals("900", canvas.dialog.scores[1].toString());
		assertEquals("AL", canvas.dialog.names[2].toString());
		assertEquals("800", canvas.dialog.scores[2].toString());
		paint();
		// The pixel at (73, 148) is white while LONGNAME is the first row shown, and changes once
		// DOWN scrolls by one entry.
		assertEquals("LONGNAME on the first row", 0xffffff, pixel(73, 148));
		press(DOWN);
		paint();
		assertNotEquals("scrolled to AL", 0xffffff, pixel(73, 148));
		press(UP);
		paint();
		assertEquals(0xffffff, pixel(73, 148));

		press(POUND);
		assertEquals(GameCanvas.MENU, canvas.state);
		submit("CAT", "c", 1000);
		select(4);
		press(STAR);
		until("score table again", () -> canvas.state == GameCanvas.SCORE_DIALOG && canvas.dialog.names != null);
		assertEquals("CAT", canvas.dialog.names[1].toString());
		assertEquals("your rank is 3", canvas.dialog.names[0].toString());
		press(FIRE);
		assertEquals(GameCanvas.MENU, canvas.state);
	}

	@Test
	public void withoutARankLineEveryEntryIsAScore() throws Exception {
		HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		canned.createContext("/", exchange -> {
			// This reply has no rank line, so the first name, BOB, lands at index 0 of names.
			byte[] body = "BOB-120~~ANN-90~~".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		canned.start();
		System.setProperty("http.proxyPort", String.valueOf(canned.getAddress().getPort()));
		try {
			// ScoreLoader runs directly on the test thread here, so the table is filled when run()
			// returns.
			new ScoreLoader(canvas).run();
		} finally {
			System.setProperty("http.proxyPort", port);
			canned.stop(0);
		}
		assertEquals("BOB", canvas.dialog.names[0].toString());
		assertEquals("120", canvas.dialog.scores[1].toString());
		assertEquals("ANN", canvas.dialog.names[1].toString());
		assertEquals("90", canvas.dialog.scores[2].toString());
		// The dialog is cleared so this table does not carry into later tests.
		canvas.dialog = null;
	}
}
