package unnamed;

/**
 * Process-wide static references; each reads as null until something assigns it.
 */
public class GlobalServices {
	
	public static GL30Interface renderQueue;
	public static DeviceInfo sceneManager;
	public static SoundManager soundManager;
	public static RenderCanvas primaryCanvas;
	public static RenderCanvas secondaryCanvas;
	public static AudioEngine audioEngine;
	public static SpriteFactory inputManager;
	public static FileResolver textureCache;
	public static LayoutManager layoutManager;
	/** The screen: size, frame time, render requests. */
	public static DisplayInfo graphics;
	/** Where keys and pointers are delivered. */
	public static Input input;
	/** The files the program ships and writes. */
	public static FileResolver files;
	/** GL calls; GL30 calls go through renderQueue. */
	public static RenderCanvas gl;
}
