package unnamed;

/**
 * Process-wide static references; each reads as null until something assigns it.
 */
public class GlobalServices {
	
	public static RenderQueue renderQueue;
	public static DeviceInfo sceneManager;
	public static SoundManager soundManager;
	public static RenderCanvas primaryCanvas;
	public static RenderCanvas secondaryCanvas;
	public static ItemText audioEngine;
	public static SpriteFactory inputManager;
	public static FileResolver textureCache;
	public static LayoutManager layoutManager;
}
