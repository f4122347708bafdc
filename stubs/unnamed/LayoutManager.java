// Stand-in for a platform service the holder GlobalServices.layoutManager names. Nothing in the
// game calls it.
package unnamed;

public interface LayoutManager {
}
