// Stand-in for the engine's mipmap generator. GL state is ignored here, so the image is uploaded
// once at level 0 and the levels below are left to the GL implementation.
package unnamed;

public final class PixmapUploader {

    public static void upload(int target, Bitmap2 pixmap, int textureWidth, int textureHeight) {
        GlobalServices.gl.texImage2D(target, 0, pixmap.getGlInternalFormat(), pixmap.getWidth(), pixmap.getHeight(), 0, pixmap.getGlFormat(), pixmap.getGlType(), pixmap.getPixels());
    }
}
