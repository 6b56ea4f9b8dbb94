package unnamed;

public final class WorldIntroThread extends Thread {

	private final GameView owner;

	/**
	 * The world intro lasts 2 s, then the stage title shows for 500 ms before play starts.
	 */
	public final void run() {
		try {
			Thread.sleep(2000L);
		} catch (Exception x) {
		}
		owner.showStageTitle();
		Thread delayThread = new Thread() {

			private final WorldIntroThread owner;

			public final void run() {
				try {
					Thread.sleep(500L);
				} catch (Exception x) {
				}
				WorldIntroThread.getOwner(owner).startGame();
			}


			{
				owner = WorldIntroThread.this;
			}
		};
		delayThread.start();
	}


	public WorldIntroThread(GameView owner) {
		this.owner = owner;
	}

	public static GameView getOwner(WorldIntroThread owner) {
		return owner.owner;
	}
}
