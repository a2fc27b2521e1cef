/*
 * Collects a player's name and e-mail after a game and records the score, with setScoreInfo called
 * first to give the score and choose the path. OK with both fields filled stores the entries on
 * the midlet, then either saves locally or shows a summary and starts a thread that sends the
 * score over HTTP and saves afterwards. Saving merges the score into the midlet's five-entry table
 * and persists it as one delimited string in a single record. loadScores reads that string back
 * into the shared scoreData field.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameController;

public final class ScoreForm extends Form implements CommandListener {
	private GameMIDlet             midlet;
	/**
	 * Set by setScoreInfo; true sends the score over the network before saving.
	 */
	private boolean                submitOnline;
	private int                    score;
	private HttpConnection         connection;

	private static RecordStore     recordStore;
	/**
	 * Last string written to or read from the record store, shared by all instances and the static
	 * loader.
	 */
	static       String            scoreData;

	private TextField              nameField;
	private TextField              emailField;

	private Command                cancelCommand;
	private Command                okCommand;

	public ScoreForm(GameMIDlet midlet) {
		super("Submit Your Score");
		this.midlet = midlet;
		this.okCommand = new Command("OK", Command.SCREEN, 1);
		this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		this.nameField = new TextField("Your name:", "", 15, TextField.ANY);
		this.emailField = new TextField("Email:", "", 30, TextField.ANY);
		this.nameField.setString(this.midlet.playerName);
		this.emailField.setString(this.midlet.playerEmail);
		this.addCommand(this.okCommand);
		this.addCommand(this.cancelCommand);
		this.append(this.nameField);
		this.append(this.emailField);
		this.setCommandListener(this);
	}

	final void setScoreInfo(boolean submitOnline, int score) {
		this.submitOnline = submitOnline;
		this.score = score;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.okCommand) {
			// An empty field blocks submission; the alert returns to this form after three seconds
			// with the entries kept.
			if (this.nameField.getString().length() == 0 || this.emailField.getString().length() == 0) {
				Alert alert = new Alert("ERROR");
				alert.setString("Please fill in your name and e-mail address");
				alert.setType(AlertType.ERROR);
				alert.setTimeout(3000);
				this.midlet.display.setCurrent(alert);
				return;
			}

			this.midlet.playerName = this.nameField.getString();
			this.midlet.playerEmail = this.emailField.getString();
			// The offline path clears the canvas level before returning to the menu, as Cancel
			// does.
			if (!this.submitOnline) {
				this.saveScores();
				GameCanvas canvas = this.midlet.gameCanvas;
				canvas.level = 0;
			} else {
				this.midlet.playerName = this.nameField.getString();
				this.midlet.playerEmail = this.emailField.getString();
				this.append(new StringBuffer("Name:").append(this.midlet.playerName).append("\nEmail: ").append(this.midlet.playerEmail).append("\nContrystr: ").append(this.midlet.playerCountry).append("\nScore: ").append(this.score).append("\n").toString());
				// the network call runs off the event thread
				new Thread() {
					public final void run() {
						submitScore();
					}
				}.start();
			}

			// Reached by both paths, so the menu shows while the online thread may still be
			// running.
			this.midlet.gameCanvas.startMenu();
			this.midlet.display.setCurrent(this.midlet.gameCanvas);
		} else if (command == this.cancelCommand) {
			this.midlet.gameCanvas.startMenu();
			GameCanvas canvas = this.midlet.gameCanvas;
			canvas.level = 0;
			this.midlet.display.setCurrent(this.midlet.gameCanvas);
		}
	}

	/**
	 * Saves the current score under a fixed placeholder name and e-mail without showing the form.
	 */
	public final void fillDefaults() {
		this.nameField.setString("AAA");
		this.emailField.setString("AAA");
		this.midlet.playerName = this.nameField.getString();
		this.midlet.playerEmail = this.emailField.getString();
		this.saveScores();
	}

	private void saveScores() {
		// insert the current score into the top five, pushing the lower entries down
		boolean isTop5Score = false;
		String name = this.midlet.playerName;
		int score = this.score;
		// Strict comparison means a tie never displaces an entry. With scores 50,40,30,20,10 and a
		// new 35: slots 0 and 1 stay, slot 2 takes 35 and carries 30, slot 3 takes 30 and carries
		// 20, slot 4 takes 20, and 10 is dropped.
		for (int i = 0; i < 5; i++) {
			if (this.midlet.scores[i] < score) {
				isTop5Score = true;
				// swap
				int tempScore = this.midlet.scores[i];
				this.midlet.scores[i] = score;
				score = tempScore;
				String tempPlayerName = this.midlet.names[i];
				this.midlet.names[i] = name;
				name = tempPlayerName;
			}
		}
		
		
		// Each name and score pair uses its own separator characters, followed by the player's
		// name, e-mail and country, matching the layout of the default string in loadScores.
		ScoreForm.scoreData =  new StringBuffer().append(midlet.names[0]).append("@").append(midlet.scores[0]).append("/").append(midlet.names[1]).append("*").append(midlet.scores[1]).append("~").append(midlet.names[2]).append("^").append(midlet.scores[2]).append("(").append(midlet.names[3]).append(")").append(midlet.scores[3]).append("!").append(midlet.names[4]).append("#").append(midlet.scores[4]).append("%").append(midlet.playerName).append("&").append(midlet.playerEmail).append("$").append(midlet.playerCountry).append("+").toString();

		try {
			byte[] record;
			try {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeUTF(scoreData);
				record = byteStream.toByteArray();
				dataStream.close();
			} catch (IOException e) {
				// An encoding failure goes to the record-store handler below, so nothing is
				// written.
				throw new RecordStoreException();
			}

			recordStore = RecordStore.openRecordStore("Acela", true);
			// Overwrites record 1 in place, the single record that loadScores creates.
			recordStore.setRecord(1, record, 0, record.length);
			closeRecordStore();
		} catch (RecordStoreException e) {
			System.out.println("xxxxxxxxx");
		}
	}

	private void submitScore() {
		this.append("Please wait while retrieving online scores...");
		String url;
		try {
			url = new StringBuffer("http://scores.example/backend/scoresubmission.asp?game=").append(GameController.gameName).append("&name=").append(encodeParameter(this.midlet.playerName.replace(' ', '_'))).append("&score=").append(this.score).append("&series=").append(GameController.platform).append("+&email=").append(encodeParameter(this.midlet.playerEmail)).append("&country=").append(encodeParameter(this.midlet.playerCountry)).toString();
			this.connection = (HttpConnection) Connector.open(url);
			// Reading the response code makes the request happen; the body is never read.
			this.connection.getResponseCode();
			// On success the form is emptied and OK removed, leaving only Cancel.
			while (this.size() > 0) {
				this.delete(this.size() - 1);
			}

			this.removeCommand(this.okCommand);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from encoding to opening the connection, replaces the form contents
			// with a failure note.
			while (this.size() >= 1) {
				this.delete(this.size() - 1);
			}

			this.append("Connection Failed\n");
		}

		// The local table is saved whether or not the request succeeded.
		this.saveScores();
	}

	private static String encodeParameter(String value) throws IOException {
		byte[] bytes = String.valueOf(value).getBytes("UTF-8");
		StringBuffer buffer = new StringBuffer();
		// Works on UTF-8 bytes, so a multi-byte character becomes several escapes; ASCII letters,
		// digits and -_.~ pass through unchanged.
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '~') {
				buffer.append((char) b);
			} else {
				// The byte's high and low four bits each index the table: a space, byte 32, gives
				// indices 2 and 0 after the percent sign.
				buffer.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
			}
		}
		return buffer.toString();
	}

	static void loadScores() {
		try {
			recordStore = RecordStore.openRecordStore("Acela", true);
			// An empty store gets the default string as its first record, so later saves can
			// overwrite record 1.
			if (recordStore.getNumRecords() == 0) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				try {
					byte[] record;
					try {
						// default data
						ScoreForm.scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
						dataStream.writeUTF(scoreData);
						record = byteStream.toByteArray();
						dataStream.close();
					} catch (IOException e) {
						System.out.println(e);
						throw new RecordStoreException();
					}

					recordStore.addRecord(record, 0, record.length);
				} catch (RecordStoreException e) {
					closeRecordStore();
					System.out.println(e);
				}
				
			} else {
				byte[] record = recordStore.getRecord(1);
				if (record != null) {
					try {
						ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
						DataInputStream dataStream = new DataInputStream(byteStream);
						scoreData = dataStream.readUTF();
						dataStream.close();
						// An empty stored string falls back to the default layout.
						if (scoreData.equals("")) {
							scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
						}
					} catch (IOException e) {}
				}
			}
		} catch (RecordStoreException e) {
			System.out.println(e);
		}

		closeRecordStore();
	}

	private static void closeRecordStore() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {}

			// Clearing the field makes repeated calls do nothing.
			recordStore = null;
		}

	}
}
