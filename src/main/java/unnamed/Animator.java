/*
 * Throttled state machine: calls at least intervalMs apart count once each, and mode 1 switches to
 * mode 2, which then counts elapsed.
 */
package unnamed;

public final class Animator {

    private long lastMove;
    public int count;
    public int intervalMs;
    public int elapsed;
    public int mode;
    public int posX;
    public int posY;
    public int ticks;
    public int offset;

    public final void tick() {
        if (System.currentTimeMillis() - this.lastMove >= this.intervalMs) {
            switch (this.mode) {
                case 1:
                    // The post-increment compares the old value, so the twelfth accepted tick
                    // (ticks 11) switches the mode and resets both counters.
                    if (this.ticks++ > 10) {
                        this.mode = 2;
                        this.elapsed = 0;
                        this.ticks = 0;
                    }
                    break;
                case 2:
                    ++this.elapsed;
                    break;
                default:
                    break;
            }

            // This is set only after an accepted tick, so rejected calls do not push back the next
            // one.
            this.lastMove = System.currentTimeMillis();
        }

    }
}
