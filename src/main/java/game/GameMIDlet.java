package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameController;

public class GameMIDlet extends MIDlet {
	public GameCanvas gameCanvas;
	String[] labels = {"A", "B", "C", "D", "E"};
	int[] scores = new int[5];
	String playerName, playerEmail, playerToken;

	public Display display;
	
	public GameMIDlet() {
		GameController gameConfig = new GameController();
		GameController.setGameName("Truck");
		gameConfig.setDevice("N240_320");
		display = Display.getDisplay(this);
		this.gameCanvas = new GameCanvas(this, gameConfig);
	}
	
	public void startApp() {
		GameMIDlet this_midlet = this;
		
		ScoreForm.loadScores();
		if (ScoreForm.scoreData != null &&!ScoreForm.scoreData.equals("")) {
			try {
				this_midlet.labels[0] = ScoreForm.scoreData.substring(0,ScoreForm.scoreData.indexOf('@'));
				this_midlet.scores[0] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('@')+1,
						ScoreForm.scoreData.indexOf('/')));
				this_midlet.labels[1] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('/')+1,ScoreForm.scoreData.indexOf('*'));
				this_midlet.scores[1] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('*')+1,
						ScoreForm.scoreData.indexOf('~')));
				this_midlet.labels[2] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('~')+1,ScoreForm.scoreData.indexOf('^'));
				this_midlet.scores[2] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('^')+1,
						ScoreForm.scoreData.indexOf('(')));
				this_midlet.labels[3] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('(')+1,ScoreForm.scoreData.indexOf(')'));
				this_midlet.scores[3] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf(')')+1,
						ScoreForm.scoreData.indexOf('!')));
				this_midlet.labels[4] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('!')+1,ScoreForm.scoreData.indexOf('#'));
				this_midlet.scores[4] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('#')+1,
						ScoreForm.scoreData.indexOf('%')));
				
				this_midlet.playerName = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('%')+1,
						ScoreForm.scoreData.indexOf('&'));
				this_midlet.playerEmail = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('&')+1,
						ScoreForm.scoreData.indexOf('$'));
				this_midlet.playerToken = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('$')+1,
						ScoreForm.scoreData.indexOf('+'));
			} catch (Exception e) {
				System.out.println(e);
				System.out.println("xxxxxxxxxxxx");
			}
		}
		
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
