/*
 * Restores the session and static stage counters to new-game values: level 1, attempt 1 of 3,
 * score zero, state 1.
 */
package game;

import unnamed.GameStage;

final class StateReset {
	final GameCanvas core;

	StateReset(GameCanvas core) {
		this.core = core;
		reset();
	}

	final void reset() {
		core.session.frameCount = 0;
		core.session.phase = 1;
		core.session.state = 11;
		GameStage.level = 1;
		core.session.firstBusLevel = 9;
		System.gc();
		core.session.state = 1;
		core.session.score = 0;
		GameStage.attempts = 1;
		core.session.maxAttempts = 3;
	}
}
