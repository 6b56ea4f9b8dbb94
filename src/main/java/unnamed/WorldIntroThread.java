/*
 * Leaves the world intro up for 2 seconds and then shows the stage title. After another half
 * second, a second thread starts the game.
 */
package unnamed;

public final class WorldIntroThread extends Thread {

	private final GameView owner;

	public final void run() {
		try {
			Thread.sleep(2000L);
		} catch (Exception x) {
		}
		owner.showStageTitle();
		Thread delayThread = new Thread() {
			public final void run() {
				try {
					Thread.sleep(500L);
				} catch (Exception x) {
				}
				owner.startGame();
			}
		};
		delayThread.start();
	}


	public WorldIntroThread(GameView owner) {
		this.owner = owner;
	}
}
