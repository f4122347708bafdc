// Stand-in for the engine's texture data: what a texture is uploaded from.
package unnamed;

/**
 * Either a pixmap to upload (consumePixmap) or custom data that uploads itself (uploadCustom).
 */
public interface ImageTextureData {

    enum TextureDataType {
        Pixmap, Custom
    }

    boolean isPrepared();

    void prepare();

    TextureDataType getType();

    void uploadCustom(int target);

    Bitmap2 consumePixmap();

    boolean shouldDisposePixmap();

    Bitmap2.PixelFormat getPixmapFormat();

    boolean useMipMaps();
}
