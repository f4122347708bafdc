/*
 * Shows a 150×16 bar centered near the bottom of the screen; each tick startWorkers sets elapsed
 * to the time since construction, capped at total. render turns that into a percentage, for
 * example 500 of 2000 is 25%, and paints a colored copy of the frame clipped to that share of the
 * width. One region covering the whole screen cancels on any tap: it resets the client selection,
 * ends the auto-play session and sends packet 7. onExit sends packet 7 as well unless finished is
 * set. total must be above zero because render divides by it.
 */
package unnamed;

import java.util.Vector;

/**
 * Progress bar that fills up over a fixed amount of time.
 */
public final class ProgressDialog extends BaseScreen
{
	public ComponentHost owner2;
	public int     mode19;
	public long    startTime;
	public String  label;
	public int     elapsed;
	public int     total;
	public boolean finished;

	public ProgressDialog(final ScreenManager host, final int total, final String label, final int mode19)
	{
		this.owner = host;
		this.label = label;
		this.mode19 = mode19;
		// Keeps the screen that was current when the dialog opened.
		this.owner2 = host.current;
		this.setSize(150, 16);
		this.setPosition(Game.getInstance().width / 2 - 75, Game.getInstance().height - 40);
		this.expanded = false;
		this.total = total;
		this.startTime = Util.now();
	}

	public final void handleInput(final Event2 event, final int n, final int n2)
	{
		try
		{
			GameClient.getInstance2().resetSelection();
			AutoPlayScreen.getInstance().beginSession(false);
			new Packet((byte) 7).sendIfReady();
		}
		catch (Exception ex)
		{
		}
	}

	public final Vector getButtons()
	{
		final Vector<Event2> vector = new Vector<Event2>();
		// The region's origin is relative to the dialog, so -x and -y move it to the screen corner
		// and the size reaches the far edges, catching taps anywhere.
		vector.add(new Event2(1000, -this.x, -this.y, Game.getInstance().width - this.x, Game.getInstance().height - this.y, null, this));
		return vector;
	}

	public final void onExit()
	{
		try
		{
			if (!this.finished)
			{
				new Packet((byte) 7).sendIfReady();
			}
		}
		catch (Exception ex)
		{
		}
		super.onExit();
	}

	public final void startWorkers()
	{
		this.elapsed = (int) (Util.now() - this.startTime);
		if (this.elapsed > this.total)
		{
			// Capping at total keeps the bar and label from passing 100%.
			this.elapsed = this.total;
		}
	}

	public final void render(final ScreenRenderer graphics)
	{
		this.setOrigin(graphics, this.x, this.y);
		final int n = this.elapsed * 100 / this.total;
		Draw.drawBarFrame(graphics, 0, -2, this.width, this.height + 6);
		graphics.setColorById(-218235);
		// The clip width is the percentage of the bar's width: 25% of 150 is 37, so the second,
		// colored frame shows only over that part.
		graphics.setClipRegion(0, -2, n * this.width / 100, (this.height + 6) * Game.getInstance().scale);
		Draw.drawBarFrame(graphics, 0, -2, this.width, this.height + 6);
		this.drawContent(graphics);
		graphics.resetColor();
		TextRenderer.drawCenteredText(graphics, this.label + ": " + n + "%", this.width / 2, this.height / 2, 2, -7079423);
	}

	public final void onEventFrom(final int n, final Object o, final Listener callback)
	{
	}
}
