/*
 * Shows the victory message at once, then a second thread waits 2.5 seconds and returns to the
 * main menu.
 */
package unnamed;

public final class VictoryThread extends Thread {

	private final GameView owner;

	public final void run() {
		owner.showVictory();
		Thread endThread = new Thread() {
			public final void run() {
				try {
					Thread.sleep(2500L);
				} catch (Exception x) {
				}
				owner.showMainMenu();
			}
		};
		endThread.start();
	}


	public VictoryThread(GameView owner) {
		this.owner = owner;
	}
}
