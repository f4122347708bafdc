/*
 * Static shortcuts onto the GameClient2 singleton, used to fetch it or to replace its currentScene
 * or network field.
 */
package unnamed;

public class ServiceAccess extends GameClient2 {

  public static GameClient2 getService() {
    return GameClient2.getInstance();
  }

  public static void setListener(AudioSink streaming_listener) {
    GameClient2.getInstance().currentScene = streaming_listener;
  }

  public static void setHandler(EventAcceptor handler) {
    GameClient2.getInstance().network = handler;
  }

}
