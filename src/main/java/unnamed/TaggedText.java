package unnamed;

public final class TaggedText {
	// Тэг текста
    public byte tag;
	// Текст
    public String text;

	   /** Конструктор */
	   public TaggedText(int tag) {
		// Stored as a byte, so values outside -128..127 wrap, e.g. 200 becomes -56.
		this.tag = (byte)tag;
	   }
}
