/*
 * Wraps one GL texture object: its target, its handle and a cached copy of its filter, wrap and
 * anisotropy settings, so that repeated setter calls can skip GL calls that would change nothing.
 * The static upload path prepares the image data, converts its pixmap to the format the data asks
 * for, and sends it either through the mipmap uploader or as a single level. setFilter, setWrap
 * and setAnisotropicFilter do not bind the texture themselves, so the caller binds it with
 * bindHandle first; the Unchecked setters bind it before writing. dispose deletes the GL object
 * and zeroes the handle.
 */
package unnamed;

import com.badlogic.gdx.utils.BufferUtils;

import java.nio.FloatBuffer;

public abstract class GlTexture implements Bindable {

    public final int glTarget;
    public GlTextureParams.TextureWrap vWrap;
    public GlTextureParams.TextureWrap uWrap;
    public GlTextureParams.TextureFilter minFilter;
    public GlTextureParams.TextureFilter magFilter;
    public int glHandle;
    public float anisotropy;
    /**
     * Shared by every texture and filled on the first getMaxAnisotropy call; 0 means not queried
     * yet.
     */
    public static float maxAnisotropy;

    public GlTexture(int glTarget, int glHandle) {
        this.anisotropy = 1.0F;
        this.minFilter = GlTextureParams.TextureFilter.Nearest;
        this.magFilter = GlTextureParams.TextureFilter.Nearest;
        this.uWrap = GlTextureParams.TextureWrap.ClampToEdge;
        this.vWrap = GlTextureParams.TextureWrap.ClampToEdge;
        this.glTarget = glTarget;
        this.glHandle = glHandle;
    }

    /**
     * Uploads data into the currently bound texture as mip level 0.
     */
    public static void bind(final int target, final ImageTextureData data) {
        upload(target, data, 0);
    }

    /**
     * Does nothing for null data. Custom data uploads itself; every other type goes through a
     * pixmap, which is disposed afterwards when the data says so or when it is a converted copy
     * made here.
     */
    public static void upload(final int target, final ImageTextureData data, final int miplevel) {
        if (data == null) {
            return;
        }
        if (!data.isPrepared()) {
            data.prepare();
        }
        if (data.getType() == ImageTextureData.TextureDataType.Custom) {
            data.uploadCustom(target);
            return;
        }
        Bitmap2 pixmap = data.consumePixmap();
        boolean disposePixmap = data.shouldDisposePixmap();
        // Copies the pixels into a new pixmap of the requested format. Blending is turned off so
        // the source pixels, alpha included, replace the blank target rather than being blended
        // into it.
        if (data.getPixmapFormat() != pixmap.getFormat()) {
            Bitmap2 pixmap2 = new Bitmap2(pixmap.getWidth(), pixmap.getHeight(), data.getPixmapFormat());
            pixmap2.setBlendMode(Bitmap2.BlendMode.None);
            pixmap2.drawRegion(pixmap, 0, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight());
            if (data.shouldDisposePixmap()) {
                pixmap.dispose();
            }
            pixmap = pixmap2;
            // The copy belongs to this method, so it is always disposed after the upload.
            disposePixmap = true;
        }
        GlobalServices.gl.pixelStorei(3317, 1);
        if (data.useMipMaps()) {
            // The mipmap path builds its own levels, so miplevel is used only on the single-level
            // branch.
            PixmapUploader.upload(target, pixmap, pixmap.getWidth(), pixmap.getHeight());
        } else {
            GlobalServices.gl.texImage2D(target, miplevel, pixmap.getGlInternalFormat(), pixmap.getWidth(), pixmap.getHeight(), 0, pixmap.getGlFormat(), pixmap.getGlType(), pixmap.getPixels());
        }
        if (disposePixmap) {
            pixmap.dispose();
        }
    }

    public static float getMaxAnisotropy() {
        // Any positive value is a cached result, including 1 when the extension is missing, so the
        // GL query runs at most once while it keeps returning a positive value.
        if (GlTexture.maxAnisotropy > 0.0f) {
            return GlTexture.maxAnisotropy;
        }
        float value = 1.0f;
        if (GlobalServices.gl.supportsExtension("GL_EXT_texture_filter_anisotropic")) {
            final FloatBuffer buffer = BufferUtils.newFloatBuffer(16);
            buffer.position(0);
            buffer.limit(buffer.capacity());
            GlobalServices.gl.getFloatv(34047, buffer);
            value = buffer.get(0);
        }
        return GlTexture.maxAnisotropy = value;
    }

    public void bindHandle() {
        GlobalServices.gl.bindTexture(this.glTarget, this.glHandle);
    }

    /**
     * Sends a GL call only when the value differs from the cached one or force is set; a null
     * filter leaves that setting alone. Writes to whatever texture is bound to glTarget.
     */
    public void setFilter(final GlTextureParams.TextureFilter minFilter, final GlTextureParams.TextureFilter magFilter, final boolean force) {
        if (minFilter != null && (force || this.minFilter != minFilter)) {
            GlobalServices.gl.texParameteri(this.glTarget, 10241, minFilter.getGlValue());
            this.minFilter = minFilter;
        }
        if (magFilter != null && (force || this.magFilter != magFilter)) {
            GlobalServices.gl.texParameteri(this.glTarget, 10240, magFilter.getGlValue());
            this.magFilter = magFilter;
        }
    }

    /**
     * Same rule as setFilter, for the u and v wrap modes.
     */
    public void setWrap(final GlTextureParams.TextureWrap u, final GlTextureParams.TextureWrap v, final boolean force) {
        if (u != null && (force || this.uWrap != u)) {
            GlobalServices.gl.texParameteri(this.glTarget, 10242, u.getGlValue());
            this.uWrap = u;
        }
        if (v != null && (force || this.vWrap != v)) {
            GlobalServices.gl.texParameteri(this.glTarget, 10243, v.getGlValue());
            this.vWrap = v;
        }
    }

    public void dispose() {
        // A zero handle marks the texture as already released, so calling dispose twice deletes
        // only once.
        if (this.glHandle != 0) {
            GlobalServices.gl.deleteTexture(this.glHandle);
            this.glHandle = 0;
        }
    }

    public void setFilterUnchecked(final GlTextureParams.TextureFilter minFilter, final GlTextureParams.TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.bindHandle();
        GlobalServices.gl.texParameteri(this.glTarget, 10241, minFilter.getGlValue());
        GlobalServices.gl.texParameteri(this.glTarget, 10240, magFilter.getGlValue());
    }

    public void setWrapUnchecked(final GlTextureParams.TextureWrap u, final GlTextureParams.TextureWrap v) {
        this.uWrap = u;
        this.vWrap = v;
        this.bindHandle();
        GlobalServices.gl.texParameteri(this.glTarget, 10242, u.getGlValue());
        GlobalServices.gl.texParameteri(this.glTarget, 10243, v.getGlValue());
    }

    /**
     * Returns the anisotropy actually in effect. Example: value 16 with a maximum of 8 sets 8; a
     * later call with 8.05 is within 0.1 of it and returns 8 without a GL call unless force is
     * set.
     */
    public float setAnisotropicFilter(final float value, final boolean force) {
        float max = getMaxAnisotropy();
        // A maximum of 1 means anisotropic filtering is unavailable, so nothing is sent and the
        // stored field is left unchanged.
        if (max == 1.0f) {
            return 1.0f;
        }
        final float newAnistropy = Math.min(value, max);
        if (!force && MathUtils.isNear(newAnistropy, this.anisotropy, 0.1f)) {
            return this.anisotropy;
        }
        GlobalServices.gl.texParameterf(this.glTarget, 34046, newAnistropy);
        this.anisotropy = newAnistropy;
        return newAnistropy;
    }
}
