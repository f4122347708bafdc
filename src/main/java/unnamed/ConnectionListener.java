/*
 * Callbacks for a connection's open, close and error events and for each received packet.
 */
package unnamed;

public interface ConnectionListener {

   void onOpen();

   void onClose();

   void onError();

   void onMessage(Packet packet);
}
