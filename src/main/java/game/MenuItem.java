/*
 * Holds the current menu screen for a GameCanvas. setMenu puts the canvas into its MENU state,
 * records the menu id in mode, and applies that menu's view layout, hint text and level reset
 * through the canvas engine. drawArrow paints small white triangles.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.GameController;

final class MenuItem {
	public int selectedIndex;
	public int mode;
	final GameCanvas owner;

	MenuItem(GameCanvas owner, int menuId) {
		this.owner = owner;
		setMenu(menuId);
	}

	final void setMenu(int menuId) {
		// Only entry from outside the menu drops the overlay; at this point mode still holds the
		// previous menu id, which is the default 0 when called from the constructor.
		if (owner.state != GameCanvas.MENU) {
			owner.resources.overlay = null;
			if (this.mode == 0) {
				System.out.println("create menu_bnt");
				System.gc();
			}
		}
		owner.state = GameCanvas.MENU;
		this.mode = menuId;
		owner.resources.resultImage = null;
		// Ids with no case, such as 3, leave the view and hint text as the previous menu set them.
		switch (this.mode) {
		case 0:
			if (owner.gameScreen != null) {
				owner.gameScreen = null;
			}
			owner.engine.handleMenuCommand(this.mode);
			owner.engine.setView(110, 25, GameController.screenWidth / 2);
			break;
		case 1:
			owner.setHintText(this.mode, 0, 25);
			owner.engine.setView(90, 50, 12);
			break;
		case 2:
			owner.setHintText(this.mode, 0, 25);
			owner.engine.setView(90, 50, 12);
			break;
			
		case 4:
			owner.setHintText(this.mode, 0, 20);
			owner.engine.setView(90, 22, 15);
			owner.engine.softKeyInset = 11;
			break;
		case 5:
			owner.engine.setView(90, 25, 13);
			owner.setHintText(this.mode, 0, 25);
			owner.level = 1;
			break;
		case 7:
			owner.setHintText(this.mode, 0, 20);
			owner.engine.setView(90, 22, 12);
			owner.engine.softKeyInset = 11;
			break;
		case 10:
			owner.engine.setView(84, 25, 12);
			owner.setHintText(this.mode, 0, 26);
			owner.level = 1;
			break;
			
		case 21:
			owner.engine.setView(90, 25, 13);
			owner.setHintText(this.mode, 0, 25);
			owner.level = 1;
			break;
		case 30:
			owner.level = 1;
			break;
		case 99:
			owner.engine.handleMenuCommand(this.mode);
			owner.engine.setView(94, 25, 25);
			break;

		case 211:
			owner.engine.setView(114, 25, 13);
			owner.setHintText(this.mode, 0, 25);
			break;
		case 212:
			owner.engine.setView(114, 25, 13);
			owner.setHintText(this.mode, 0, 25);
			break;
		}
		// Every menu switch puts the cursor back on the first entry.
		selectedIndex = 0;
		// The background is loaded once and reused while it stays non-null.
		if (owner.backgroundImage == null) {
			owner.backgroundImage = GameController.loadImage("/mbg");
		}
		System.gc();
	}

	// direction 0: wide edge on top, narrowing downwards; direction 1: narrow tip on top, widening downwards
	static void drawArrow(Graphics graphics, int direction, int x, int y) {
		graphics.setColor(16777215);
		int width;
		int row;
		switch (direction) {
		case 0:
			// Row advances twice per line, so the nine widths 8 down to 0 land on y offsets
			// 0,0,1,1,2,2,3,3,4; at width 8 the line spans x-4 to x+4.
			for (width = 8, row = 0; width >= 0; --width, ++row) {
				graphics.drawLine(x - width / 2, y + row / 2, x + width / 2, y + row / 2);
			}
			break;
		case 1:
			for (width = 0; width < 9; ++width) {
				graphics.drawLine(x - width / 2, y + width / 2, x + width / 2, y + width / 2);
			}
		}

	}
}
