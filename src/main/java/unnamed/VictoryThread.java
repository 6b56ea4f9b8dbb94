package unnamed;

public final class VictoryThread extends Thread {

	private final GameView owner;

	/**
	 * Victory shows at once; after 2.5 s the main menu replaces it and clears the sprite cache.
	 */
	public final void run() {
		owner.showVictory();
		Thread endThread = new Thread() {

			private final VictoryThread owner;

			public final void run() {
				try {
					Thread.sleep(2500L);
				} catch (Exception x) {
				}
				VictoryThread.getOwner(owner).showMainMenu();
			}


			{
				owner = VictoryThread.this;
			}
		};
		endThread.start();
	}


	public VictoryThread(GameView owner) {
		this.owner = owner;
	}

	public static GameView getOwner(VictoryThread owner) {
		return owner.owner;
	}
}
