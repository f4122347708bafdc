// Stand-in for the engine's native text prompt: a platform dialog that asks for one line of text.
package unnamed;

public interface TextInput {

    /** Told the outcome of a prompt, on the thread that showed it. */
    interface Callback {
        void onSubmit(String text);

        void onCancel();
    }
}
