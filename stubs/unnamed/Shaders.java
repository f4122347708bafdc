// Stand-in for the game's shader set (hue shift, hue filter, plain, text, contrast/brightness).
// Shaders are ignored here; each getter returns one shared stand-in program.
package unnamed;

public final class Shaders {
    private static ShaderProgram hue;
    private static ShaderProgram hueFilter;
    private static ShaderProgram plain;
    private static ShaderProgram text;
    private static ShaderProgram contrast;

    public static synchronized ShaderProgram hueShader() {
        return hue == null ? hue = new ShaderProgram("hue") : hue;
    }

    public static synchronized ShaderProgram hueFilterShader() {
        return hueFilter == null ? hueFilter = new ShaderProgram("hueFilter") : hueFilter;
    }

    public static synchronized ShaderProgram plainShader() {
        return plain == null ? plain = new ShaderProgram("plain") : plain;
    }

    public static synchronized ShaderProgram textShader() {
        return text == null ? text = new ShaderProgram("text") : text;
    }

    public static synchronized ShaderProgram contrastShader() {
        return contrast == null ? contrast = new ShaderProgram("contrast") : contrast;
    }
}
