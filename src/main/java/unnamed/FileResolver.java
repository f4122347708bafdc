package unnamed;

/**
 * Gives storage access and FileHandle lookup by name and FileType.
 */
public interface FileResolver {
	
	// Тип файла
	enum FileType { Classpath, Internal, External, Absolute, Local }
	
    /** Проверить доступность хранилища
     * @return true - хранилище доступно
     */
    public boolean isReady();	
	
    public FileHandle local(String path);	// Получить путь по локальному имени файла

    public FileHandle external(String path);	// Получить путь по внешнему имени файла
	
    public FileHandle internal(String path);	// Получить путь по внутреннему имени файла
	
	/**
	 * Returns a path string rather than a FileHandle.
	 */
	public String getLocalPath();		// Получить путь 
	
    /** Получить ресурс по имени и типу
	 * @return ресурс
     */
    public FileHandle resolve(String name, FileType type);	
	
    /** Получить базовый путь
	 * @return базовый путь
     */
    public String getBasePath();

    /**
     * The device's identity for the opening request of a connection (ConnectTask, through
     * GlobalServices.textureCache): whether the platform gives an id of its own.
     */
    default boolean hasPrimaryId() {
        return getPrimaryId().length() > 0;
    }

    /** The platform's id of this device or user; "" when it has none. Here: the user name. */
    default String getPrimaryId() {
        return System.getProperty("user.name", "");
    }

    /** A second, coarser id (the system the program runs on), sent when there is no primary id. */
    default String getSecondaryId() {
        return System.getProperty("os.name", "") + "-" + System.getProperty("os.arch", "");
    }
}
