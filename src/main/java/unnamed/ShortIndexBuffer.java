/*
 * Holds 16-bit indices in a direct buffer and uploads them to a GL element array buffer through
 * GlobalServices.secondaryCanvas. The dirty flag defers the upload: setIndices uploads at once
 * only while bound, otherwise the next bind does it. invalidate takes a new handle and marks the
 * data for re-upload, and dispose deletes the handle and frees the native memory.
 */
package unnamed;

import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

// 34963 - GL_ELEMENT_ARRAY_BUFFER, 35044 - GL_STATIC_DRAW, 35048 - GL_DYNAMIC_DRAW
public class ShortIndexBuffer implements IndexBuffer {
    public final boolean empty;
    public final ShortBuffer shortBuffer;
    public final ByteBuffer byteBuffer;
    public int handle;
    public boolean dirty = true;
    public boolean bound = false;
    public final int usage;
    public final boolean ownsBuffer;
    public final boolean freeOnDispose;

    public ShortIndexBuffer(boolean isStatic, int maxIndices) {
        this.empty = maxIndices == 0;
        // A zero request still allocates one short (2 bytes) so the buffer exists, while empty
        // makes both counters report 0.
        byteBuffer = BufferUtils.newUnsafeByteBuffer((empty ? 1 : maxIndices) * 2);
        this.ownsBuffer = true;
        shortBuffer = byteBuffer.asShortBuffer();
        freeOnDispose = true;

        // Flipping the fresh buffers sets their limits to 0, so getNumIndices reports 0 until
        // indices are set.
        shortBuffer.flip();
        byteBuffer.flip();
        handle = GlobalServices.secondaryCanvas.genBuffer();
        usage = isStatic ? 35044 : 35048;
    }

    @Override
    public int getNumIndices() {
        return empty ? 0 : shortBuffer.limit();
    }

    @Override
    public int getNumMaxIndices() {
        return empty ? 0 : shortBuffer.capacity();
    }

    @Override
    public void setIndices(short[] indices, int offset, int count) {
        dirty = true;
        shortBuffer.clear();
        shortBuffer.put(indices, offset, count);
        shortBuffer.flip();
        byteBuffer.position(0);
        // byteBuffer is a separate view over the same memory, so its limit is in bytes: 6 indices
        // give 12.
        byteBuffer.limit(count << 1);

        if ( bound ) {
            GlobalServices.secondaryCanvas.bufferData(34963, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
    }

    @Override
    public ShortBuffer getBuffer (boolean forWriting) {
        // Callers writing through the returned buffer must pass true so the next bind re-uploads
        // it.
        dirty |= forWriting;
        return shortBuffer;
    }

    @Override
    public void bind () {
        if ( handle == 0 ) 
			throw new EngineException("No buffer allocated!");

        GlobalServices.secondaryCanvas.bindBuffer(34963, handle);
        if ( dirty ) {
            // The short count is doubled to bytes before the upload.
            byteBuffer.limit(shortBuffer.limit() * 2);
            GlobalServices.secondaryCanvas.bufferData(34963, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
        bound = true;
    }

    @Override
    public void unbind () {
        GlobalServices.secondaryCanvas.bindBuffer(34963, 0);
        bound = false;
    }

    @Override
    public void invalidate () {
        handle = GlobalServices.secondaryCanvas.genBuffer();
        dirty = true;
    }

    @Override
    public void dispose() {
        GlobalServices.secondaryCanvas.bindBuffer(34963, 0);
        GlobalServices.secondaryCanvas.deleteBuffer(handle);
        handle = 0;
        if ( freeOnDispose ) {
            BufferUtils.disposeUnsafeByteBuffer(byteBuffer);
        }
    }
}
