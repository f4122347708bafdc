/*
 * Shows a modal loading spinner over a dimmed screen. It first removes any open modal dialogs from
 * the manager and its current screen. render draws nothing for 10 frames, then the overlay and a
 * still image for 5 frames, then the image rotated by angle. Each startWorkers call turns the
 * image 40 steps, giving 9 positions from 0 to 320. After 10 seconds startWorkers closes the
 * popup.
 */
package unnamed;

public final class LoadingScreen extends BaseMenu
{ 
  public LoadingScreen(ScreenManager manager)
  {
    manager.removeChild(manager.modalDialog);
    if (manager.current != null)
    {
      manager.current.removeChild(manager.current.modalDialog);
    }
    this.kind = 4;
    this.owner = manager;
    this.setSize(100, 100);
    this.centerOnScreen();
    this.angle = 0;
    this.startTime = Util.now();
  }

  public final void render(ScreenRenderer graphics)
  {
    if (this.frameCount < 10)
    {
      this.frameCount++;
    }
    else if (this.frameCount < 15)
    {
      this.frameCount++;
      graphics.resetTranslation();
      graphics.setAlpha(65.0f);
      graphics.setTintColor(0);
      graphics.drawSprite(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
      // The angle argument here is 0, so the image stays still until frame 15.
      Draw.drawImage(graphics, 459, 0, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2, 3);
      graphics.alpha = 1.0f;
    }
    else
    {
      graphics.resetTranslation();
      graphics.setAlpha(65.0f);
      graphics.setTintColor(0);
      graphics.drawSprite(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
      graphics.alpha = 1.0f;
      graphics.rotated = true;
      Draw.drawImage(graphics, 459, this.angle, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2, 3);
      graphics.rotated = false;
    }
  }

  public final void startWorkers()
  {
    if (Util.now() - this.startTime > 10000)
    {
      this.owner.closeCurrentPopup();
    }
    else
    {
      this.angle += 40;
      if (this.angle >= 360)
      {
        this.angle = 0;
      }
    }
  }

  public final void onEventFrom(int eventId, Object data, Listener component)
  { 
  }
  
  public int angle;
	  
  public long startTime;
	  
  public int frameCount;

}
