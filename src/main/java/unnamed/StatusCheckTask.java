/*
 * Runnable that tests whether the session's host and port are reachable and writes the matching
 * status string into session.statusText.
 */
package unnamed;

public final class StatusCheckTask implements Runnable
{
	
  public final ServerSelectScreen screen;
  
  public final Session session;

  
  public StatusCheckTask(ServerSelectScreen screen, Session session)
  {
    this.screen = screen;
    this.session = session;
  }
  
  
  @Override
  public final void run()
  {
    this.session.statusText = (Util.isReachable(this.session.host, this.session.port) ? Strings.connectionOkText : Strings.connectionFailedText);
  }
}
