/*
 * Runnable that refreshes text indexes, reloads the game with the force flag, clears the draw
 * cache and then unpauses drawing.
 */
package unnamed;

public final class ReloadTask implements Runnable
{

	public final Game target;
	public final boolean force;

	public ReloadTask(Game target, boolean force)
	{
		this.target = target;
		this.force = force;
	}

	@Override
	public final void run()
	{
		TextRenderer.refreshIndexes();
		target.reload(force);
		Draw.clearCache();
		Draw.setPaused(false);
	}
}
