/*
 * Runs the game's screens on one MIDP Canvas. The state field picks what paint draws and how
 * keyPressed reacts, moving through loading, splash, menus, play, the score summary and score
 * submission. The constructor wires the canvas to the engine, builds the GameStage and its
 * GameRenderer, and schedules a timer task every 60 ms. Menu screens are modes of the MenuItem in
 * menu: key handling changes state, menu mode, selectedIndex and level, and the next paint reads
 * them. During play, keys and drawing go to the session reached through stuntRunner.core, and
 * frameCounter is a shared counter that the animated screens advance once per paint.
 */
package game;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

import unnamed.GameController;
import unnamed.GameRenderer;
import unnamed.GameStage;

public final class GameCanvas extends Canvas {


	//Status
	static final int OPTIONS = -10;
	static final int SCORE_DIALOG = -4;
	static final int RUN_EFFECT = -3;
	public static final int LOADING = -1;
	static final int SPLASH = 0;
	static final int MENU = 1;
	public static final int PLAYING = 3;
	static final int SCORE_MENU = 6;
	static final int CREDITS_DIALOG = 8;
	static final int LEVEL_INFO = 10;
	static final int SUMMARY3 = 11;
	static final int WAITING_RESPONSE = 12;
	
	
	public GameMIDlet midlet;
	public GameController engine;
	
	//Score loader already started on the waiting screen
	private boolean started;
  
	public Image selectImage;
	public int state;
	/**
	 * One counter is shared by the loading bar, RUN_EFFECT and the PLEASE WAIT dots, and each
	 * advances it inside paint. Any transition between those screens has to reset it, as restart
	 * and the LOADING-to-SPLASH step do.
	 */
	int frameCounter;

	//level for scores or game
	int level;  
	/**
	 * Ranges from 0 to 5. Key handling multiplies it by 20 to get the 0–100 VolumeControl level,
	 * and the menu shows 5 px of the volume-on image per step.
	 */
	public int volumeLevel = 5;
	public VolumeControl volumeControl;

	//Menu items
	MenuItem menu;
	Image backgroundImage;

	public Image volumeOffImage;
	public Image volumeOnImage;

	//Other screens
	ScoreForm gameScreen;
	ScoreCanvas dialog;
	/**
	 * The first restart creates it and later restarts reset it. PLAYING paint and PLAYING key
	 * handling both dereference its core, so restart must run before state first becomes PLAYING.
	 */
	private StateReset stuntRunner;
    GameStage session;
	GameRenderer resources;
	/**
	 * Cleared by restart and by choosing the first entry of menu mode 99.
	 */
	boolean paused;

	/**
	 * The task receives this canvas twice and is driven by the Timer started in the constructor.
	 */
	private RefreshTask frameTask;

	/**
	 * Links the engine back to this canvas, loads the cursor and volume images, and wires up the
	 * play session before starting in LOADING.
	 */
	public GameCanvas(GameMIDlet gameMidlet, GameController engine) {
		this.midlet = gameMidlet;
		this.engine = engine;
		engine.canvas = this;
		
		selectImage =  GameController.loadImage("/select");
		volumeOffImage =  GameController.loadImage("/vol0");
		volumeOnImage =  GameController.loadImage("/vol1");
		// The session gets the engine as its app and the renderer as its view, and the renderer is
		// built around that same session. Both objects are reused for the summary screen and the
		// info-page labels.
		session = new GameStage();
		session.app = engine;
		resources = new GameRenderer(session);
		session.setView(resources);
		session.setHost(this);
		// LOADING draws resultImage, so the loading image is assigned here before the first timer
		// tick.
		state = LOADING;
		resources.resultImage =
			GameController.loadImage("/loading");
		frameTask = new RefreshTask(this,this);
		Timer t = new Timer();
		// java.util.Timer waits 1 ms, then runs the task repeatedly with a 60 ms delay between
		// runs.
		t.schedule(frameTask, 1, 60);
	}
	
	/**
	 * Puts the canvas into play. It clears the frame counter, the pause flag and level, then moves
	 * to PLAYING.
	 */
	public final void restart(){
		frameCounter = 0;
		state = PLAYING;
		paused = false;
		level = 0;
        // Reusing the existing StateReset through reset() avoids building a new one on every
        // replay.
        if(stuntRunner == null)
        	stuntRunner = new StateReset(this);
        else
        	stuntRunner.reset();
        	
        // Dropping the background and the info labels releases menu-only data while playing.
        // Screens that draw them later must load them again.
        backgroundImage = null;
		resources.labels=null;
	}

    /**
     * Only gameScreen is dropped here. Renderer images are released separately with releaseImages,
     * as the mode 99 handler does.
     */
    final public void unloadImages() {
     	gameScreen=null;
        System.gc();
    }
    /**
     * Draws the screen chosen by state. RUN_EFFECT, LOADING and WAITING_RESPONSE also advance
     * frameCounter, and LOADING and WAITING_RESPONSE can change state from inside paint.
     */
    public final void paint(Graphics g) {
    	// This runs on every paint, so the canvas stays full-screen after any change of
    	// Displayable.
    	this.setFullScreenMode(true);
    	switch (state) {
    		case SCORE_DIALOG:
        		drawBackground(g);
        		dialog.paint(g);
    		    break;
        	// Blank black screen. The counter climbs to 21 and is pushed back to 20, so it settles
        	// at 20 and never overflows while this screen waits for FIRE.
        	case RUN_EFFECT:
        	    g.setColor(0x000000);
        	    g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
		        frameCounter++;
        	    switch(frameCounter){
	    	    	case 21:
	    		    frameCounter--;
    		    break;	
	        	} 
        		break;
    		case LOADING:
    			g.setColor(0xffffff);
    	        g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
    	        g.drawImage(resources.resultImage, GameController.screenWidth / 2, GameController.screenHeight / 2, Graphics.HCENTER|Graphics.VCENTER);
    			// The progress bar is shown while the counter is between 5 and 105.
    			frameCounter++;
    			
    			// progress bar
    			if(frameCounter <= 105 && frameCounter >= 5){
	    			// Between 11 and 90 each paint adds an extra step, and from 16 to 60 the
	    			// second test takes it back. For example, 19 becomes 20, then 21, then 20
	    			// again, so the bar grows 1 px there and 2 px in the other parts of the range.
	    			if(frameCounter > 10 && frameCounter <= 90) {
	    				frameCounter++;
	    			  }
	    			if(frameCounter > 15 && frameCounter <= 60) {
	    				frameCounter--;
	    			  }
	    				
    				g.setColor(0xff0000);
    				// The bar is frameCounter - 5 px wide inside a 100 px outline centred
    				// horizontally. At 105 it fills the outline exactly: 105 - 5 = 100.
    				g.fillRect((GameController.screenWidth - 100)/2 ,GameController.screenHeight - 85, frameCounter - 5,7);
    			  	g.setColor(0,0,0);
    			  	g.drawRect((GameController.screenWidth - 100)/2,GameController.screenHeight - 85,100,7);
    			}
  	    		 // Above 90 the counter moves by exactly 1 per paint, so it always lands on 106.
  	    		 // That swaps in the intro image and hands over to SPLASH with a fresh counter.
  	    		 switch(frameCounter){
    	    		case 106:
    	    			state = SPLASH;
   	    			    frameCounter = 0;
    	    			resources.resultImage = null;
    	    			resources.resultImage =
    	    				GameController.loadImage("/intro");
    	    			break;  
    	    	
    			}

    			break;
        	case SPLASH:
          		g.drawImage(resources.resultImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        		break;
            // Every menu screen paints black, then the background, then the content chosen by
            // menu.mode.
            case MENU: {
            	MenuItem item = menu;
            	g.setColor(0, 0, 0);
            	g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
            	item.owner.drawBackground(g);
            	switch (item.mode) {
            		case 0:
            		case 99: {
            			String[] items = item.owner.engine.menuItems;
            			int top = item.owner.engine.menuTop;
            			int centerX = item.owner.engine.menuCenterX;
            			// Rows are 18 px apart. The selected row uses selectedFont, is shifted 1
            			// px left, and has the select image 20 px left of the text and 5 px
            			// higher.
            			for (int i = 0; i < items.length; i++) {
            				if (i == item.selectedIndex) {
            					TextWriter.drawLeft(g, items[i], centerX - 45, top + i * 18,
            							GameController.selectedFont);
            					g.drawImage(item.owner.selectImage, centerX - 65, top + i * 18 - 5,
            							Graphics.LEFT | Graphics.TOP);
            				} else {
            					TextWriter.drawLeft(g, items[i], centerX - 44, top + i * 18,
            							GameController.textFont);
            				}
            			}
            			// volume bar next to the sound entry
            			if (item.owner.engine.menuItems[2] == "Sound Off") {
            				g.drawImage(item.owner.volumeOffImage, 149, 139, 20);
            				// Each volume step reveals 5 px of the on-image: volumeLevel 3 shows
            				// 15 px. An anchor of 20 is Graphics.LEFT | Graphics.TOP.
            				g.setClip(158, 139, 5 * item.owner.volumeLevel, 20);
            				g.drawImage(item.owner.volumeOnImage, 158, 140, 20);
            			}
            			break;
            		}
            		// Modes 1 and 2 draw wrapped text plus an arrow chosen by level. Mode 7 adds
            		// YES(*) and NO(#) soft keys, and the remaining modes in this group draw
            		// wrapped text and return straight away.
            		case 1:
            		case 2:
            		case 6:
            		case 7:
            		case 30:
            			switch (item.mode) {
            				case 1:
            				case 2:
            					GameController.font.drawWrapped(g, item.owner.engine.menuTop,
            							item.owner.engine.menuCenterX, GameController.textFont);
            					MenuItem.drawArrow(g, item.owner.level, GameController.screenWidth / 2, 190);
            					break;
            				case 5:
            					GameController.font.drawWrapped(g, 70, 12, GameController.textFont);
            					break;
            				case 7:
            					GameController.font.drawWrapped(g, item.owner.engine.menuTop,
            							item.owner.engine.menuCenterX, GameController.textFont);
            					g.setColor(0);
            					g.fillRect(0, GameController.screenHeight - 15, GameController.screenWidth, 15);
            					TextWriter.drawRight(g, "NO(#)", GameController.screenWidth - 2,
            							GameController.screenHeight - item.owner.engine.softKeyInset,
            							GameController.textFont);
            					TextWriter.drawLeft(g, "YES(*)", 2,
            							GameController.screenHeight - item.owner.engine.softKeyInset,
            							GameController.textFont);
            					break;
            				default:
            					if (item.mode == 211) {
            						TextWriter.drawCentered(g, "Time Mode", GameController.screenWidth / 2,
            								item.owner.engine.menuTop - 20, GameController.textFont);
            					} else if (item.mode == 212) {
            						TextWriter.drawCentered(g, "Build Mode", GameController.screenWidth / 2,
            								item.owner.engine.menuTop - 20, GameController.textFont);
            					}
            					GameController.font.drawWrapped(g, item.owner.engine.menuTop,
            							item.owner.engine.menuCenterX, GameController.textFont);
            					return;
            			}
            			break;
            		case 3: {
            			// top score table
            			int colWidth = (GameController.screenWidth - 40) / 3;
            			// Draws six 20 px bands at a 17 px pitch: a black header, then alternating
            			// greys. With a 240 px screen, colWidth is 66, so the table is 198 px wide
            			// and starts at x 21.
            			for (int row = 0; row <= 5; row++) {
            				if (row == 0) {
            					g.setColor(0);
            				} else if (row % 2 == 1) {
            					g.setColor(62, 62, 62);
            				} else {
            					g.setColor(42, 42, 42);
            				}
            				g.fillRect((GameController.screenWidth - colWidth * 3) / 2, 122 + row * 17,
            						colWidth * 3, 20);
            			}
            			g.setColor(0xffffff);
            			// A 1 px white divider after the first column runs through all six rows: 6
            			// × 17 = 102.
            			g.fillRect((GameController.screenWidth - colWidth * 3) / 2 + colWidth, 122, 1, 102);
            			TextWriter.drawCentered(g, "TOP SCORE", GameController.screenWidth / 2, 102,
            					GameController.textFont);
            			TextWriter.drawCentered(g, "RANK",
            					(GameController.screenWidth - colWidth * 3) / 2 + colWidth / 2, 127,
            					GameController.textFont);
            			TextWriter.drawCentered(g, "SCORE",
            					(GameController.screenWidth - colWidth * 3) / 2 + colWidth * 2, 127,
            					GameController.textFont);
            			g.setColor(0xffffff);
            			// Prints ranks 1 to 5 beside midlet.scores[0..4], so scores needs at least
            			// five entries. The score text is centred on the boundary between the
            			// second and third columns.
            			for (int row = 0; row < 5; row++) {
            				TextWriter.drawCentered(g, "" + (row + 1),
            						(GameController.screenWidth - colWidth * 3) / 2 + colWidth / 2, 144 + row * 17,
            						GameController.textFont);
            				TextWriter.drawCentered(g, "" + item.owner.midlet.scores[row],
            						(GameController.screenWidth - colWidth * 3) / 2 + colWidth * 2, 144 + row * 17,
            						GameController.textFont);
            			}
            			drawSoftKeys("", "BACK(#)", g);
            			break;
            		}
            		// Shows the wrapped text with CONTINUE(*) and BACK(#). In keyPressed, star
            		// goes to WAITING_RESPONSE and pound returns to the main menu.
            		case 4:
            			GameController.font.drawWrapped(g, item.owner.engine.menuTop,
            					item.owner.engine.menuCenterX, GameController.textFont);
            			if (item.mode == 4) {
            				drawSoftKeys("", "BACK(#)", g);
            				TextWriter.drawLeft(g, "CONTINUE(*)", 2,
            						GameController.screenHeight - item.owner.engine.softKeyInset,
            						GameController.textFont);
            			}
            			break;
            		// Shows one page of resources.labels. The page is level, counted from 1, and
            		// each page holds engine.linesPerPage lines.
            		case 5:
            		case 10:
            		case 21: {
            			// one page of info text
            			int gap = 0;
            			// With linesPerPage 6, page 2 starts at label 6. Lines sit 16 px apart,
            			// and every line after the first is pushed a further 12 px down.
            			int index = (item.owner.level - 1) * item.owner.engine.linesPerPage;
            			int line = 0;
            			for (; line < item.owner.engine.linesPerPage && index < item.owner.resources.labels.length; index++, line++) {
            				if (line == 0) {
            					gap = 0;
            				} else {
            					gap = 12;
            				}
            				TextWriter.drawCentered(g, item.owner.resources.labels[index],
            						GameController.screenWidth / 2, (line << 4) + item.owner.engine.menuTop + gap,
            						GameController.textFont);
            			}
            			// The first page draws arrow 0 and the last page (labels.length /
            			// linesPerPage) draws arrow 1. For example, 24 labels at 6 per page gives
            			// 4 pages, and pages 2 and 3 draw no arrow.
            			if (item.owner.level - 1 == 0) {
            				MenuItem.drawArrow(g, 0, GameController.screenWidth / 2,
            						(line << 4) + item.owner.engine.menuTop + gap - 20);
            			} else if (item.owner.level - 1 == item.owner.resources.labels.length / item.owner.engine.linesPerPage - 1) {
            				MenuItem.drawArrow(g, 1, GameController.screenWidth / 2,
            						(line << 4) + item.owner.engine.menuTop + gap - 20);
            			}
            			// Only mode 10 gets BACK(*) and START(#), because in keyPressed pound
            			// starts the game from mode 10.
            			if (item.mode != 10) {
            				drawSoftKeys("", "BACK(#)", g);
            				break;
            			}
            			drawSoftKeys("BACK(*)", "START(#)", g);
            			break;
            		}
            		default:
            			break;
            	}
        		break;
            }
        	// The game advances from inside paint. Each repaint draws the frame and then calls
        	// update while phase is positive.
        	case PLAYING:
        		stuntRunner.core.resources.paint(g);
        		if (stuntRunner.core.session.phase > 0) {
        			stuntRunner.core.session.update();
        		}
        		break;
        	case CREDITS_DIALOG:
        		drawBackground(g);
        		break;
        	case LEVEL_INFO:
        		drawBackground(g);
        		break;
        	// Shows the result image ending 20 px above centre, and the score drawn with the
        	// loaded digit images below it. loadScoreImages must run first to fill panelDigits.
        	case SUMMARY3:
         		g.setColor(0x000000);
        	    g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight); 
        	    g.drawImage(resources.resultImage, GameController.screenWidth / 2, GameController.screenHeight / 2 - 20, Graphics.HCENTER|Graphics.BOTTOM);
   		 		GameRenderer.paintNumber(g, resources.panelDigits, GameController.screenWidth / 2, 
   	    			GameController.screenHeight / 2, session.score,27,1);
   		 		// The left label follows the star handler: a zero score offers a replay, any other
   		 		// score offers the submission form.
   		 		if(session.score == 0)
   		           drawSoftKeys("PLAY AGAIN(*)", "MENU(#)", g);
   		 		else
   		 		   drawSoftKeys("NEXT(*)", "MENU(#)", g);
        		break;
        	// Draws the background, the wait text and animated dots. It starts the score loader
        	// and switches to SCORE_DIALOG once the dialog has finished.
        	case WAITING_RESPONSE:
        		drawBackground(g);
        		drawPleaseWait(g);
        		break;
        	default:
        }
    }
    

	/**
	 * Draws the centred wait text and advances the shared counter. It also starts the loader and
	 * watches for the dialog to finish.
	 */
	private void drawPleaseWait(Graphics g) {
		TextWriter.drawCentered(g, "PLEASE WAIT",
				GameController.screenWidth / 2, GameController.screenHeight / 2,
				GameController.textFont);
		
		frameCounter++;
		
		// The counter runs 1 to 20 and then wraps to 0, so one full cycle takes 21 paints.
		if(frameCounter > 20){
			frameCounter = 0;
		}
		
		// Shows counter / 4 dots, from 0 to 5, 5 px apart starting 10 px left of centre. A counter
		// of 13 shows 3 dots.
		for(int i=0;i<frameCounter/4;i++){
			TextWriter.drawCentered(g, ".",
					(GameController.screenWidth / 2)-10+(i*5), GameController.screenHeight / 2+10,
					GameController.textFont);
		}
		
		// The counter passes 1 once per cycle, and started limits this to a single ScoreLoader per
		// visit. SCORE_DIALOG clears started when it exits.
		if(frameCounter == 1){
			if( !started){
				new ScoreLoader(this).start();
				started = true;
			}
		}
		
		// A non-null dialog is checked for done on every paint, and when it is done the screen
		// switches to SCORE_DIALOG with a fresh counter.
		if(dialog!=null) if(dialog.done){
			state = SCORE_DIALOG;
			frameCounter=0;
		}
	}
	

    /**
     * Routes a key press according to state. The key is first normalised, then tested against
     * Canvas constants and the engine's configured key codes.
     */
    public final void keyPressed(int key) {
    	int gameAction = getGameAction(key);
    	// From here on, key holds whatever filterKey returns for the game action and the raw code.
    	// That is why the tests below compare it against both Canvas constants and engine fields.
    	key = GameController.filterKey(gameAction,key);
    	switch (state) {
    		case OPTIONS:
    			if( (key == Canvas.FIRE)||(key==engine.fireKey)||(key==engine.fireAltKey) ) {
    				state = MENU;
    	      	    resources.resultImage = null;
    			}
    			break;
    		// FIRE or pound closes the dialog and returns to the main menu. Any other key goes to
    		// the dialog itself.
    		case SCORE_DIALOG:
    			if( (key == Canvas.FIRE)||(key==engine.fireKey)||(key==engine.fireAltKey)||(key==Canvas.KEY_POUND)||(key==engine.poundKey)||(key==engine.poundAltKey) ) {
    				state = MENU;
    				menu.setMenu(0);
    				dialog = null;
    				// Clearing started lets the next WAITING_RESPONSE visit start a new
    				// ScoreLoader.
    				started = false;
    				break;
    			}
    			else
    				dialog.keyPressed(key);
    			break;
    		// FIRE returns to the main menu if the menu is in mode -99, and otherwise starts a new
    		// game.
    		case RUN_EFFECT:
    			if( (key == Canvas.FIRE)||(key==engine.fireKey)||(key==engine.fireAltKey) ) {
    				if (menu.mode == -99) {
    					menu.setMenu(0);
    				} else {
    					restart();
    				}
    			}
    			break;
    		// FIRE starts the music, then builds the main menu in mode 0 and moves to MENU.
    		case SPLASH:
    			if( (key==Canvas.FIRE)||(key==engine.fireKey)||(key==engine.fireAltKey) ){
    				resources.resultImage =null;
    				engine.playBackground();
    				engine.soundMode = 1;
    				engine.closeMusic();
    				engine.preparePlayer();
    				engine.startMusic();
    				backgroundImage = null;
    				// enter main menu
    				menu = new MenuItem(this, 0);
    				state = MENU;
     			} 
    			break;
    		case MENU: {
    			MenuItem item = menu;
    			GameCanvas canvas = item.owner;
    			switch (item.mode) {
    				// Modes -200 and -20 alternate. FIRE here goes back to -20, whose handler
    				// below either returns to the main menu or sets level 1 and re-enters -200.
    				case -200:
    					if (key == Canvas.FIRE || key == canvas.engine.fireKey || key == canvas.engine.fireAltKey) {
    						item.setMenu(-20);
    					}
    					break;
    				// FIRE moves on to mode 10. Down and up switch level between 0 and 1 through
    				// setHintText, whose hint values 1 and 2 have no case, so only level changes.
    				case 1:
    					if (key == Canvas.FIRE || key == canvas.engine.fireKey || key == canvas.engine.fireAltKey) {
    						item.setMenu(10);
    					} else if (key == Canvas.DOWN || key == canvas.engine.downKey || key == canvas.engine.downAltKey) {
    						if (canvas.level == 0) {
    							canvas.setHintText(item.mode, 1, 26);
    						}
    					} else if ((key == Canvas.UP || key == canvas.engine.upKey || key == canvas.engine.upAltKey)
    							&& canvas.level == 1) {
    						canvas.setHintText(item.mode, 0, 25);
    					}
    					break;
    				case 2:
    					if (key == Canvas.FIRE || key == canvas.engine.fireKey || key == canvas.engine.fireAltKey) {
    						item.setMenu(0);
    					} else if (key == Canvas.DOWN || key == canvas.engine.downKey || key == canvas.engine.downAltKey) {
    						if (canvas.level == 0) {
    							canvas.setHintText(item.mode, 1, 25);
    						}
    					} else if ((key == Canvas.UP || key == canvas.engine.upKey || key == canvas.engine.upAltKey)
    							&& canvas.level == 1) {
    						canvas.setHintText(item.mode, 0, 25);
    					}
    					break;
    				case 3:
    					if (key == Canvas.KEY_POUND || key == canvas.engine.poundKey || key == canvas.engine.poundAltKey) {
    						item.setMenu(0);
    					} else if (key == Canvas.FIRE || key == canvas.engine.fireKey || key == canvas.engine.fireAltKey) {
    						item.setMenu(0);
    					}
    					break;
    				case 4:
    					if (key == Canvas.KEY_POUND || key == canvas.engine.poundKey || key == canvas.engine.poundAltKey) {
    						item.setMenu(0);
    					} else if (key == Canvas.KEY_STAR || key == canvas.engine.starKey || key == canvas.engine.starAltKey) {
    						canvas.state = WAITING_RESPONSE;
    					}
    					break;
    				// Any key moves this mode to 66 and leaves the menu for SCORE_MENU.
    				case 6:
    					item.setMenu(66);
    					canvas.state = SCORE_MENU;
    					break;
    				// Star opens the score form for submission and moves to LEVEL_INFO. Pound
    				// fills the form with defaults and returns to the main menu. Both create the
    				// form lazily and copy session.score into level first.
    				case 7:
    					if (key == Canvas.KEY_STAR || key == canvas.engine.starKey || key == canvas.engine.starAltKey) {
    						if (canvas.gameScreen == null) {
    							canvas.gameScreen = new ScoreForm(canvas.midlet);
    						}
    						canvas.level = canvas.session.score;
    						canvas.gameScreen.setScoreInfo(true, canvas.level);
    						canvas.state = LEVEL_INFO;
    					} else if (key == Canvas.KEY_POUND || key == canvas.engine.poundKey || key == canvas.engine.poundAltKey) {
    						if (canvas.gameScreen == null) {
    							canvas.gameScreen = new ScoreForm(canvas.midlet);
    						}
    						canvas.level = canvas.session.score;
    						canvas.gameScreen.setScoreInfo(false, canvas.level);
    						canvas.gameScreen.fillDefaults();
    						item.setMenu(0);
    						canvas.state = MENU;
    					}
    					break;
    				default:
    					// volume adjustment on the sound entry
    					if (key == Canvas.LEFT && item.selectedIndex == 2 && canvas.volumeLevel > 0) {
    						canvas.volumeLevel--;
    						canvas.volumeControl = (VolumeControl) canvas.engine.midiPlayer.getControl("VolumeControl");
    						canvas.volumeControl.setLevel(canvas.volumeLevel * 20);
    						System.out.println("volsound==" + canvas.volumeLevel);
    					}
    					// At level 5 a right press still sets the player to 100 without raising
    					// the level.
    					if (key == Canvas.RIGHT && item.selectedIndex == 2) {
    						if (canvas.volumeLevel < 5) {
    							canvas.volumeLevel++;
    						}
    						canvas.volumeControl = (VolumeControl) canvas.engine.midiPlayer.getControl("VolumeControl");
    						canvas.volumeControl.setLevel(canvas.volumeLevel * 20);
    						System.out.println("volsound11==" + canvas.volumeLevel);
    					}
    					if (key == Canvas.FIRE || key == canvas.engine.fireKey || key == canvas.engine.fireAltKey) {
    						switch (item.mode) {
    							// Entry 0 leaves for the main menu. Any other entry sets mode -200
    							// directly instead of going through setMenu, so no other menu
    							// state changes.
    							case -20:
    								switch (item.selectedIndex) {
    									case 0:
    										item.setMenu(0);
    										break;
    									default:
    										canvas.frameCounter = 0;
    										canvas.level = 1;
    										item.mode = -200;
    										break;
    								}
    								break;
    							// Main menu entries map to: description (10), instructions (21),
    							// sound toggle, top scores (3), ranking (4), credits (5), and quit
    							// after closing music.
    							case 0:
    								switch (item.selectedIndex) {
    									case 0:
    										item.setMenu(10);
    										break;
    									case 1:
    										item.setMenu(21);
    										break;
    									case 2:
    										canvas.engine.toggleSound();
    										break;
    									case 3:
    										item.setMenu(3);
    										break;
    									case 4:
    										item.setMenu(4);
    										break;
    									case 5:
    										item.setMenu(5);
    										break;
    									case 6:
    										canvas.engine.closeMusic();
    										canvas.midlet.quit();
    										break;
    									default:
    										break;
    								}
    								break;
    							case 5:
    							case 21:
    								item.setMenu(0);
    								break;
    							// Starts a game. restart switches state to PLAYING, and menuItems
    							// is cleared at the same time.
    							case 10:
    								canvas.level = 0;
    								canvas.resources.releaseImages();
    								canvas.restart();
    								canvas.engine.menuItems = null;
    								System.out.println("game start...");
    								break;
    							case 30:
    								canvas.state = PLAYING;
    								canvas.level = 0;
    								break;
    							// Entries in this list resume play, restart, go back to the main
    							// menu after releasing images, or quit.
    							case 99:
    								switch (item.selectedIndex) {
    									case 0:
    										canvas.state = PLAYING;
    										canvas.paused = false;
    										break;
    									case 1:
    										canvas.restart();
    										break;
    									case 2:
    										canvas.unloadImages();
    										canvas.resources.releaseImages();
    										canvas.menu.setMenu(0);
    										canvas.state = MENU;
    										break;
    									case 3:
    										canvas.midlet.quit();
    										break;
    									default:
    										break;
    								}
    								break;
    							case 211:
    							case 212:
    								item.setMenu(21);
    								break;
    							default:
    								break;
    						}
    					} else if (key == Canvas.DOWN || key == canvas.engine.downKey || key == canvas.engine.downAltKey) {
    						switch (item.mode) {
    							case 0:
    							case 99:
    								// Moving down wraps from the last entry to 0. Up adds the
    								// length back after going below 0, so with 7 entries index 0
    								// moves to 6.
    								item.selectedIndex = (item.selectedIndex + 1) % canvas.engine.menuItems.length;
    								break;
    							case 5:
    							case 10:
    							case 21:
    								// level stops at the page count: with 4 pages it goes up to 4,
    								// and up presses stop at 1.
    								if (canvas.level <= canvas.resources.labels.length / canvas.engine.linesPerPage - 1) {
    									canvas.level++;
    								}
    								System.out.println("55----55");
    								break;
    							case 30:
    								canvas.level = 2;
    								break;
    							default:
    								break;
    						}
    					} else if (key == Canvas.UP || key == canvas.engine.upKey || key == canvas.engine.upAltKey) {
    						switch (item.mode) {
    							case 0:
    							case 99:
    								if (--item.selectedIndex < 0) {
    									item.selectedIndex += canvas.engine.menuItems.length;
    								}
    								break;
    							case 5:
    							case 10:
    							case 21:
    								if (canvas.level > 1) {
    									canvas.level--;
    								}
    								System.out.println("5555");
    								break;
    							case 30:
    								canvas.level = 1;
    								break;
    							default:
    								break;
    						}
    					} else if (key == Canvas.KEY_POUND || key == canvas.engine.poundKey || key == canvas.engine.poundAltKey) {
    						// Pound returns to the main menu from modes 5, 21 and 3. From mode 10
    						// it starts the game as FIRE does, and in other modes it does nothing.
    						if (item.mode != 5 && item.mode != 21 && item.mode != 3) {
    							if (item.mode == 10) {
    								canvas.level = 0;
    								canvas.resources.releaseImages();
    								canvas.restart();
    								canvas.engine.menuItems = null;
    								System.out.println("game start...");
    							}
    						} else {
    							item.setMenu(0);
    						}
    					}
    					// Star returns to the main menu from any mode handled by this default
    					// branch, even after the FIRE and direction handling above.
    					if (key == Canvas.KEY_STAR || key == canvas.engine.starKey || key == canvas.engine.starAltKey) {
    						item.setMenu(0);
    					}
    					break;
    			}
    			break;
    		}
    		// Presses go to onKey and releases go to fireIfReady, both on the session held by
    		// stuntRunner.core.
    		case PLAYING:
    			stuntRunner.core.session.onKey(key);
    	    	break;
    		case SUMMARY3:
    			if((key==Canvas.KEY_STAR)||(key==engine.starKey)||(key==engine.starAltKey)) {
    		           System.out.println("select11111111111=======================================");
    		    	   // A score of zero or below restarts the game. A positive score opens a new
    		    	   // score form as the current display and moves to LEVEL_INFO.
    		    	   if(session.score <= 0){
    		    		   restart();	    		    		  
    		    		   break;
    	    		   } 
       
	    	           gameScreen = new ScoreForm(midlet);
	    	           midlet.display.setCurrent(gameScreen);
    	               System.out.println("select=======================================");
	                   level = session.score;
	    	           gameScreen.setScoreInfo(true, level);
	                   state = LEVEL_INFO;
    			} else if ( (key==Canvas.KEY_POUND)||(key==engine.poundKey)||(key==engine.poundAltKey) ) {
    				if(gameScreen == null)gameScreen = new ScoreForm(midlet);
	    	        level = session.score;
	    	        gameScreen.setScoreInfo(false, level);
	    	        gameScreen.fillDefaults();	 
	    	        menu.setMenu(0);
	    	        state = MENU;
    			}
    			break;
    	}
   	}
  
    /**
     * Only PLAYING uses releases. They are passed straight to the session's fireIfReady.
     */
    public final void keyReleased(int key) {
    	
    	switch (state) {   		
    		case PLAYING:
    			stuntRunner.core.session.fireIfReady();
    			break;
    	}
    }
    
    /**
     * Anchor 20 is Graphics.LEFT | Graphics.TOP, so the image covers the screen from its top-left
     * corner.
     */
    public final void drawBackground(Graphics g){
    	g.drawImage(backgroundImage, 0, 0, 20);
    }
    
    // set hint texts for info screen
    final void setHintText(int hint, int subState, int maxWidth) {
    
    		// Prepares texts only while in MENU: label arrays for the paged screens (5, 21, 10)
    		// and wrapped text for modes 7 and 4. level is set to subState in every state,
    		// including hint values that have no case.
    		switch(state) {
    			case MENU:
    				switch (hint) {
    					case 5:
    						// prepare credits
    						resources.labels = null;
    						// Each array is laid out for the 1-based paging in paint. The empty
    						// strings pad pages and spacing between paragraphs.
    						resources.labels = new String[] {
    								"","Did you know that ","FUGU is a fatal ","delicacy? now ",   
    								"experience the ", "same heart pounding","but yet deliciously",
    								"perpared menu ", "of games", "@www.examplegames.example.", "","",
    								"what r u waiting", "about examplegames for?", "Get Hooked!", "","","",
    								"","","","","",""
    							};	
    					break;	
    					case 7:
    					// prepare connect
    					GameController.font.wrap("Submit your score to compete with games all around the globe. (this feature will depend on carrier networks and handset compatibility)", 20);
    					break;
    					case 4:    					
    						// prepare ranking
						GameController.font.wrap("Retrieval of global scorecard depends on carring network and handset compatibility",maxWidth);
						break;
    					case 21:
    						// prepare instructions
    					resources.labels = null;
						resources.labels = new String[] {
					        "", "Keep 5 / Joystick ", "pressed to build  ", "up your power and ", 
					        "acceleration and", "release to make", "your jump.You need ", "to time yourself",
					        "perfectly to", "", "","","complete the stunt.", "Get bonus points", "for completing the ", "stunt on the 1st", 
					        " attempt.","","","","","",""
							};
						System.out.println("instricoution...");
    					break;
    					case 10:
    						// prepare game description
    						resources.labels = null;
    						resources.labels = new String[] {
    			                "","Drive the awe","inspiring,unstoppable", "Monster Stunt",
    			                "Truck and perform a ","series of stunts ","guaranteed to give you",
    			                "an adrenaline rush. Just","like the real thing, ","this bad baby can be ","","",
    			                "driven over pretty much","any kind of terrain and","can take a surprisingly",
    			                "large amount of abuse.","So get in the drivers","seat and perform your",
    			                "own Monster Stunts....","","","",""
    						};
    					break;
	    	
    				}
    				break;
    			default:
      		}		
    	// update level
  
        level = subState;
    }
   
    // level finished: offer to submit the score
    public final void startLevel() {
    		// Called when a level ends. It clears the result image and renderer images, stores the
    		// score in level, and switches the menu to mode 7 without changing state.
    		resources.resultImage = null;
        	resources.releaseImages();
   		    level = session.score;
 		    if(menu == null)
    			menu = new MenuItem(this, 7);
    		else
    			menu.setMenu(7);
     	    System.out.println("GameCanvas levelScore = " + level);
      
    }
    
    /**
     * Moves to LEVEL_INFO with the menu in mode 0 and loads the cursor image as resultImage. The
     * menu is created on the first call and reused after that.
     */
    public final void startMenu() {
        state = LEVEL_INFO;
		if(menu == null)
			menu = new MenuItem(this, 0);
		else
			menu.setMenu(0);
	     	
		resources.resultImage = null;
	    resources.resultImage =
	    	GameController.loadImage("/cursor");

	    System.gc();
    }
    
    /**
     * Loads everything the SUMMARY3 paint needs, then switches to it. Existing renderer images are
     * released before loading.
     */
    public final void loadScoreImages(){
    	resources.releaseImages();
        resources.resultImage = GameController.loadImage("/total");
        resources.panelDigits = new Image[10];
        // Loads ten digit images, "/0" to "/9", indexed by the digit they draw, for paintNumber.
        for(int i = 0; i < resources.panelDigits.length; i++){
	      resources.panelDigits[i] = 
	    		 GameController.loadImage("/" + i);
        }    	
        backgroundImage=null;
  	    backgroundImage = GameController.loadImage("/mbg");
        state = SUMMARY3;
        System.gc();
    }

    // soft keys text
    static void drawSoftKeys(String left, String right, Graphics g) {
		// Draws a black 15 px strip across the bottom of the screen, with the left label 2 px from
		// the left edge and the right label right-aligned 2 px from the right edge.
		g.setColor(0x000000);
		g.fillRect(0, GameController.screenHeight - 15, GameController.screenWidth, 15);
		TextWriter.drawLeft(g, left, 2,
				GameController.screenHeight - 11, GameController.textFont);
		TextWriter.drawRight(g, right,
				GameController.screenWidth - 2, GameController.screenHeight - 11, GameController.textFont);
	}
    
}
