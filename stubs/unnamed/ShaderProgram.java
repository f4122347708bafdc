// Stand-in for the engine's shader program. Shaders are ignored here: uniforms and attribute
// setup are recorded, nothing is compiled.
package unnamed;

import java.util.HashMap;

public class ShaderProgram {
    public final String name;
    public final HashMap<String, Float> uniforms = new HashMap<String, Float>();
    public final HashMap<String, Integer> attributes = new HashMap<String, Integer>();
    public boolean compiled;

    public ShaderProgram(String name) {
        this.name = name;
    }

    /** Locations are handed out in the order the names are first asked for. */
    public int getAttributeLocation(String alias) {
        Integer location = attributes.get(alias);
        if (location == null) {
            location = attributes.size();
            attributes.put(alias, location);
        }
        return location;
    }

    public void enableVertexAttribute(int location) {
    }

    public void disableVertexAttribute(int location) {
    }

    public void setVertexAttribute(int location, int size, int type, boolean normalize, int stride, int offset) {
    }

    public void setUniform(String name, float value) {
        uniforms.put(name, value);
    }

    public void compile() {
        compiled = true;
    }

    public boolean isValid() {
        return true;
    }

    /** Forgets the uniforms, so they are set again before the next compile. */
    public void reset() {
        uniforms.clear();
        compiled = false;
    }
}
