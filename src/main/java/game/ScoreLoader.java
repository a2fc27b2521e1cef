/*
 * Background thread that installs a new ScoreCanvas as the owner's dialog, allocates its 11 score
 * buffers, fills its names from fetchScores and logs the results. The dialog is published before
 * the download, so it shows the error text until names is assigned.
 */
package game;

final class ScoreLoader extends Thread {

    private GameCanvas owner;

    ScoreLoader(GameCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.dialog = new ScoreCanvas(owner.midlet, owner.engine);
        ScoreCanvas m = owner.dialog;
        m.scores = new StringBuffer[11];
        for (int i = 0; i < m.scores.length; i++) {
            m.scores[i] = new StringBuffer("");
        }
        m.names = m.fetchScores();

        for (int i = 0; i < 10; i++) {
            System.out.println(m.names[i]);
        }

        for (int i = 0; i < m.scores.length; i++) {
            System.out.println("score=" + m.scores[i]);
        }

        System.out.println("run ... ");
    }//end of run
}
