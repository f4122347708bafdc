// Stand-in for the engine's application listener marker that game callbacks extend.
package unnamed;

public interface BaseListener {
}
