/*
 * Contract for taking in a Request and a Listener response, one method each.
 */
package unnamed;

public interface EventAcceptor {

    void acceptRequest(Request request);

    void acceptResponse(Listener item);

}
