/*
 * Timer task that repaints the canvas on each run and counts session.countdown down to 0,
 * reloading it to 17 whenever it reaches 0 while the session's remaining value is still positive.
 */
package game;

import java.util.TimerTask;

/** Repaint on schedule and count down the session timer. */
final class RefreshTask extends TimerTask {
  private GameCanvas gameState;
  private GameCanvas canvas;

  public RefreshTask(GameCanvas g, GameCanvas c) {
    this.gameState = g;
    this.canvas = c;
  }
  
  public final void run() {
    canvas.repaint();
    if (canvas.session.countdown <= 0) {
      if (gameState.session.remaining > 0) {
        canvas.session.countdown = 17;
      } else {
        canvas.session.countdown = 0;
      }
    } else {
      canvas.session.countdown--;
    }
  }

}
