/*
 * Wraps an RGBA8888 Bitmap2 pixel buffer together with a GL texture built on demand, and keeps the
 * buffer's size in width and height. The factory methods allocate the buffer, copy or transform
 * pixels into it, and then call readSize. obtainTexture creates the texture when needed and
 * records the bitmap in GameApp.cachedTextures. release, freePixmap and dispose drop the texture,
 * the pixels, or both. dispose and freePixmap never free the shared Draw.emptyImage, and the
 * factories log the error and return null when construction fails.
 */
package unnamed;

public final class Bitmap implements CachedImage {
    public Bitmap2 pixmap;
    public GlTextureParams glTexture;
    /**
     * Holds the wall-clock milliseconds of the last obtainTexture call that handed out a texture.
     */
    public long lastUsed;
    /**
     * Copies of pixmap's size; only readSize sets them.
     */
    public int width;
    public int height;

    /**
     * Allocates a buffer of the given size and records its size; any failure is logged and yields
     * null.
     */
    public static Bitmap create(int createWidth, int createHeight) {
        try {
            Bitmap bitmap = new Bitmap();
            bitmap.pixmap = new Bitmap2(createWidth, createHeight, Bitmap2.PixelFormat.RGBA8888);
            bitmap.readSize();
            return bitmap;
        }
        catch(Exception e) {
            Util.logError(e);
            return null;
        }
    }

    /**
     * Copies a duplicateWidth by duplicateHeight block from the source's top-left corner into a
     * new buffer with blending off, so the source alpha is copied rather than composited.
     */
    public static Bitmap duplicate(Bitmap source, int sourceX, int sourceY, int duplicateWidth, int duplicateHeight, int flip) {
        try {
            Bitmap bitmap = new Bitmap();
            bitmap.pixmap = new Bitmap2(duplicateWidth, duplicateHeight, Bitmap2.PixelFormat.RGBA8888);
            bitmap.readSize();
            ImageTools.drawAt(bitmap.pixmap, source.pixmap, 0, 0, 0, 0, duplicateWidth, duplicateHeight, Bitmap2.BlendMode.None);
            return bitmap;
        }
        catch(Exception e) {
            Util.logError(e);
            return null;
        }
    }

    /**
     * Decodes the whole byte array into a new buffer; a decoding failure is logged and gives null.
     */
    public static Bitmap fromBytes(byte[] bytes, int offset, int length) {
        try {
            Bitmap bitmap = new Bitmap();
            bitmap.pixmap = new Bitmap2(bytes, 0, bytes.length);
            bitmap.readSize();
            return bitmap;
        }
        catch(Exception e) {
            Util.logError(e);
            return null;
        }
    }

    // copies the pixels turned or mirrored as selected by angle; unknown angles give null
    public static Bitmap rotate(Bitmap source, int sourceX, int sourceY, int width, int height, int angle) {
        // Angle 0 is a plain copy of the top-left width by height block.
        if(angle == 0) {
            Bitmap result = create(width, height);
            ImageTools.drawAt(result.pixmap, source.pixmap, 0, 0, 0, 0, width, height, Bitmap2.BlendMode.None);
            return result;
        }
        else {
            Bitmap result;
            // In every branch targetX advances once per output row, so it is the y passed to
            // setPixel, while targetXPos is the x.
            int targetX, targetY;

            // -360 mirrors left to right: output (x, y) takes source (width-1-x, y), so with width
            // 4 output column 0 reads source column 3.
            if(angle == -360) {
                result = create(width, height);
                targetX = 0;

                for(targetY = 0; targetY < height; ++targetY) {
                    int targetXPos = 0;

                    for(int srcX = width - 1; srcX >= 0; --srcX) {
                        ImageTools.setPixel(result, targetXPos, targetX, source.pixmap.getPixel(srcX, targetY));
                        ++targetXPos;
                    }

                    ++targetX;
                }
            }
            else if(angle == -180) {
                // -180 mirrors top to bottom: output (x, y) takes source (x, height-1-y).
                result = create(width, height);
                targetX = 0;

                for(targetY = 0; targetY < height; ++targetY) {
                    int targetXPos = 0;

                    for(int srcX = 0; srcX < width; ++srcX) {
                        ImageTools.setPixel(result, targetXPos, targetX, source.pixmap.getPixel(srcX, height - 1 - targetY));
                        ++targetXPos;
                    }

                    ++targetX;
                }
            }
            else if(angle == 180) {
                // 180 flips both axes, a half turn: with width 4 and height 2, output (0, 0) reads
                // source (3, 1).
                result = create(width, height);
                targetX = 0;

                for(targetY = 0; targetY < height; ++targetY) {
                    int targetXPos = 0;

                    for(int srcX = 0; srcX < width; ++srcX) {
                        ImageTools.setPixel(result, targetXPos, targetX, source.pixmap.getPixel(width - 1 - srcX, height - 1 - targetY));
                        ++targetXPos;
                    }

                    ++targetX;
                }
            }
            else if(angle == 270) {
                // The quarter-turn cases swap the sides, so the result is height wide and width
                // tall. Here output (x, y) takes source (width-1-y, x); with width 4 and height 2,
                // output (1, 0) comes from source (3, 1).
                result = create(height, width);
                targetX = 0;

                for(targetY = 0; targetY < width; ++targetY) {
                    int targetXPos = 0;

                    for(int srcX = 0; srcX < height; ++srcX) {
                        ImageTools.setPixel(result, targetXPos, targetX, source.pixmap.getPixel(width - 1 - targetY, srcX));
                        ++targetXPos;
                    }

                    ++targetX;
                }
            }
            else if(angle == -270) {
                // -270 maps output (x, y) to source (width-1-y, height-1-x), a mirror across the
                // anti-diagonal.
                result = create(height, width);
                targetX = 0;

                for(targetY = 0; targetY < width; ++targetY) {
                    int targetXPos = 0;

                    for(int srcX = 0; srcX < height; ++srcX) {
                        ImageTools.setPixel(result, targetXPos, targetX, source.pixmap.getPixel(width - 1 - targetY, height - 1 - srcX));
                        ++targetXPos;
                    }

                    ++targetX;
                }
            }
            else if(angle == 90) {
                // 90 maps output (x, y) to source (y, height-1-x); with height 2, output (0, 3)
                // reads source (3, 1).
                result = create(height, width);
                targetX = 0;

                for(targetY = 0; targetY < width; ++targetY) {
                    int targetXPos = 0;

                    for(int srcX = 0; srcX < height; ++srcX) {
                        ImageTools.setPixel(result, targetXPos, targetX, source.pixmap.getPixel(targetY, height - 1 - srcX));
                        ++targetXPos;
                    }

                    ++targetX;
                }
            }
            else if(angle == -270) {
                result = create(height, width);
                targetX = 0;

                for(targetY = 0; targetY < width; ++targetY) {
                    int targetXPos = 0;

                    for(int srcX = 0; srcX < height; ++srcX) {
                        ImageTools.setPixel(result, targetXPos, targetX, source.pixmap.getPixel(targetY, height - 1 - srcX));
                        ++targetXPos;
                    }

                    ++targetX;
                }
            }
            else if(angle == -90) {
                // -90 is a plain transpose: output (x, y) takes source (y, x).
                result = create(height, width);
                targetX = 0;

                for(targetY = 0; targetY < width; ++targetY) {
                    int targetXPos = 0;

                    for(int srcX = 0; srcX < height; ++srcX) {
                        ImageTools.setPixel(result, targetXPos, targetX, source.pixmap.getPixel(targetY, srcX));
                        ++targetXPos;
                    }

                    ++targetX;
                }
            }
            else {
                result = null;
            }

            return result;
        }
    }

    /**
     * Frees the pixels at once but hands the texture to GameApp.taskQueue instead of disposing it
     * here. Both fields are cleared, so a repeat call does nothing, and errors are dropped
     * silently.
     */
    public final void dispose() {
        try {
            if(!equals(Draw.emptyImage)) {
                if(pixmap != null) {
                    pixmap.dispose();
                    pixmap = null;
                }

                if(glTexture != null) {
                    GameApp.taskQueue.addElement(glTexture);
                    glTexture = null;
                }
            }
        }
        catch(Exception e) {
        }
    }

    public final GlTextureParams obtainTexture() {
        try {
            // While config value 18 is above 1, no texture is handed out and lastUsed stays
            // unchanged.
            if(ConfigStore.get().getValue(18) > 1) {
                return null;
            }

            // The texture is built from the current pixmap, and each time one is created this
            // bitmap is appended to GameApp.cachedTextures.
            if(glTexture == null) {
                glTexture = new GlTextureParams(pixmap);
                GameApp.cachedTextures.add(this);
            }

            lastUsed = System.currentTimeMillis();
            return glTexture;
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Drops the GL texture and returns true only while pixels remain to rebuild it from. With no
     * pixmap it keeps the texture and returns false, so a bitmap emptied by freePixmap keeps its
     * last copy. A failing dispose, including one on an absent texture, is ignored.
     */
    public final boolean release() {
        if(pixmap == null) {
            return false;
        }
        else {
            try {
                glTexture.dispose();
            }
            catch(Exception e) {
            }

            glTexture = null;
            return true;
        }
    }

    /**
     * Makes sure a texture exists, built from the pixels, before freeing them, so the image then
     * lives only in glTexture; this path does not add the bitmap to GameApp.cachedTextures.
     */
    public final void freePixmap() {
        try {
            if(!equals(Draw.emptyImage) && pixmap != null) {
                if(glTexture == null) {
                    glTexture = new GlTextureParams(pixmap);
                }

                pixmap.dispose();
                pixmap = null;
            }
        }
        catch(Exception e) {
            Util.logError(e);
        }
    }

    /**
     * Must run after pixmap is assigned; a null pixmap throws here, and the factory methods catch
     * and log that.
     */
    public final void readSize() {
        width = pixmap.getWidth();
        height = pixmap.getHeight();
    }
}
