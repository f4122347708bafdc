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
}
