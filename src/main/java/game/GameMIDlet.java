/*
 * MIDlet entry point that builds the game configuration and main canvas. When started, it restores
 * saved high scores and player details from ScoreForm and shows the canvas only if nothing is on
 * screen yet. quit() lets game code end the application through destroyApp and notifyDestroyed.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameController;

public class GameMIDlet extends MIDlet {
	public GameCanvas gameCanvas;
	/**
	 * These placeholder names and zero scores stay in use until startApp parses saved data.
	 */
	String[] names = {"A", "B", "C", "D", "E"};
	int[] scores = new int[5];
	String playerName, playerEmail, playerCountry;

	public Display display;
	
	public GameMIDlet() {
		GameController gameConfig = new GameController();
		GameController.setGameName("Truck");
		gameConfig.setDevice("N240_320");
		display = Display.getDisplay(this);
		this.gameCanvas = new GameCanvas(this, gameConfig);
	}
	
	public void startApp() {
		ScoreForm.loadScores();
		// Saved data is one string whose fields are found by the first occurrence of fixed
		// separators:
		// name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name&email$country+.
		// Names must not contain any separator character. If a separator is missing, indexOf
		// returns -1 and substring throws. The catch then leaves fields already parsed with their
		// new values and the rest unchanged.
		if (ScoreForm.scoreData != null &&!ScoreForm.scoreData.equals("")) {
			try {
				this.names[0] = ScoreForm.scoreData.substring(0,ScoreForm.scoreData.indexOf('@'));
				this.scores[0] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('@')+1,
						ScoreForm.scoreData.indexOf('/')));
				this.names[1] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('/')+1,ScoreForm.scoreData.indexOf('*'));
				this.scores[1] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('*')+1,
						ScoreForm.scoreData.indexOf('~')));
				this.names[2] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('~')+1,ScoreForm.scoreData.indexOf('^'));
				this.scores[2] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('^')+1,
						ScoreForm.scoreData.indexOf('(')));
				this.names[3] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('(')+1,ScoreForm.scoreData.indexOf(')'));
				this.scores[3] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf(')')+1,
						ScoreForm.scoreData.indexOf('!')));
				this.names[4] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('!')+1,ScoreForm.scoreData.indexOf('#'));
				this.scores[4] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('#')+1,
						ScoreForm.scoreData.indexOf('%')));
				
				this.playerName = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('%')+1,
						ScoreForm.scoreData.indexOf('&'));
				this.playerEmail = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('&')+1,
						ScoreForm.scoreData.indexOf('$'));
				this.playerCountry = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('$')+1,
						ScoreForm.scoreData.indexOf('+'));
			} catch (Exception e) {
				System.out.println(e);
				System.out.println("xxxxxxxxxxxx");
			}
		}
		
		// startApp runs again when the MIDlet resumes; checking getCurrent keeps whatever screen
		// was showing instead of jumping back to the canvas.
		Displayable d = Display.getDisplay(this).getCurrent();
		if (d == null) {
			display.setCurrent(this.gameCanvas);
		}
	}

	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {}
	
	/** Exit without exception. */
	public final void quit() {
		try {
			destroyApp(false);
			this.notifyDestroyed();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
