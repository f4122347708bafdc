/*
 * Contract for image data exposing preparation state, size, format, GL type and pixmap
 * consumption.
 */
package unnamed;

public interface TextureSource {

    void prepare();

    int getWidth();

    int getHeight();

    boolean isPrepared();

    int getType();

    int getFormat();

    void consumePixmap();

    int getGlType();
}
