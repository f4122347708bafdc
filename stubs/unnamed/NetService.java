// Stand-in for the engine's network service as far as the game uses it: opening links.
package unnamed;

public interface NetService {
    /** Opens the address in the platform's browser; false when nothing can open it. */
    boolean openUrl(String url);
}
