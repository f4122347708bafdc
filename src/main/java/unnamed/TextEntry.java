package unnamed;

/**
 * One text line of a Tooltip2 with its font and alignment; every new entry starts with duration
 * 50.
 */
public final class TextEntry {
	// Родительское окно
	public final Tooltip2 owner;
	// Шрифт для вывода
	public TextRenderer	font;
	// Текст для вывода
    public String			text;
	// Выравнивание текста по горизонтали
    public int				align;
	// Время вывода
    public int				duration;

	/** Конструктор */
    public TextEntry(Tooltip2 owner, String text, TextRenderer font, int align) {
		// Запоминаем родительское окно
        this.owner = owner;
		// Запоминаем шрифт
        this.font = font;
		// Запоминаем текст для вывода
        this.text = text;
		// Запоминаем выравнивание текста
        this.align = align;
		// Время вывода
        duration = 50;
    }
}
