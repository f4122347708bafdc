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

	/**
	 * Fills the holders for a platform start (DesktopWindow, AndroidLauncher): the files also serve
	 * as the texture cache, the one GL object stands for every GL holder, and the audio switch
	 * starts anew.
	 */
	public static void install(DeviceInfo device, DisplayInfo display, Input input, FileResolver files, GL30Interface gl, SpriteFactory audio) {
		GlobalServices.sceneManager = device;
		GlobalServices.graphics = display;
		GlobalServices.input = input;
		GlobalServices.files = files;
		GlobalServices.textureCache = files;
		GlobalServices.gl = gl;
		GlobalServices.renderQueue = gl;
		GlobalServices.primaryCanvas = gl;
		GlobalServices.secondaryCanvas = gl;
		GlobalServices.inputManager = audio;
		GlobalServices.audioEngine = new AudioEngine();
	}
}
