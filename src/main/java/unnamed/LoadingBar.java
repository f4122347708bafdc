/*
 * Loading overlay that draws the full-screen image in GameClient.fontMedium, then a bobbing button
 * with a spinning icon and a percentage. startWorkers steps progress by one only below half of
 * total, and adds a tenth of total each tick when fastFill is set. On reaching total it clears a
 * GameClient owner's dialogState and dismisses the open panel. advance caps progress below total.
 */
package unnamed;

import java.util.Vector;

public final class LoadingBar extends BaseMenu {

	public boolean fastFill;
	public int progress, total;
	public long startTime;
	
	public int spinAngle;
	
	public LoadingBar(ScreenManager owner) {

		this.owner = owner;
		// Screen width minus 240 is rounded down to a multiple of 14, plus 192; e.g. 480 wide
		// gives 238 + 192 = 430.
		setSize((Game.getInstance().screenWidth - 240) / 14 * 14 + 192, 26);
		setPosition(Game.getInstance().screenWidth/2 - width/2, Game.getInstance().screenHeight - 35);
		progress = 0;
		total = 120;
		
		startTime = Util.now();
		 
	}
	

	@Override
	public final void render(ScreenRenderer g) {
		g.resetTranslation();

		g.drawImageInternal(GameClient.fontMedium, 0, 0, GameClient.fontMedium.width, GameClient.fontMedium.height,
				0, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2, Game.getInstance().viewWidth, Game.getInstance().viewHeight, 3);

		drawProgress(g, x, y);
	}

	@Override
	public final void handleInput(Event2 oh, int i, int i2) {
		
	}

	@Override
	public final Vector getButtons() {
		return new Vector();
	}

	@Override
	public final void onEventFrom(int arg0, Object arg1, Listener arg2) {
		
	}
	
	
	
	public final void drawProgress(ScreenRenderer g, int x, int y) {
		g.resetTranslation();
		
		setOrigin(g, x, y-GameClient2.getInstance().frameCount/2);
		
		Draw.drawButton(g, (width/2)-64, -4, 128, 32);
		
		g.rotated = true;
		Draw.drawIcon(g, 459, spinAngle, (width/2)-54, 1, 40);
		g.rotated = false;
		
		TextRenderer.drawTextWrapped(TextRenderer.STYLE_LARGE, g, Strings.loadingLabel + getPercent()+"%", width/2-26, 11, 0, -6488, 1, 1);
	}
	
	
	public final void advance() {
		progress ++;
		// With total 120 the cap is 118, so advance alone tops out at 98 percent.
		if(progress > ((total * 99)/100))
			progress = (total * 99) / 100;
	}

	public final int getPercent() {
		return progress * 100 /total;
		
	}
	
	
	@Override
	public final void startWorkers() {
		if(progress < total/2)
			progress++;
		
		if(progress >= total) {
	
			if(owner instanceof GameClient) {
				GameClient h = (GameClient) owner;
				if(h.dialogState != null) {
					h.dialogState = null;
					super.dismissOpenPanel();
				}
			}
		} else {
			if(fastFill) {
				progress += total/10;
			}
			if(progress > total)
				progress = total;
			
			spinAngle += 40;
			if(spinAngle >= 360)
				spinAngle = 0;
		}

	}

	@Override
	public final void dismissOpenPanel() {
		super.dismissOpenPanel();
	}
}
