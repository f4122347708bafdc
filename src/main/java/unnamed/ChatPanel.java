package unnamed;

/**
 * The world's chat. Screens that start a whisper (ranking rows, member lists) put the name of
 * the player to whisper to here before opening the chat input; the whisper dialog reads it.
 */
public final class ChatPanel {

    /** Name of the player the next private message goes to; "" for none. */
    public static String whisperTarget = "";
}
