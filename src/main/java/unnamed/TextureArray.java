/*
 * Keeps array textures grouped per device so all of one device's arrays can be rebuilt together.
 * upload remembers its source, allocates storage on the bound texture, lets the source fill it,
 * then applies filter and wrap and unbinds. reload gets a new handle and repeats upload with the
 * remembered source, so upload must run first.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TextureArray extends GlTexture {

    public static final Map<DeviceInfo, ObjectList<TextureArray>> instances = new HashMap<>();

    private TextureSource lastSource;

    public static void unregister(DeviceInfo device) {
        instances.remove(device);
    }

    public static void reloadAll(DeviceInfo device) {
        // A device with no registered list is a no-op.
        final ObjectList<TextureArray> list = instances.get(device);
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size; i++) {
            final TextureArray ta = list.get(i);
            ta.reload();
        }
    }

    public boolean isManaged() {
        throw null;
    }

    public final void upload(TextureSource texSrc) {
        this.lastSource = texSrc;
        bindHandle();
        // 35866 is the array texture target
        GlobalServices.renderQueue.texImage3D(35866, 0, texSrc.getFormat(),
                texSrc.getWidth(), texSrc.getHeight(),
                texSrc.getType(), 0, texSrc.getFormat(),
                texSrc.getGlType(), null);
        if (!texSrc.isPrepared()) {
            texSrc.prepare();
        }
        texSrc.consumePixmap();
        // Filter and wrap are applied while the texture is still bound, before it is unbound.
        setFilterUnchecked(this.minFilter, this.magFilter);
        setWrapUnchecked(this.uWrap, this.vWrap);
        GlobalServices.primaryCanvas.bindTexture(glTarget, 0);
    }

    public void reload() {
        if (!isManaged()) {
            throw new EngineException("Tried to reload an unmanaged TextureArray");
        }
        glHandle = GlobalServices.primaryCanvas.genTexture();
        this.upload(lastSource);
    }

    protected TextureArray() {
        super(0, 0);
    }

}
