/*
 * Runnable that loads an image through ImageTools into the shared GameClient.fontMedium static
 * when run.
 */
package unnamed;

public final class ImageLoadTask implements Runnable {
	
	public final GameClient client;

	
	public ImageLoadTask(GameClient port) {
		this.client = port;
	}

	@Override
	public final void run() {
		GameClient.fontMedium = ImageTools.loadImage("d", null);
	}

}
