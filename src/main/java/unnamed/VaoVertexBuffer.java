/*
 * Keeps vertex data in a direct byte buffer with a float view, mirrored in a GL buffer object and
 * recorded in a vertex array object. setVertices copies floats in and uploads at once if bound,
 * otherwise leaves them dirty for the next bind. bind activates the VAO, redoes attribute pointer
 * setup only when the cached locations differ, then uploads dirty data. invalidate generates new
 * handles and marks data for re-upload; dispose frees the handles and the byte buffer.
 */
package unnamed;

import android.opengl.GLES20;

import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class VaoVertexBuffer implements VertexData {
    public final VertexLayout layout;
    public final FloatBuffer vertexData;
    /**
     * Static one-element scratch buffer shared by all instances for generating and deleting VAO
     * names.
     */
    public static final IntBuffer tmpHandle = BufferUtils.newIntBuffer(1);
    public final boolean isStatic;
    public final int usage;
    public final ByteBuffer byteBuffer;
    public final boolean ownsBuffer;
    public int bufferHandle;
    /**
     * Set when the CPU copy changed but has not reached the GL buffer; both upload paths clear it.
     */
    public boolean dirty = false;
    /**
     * True between bind and unbind; setVertices uploads immediately only in that window.
     */
    public boolean isBound = false;
    /**
     * -1 means no VAO name is held, which deleteHandle checks.
     */
    public int vertexHandle = -1;
    /**
     * Attribute locations from the last pointer setup, one per layout attribute in order; empty
     * forces setup on the next bind.
     */
    public IntList attributeMask = new IntList();

    public VaoVertexBuffer(boolean staticVertexData, int numVertices, VertexLayout vertexLayout) {
        this.isStatic = staticVertexData;
        this.layout = vertexLayout;
        byteBuffer = BufferUtils.newUnsafeByteBuffer(layout.vertexSize * numVertices);
        vertexData = byteBuffer.asFloatBuffer();
        ownsBuffer = true;
        // Flipping the fresh buffers sets their limits to 0, so getNumVertices reports 0 until
        // setVertices runs.
        vertexData.flip();
        byteBuffer.flip();
        bufferHandle = GlobalServices.secondaryCanvas.genBuffer();
        usage = staticVertexData ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        createHandle();
    }

    @Override
    public VertexLayout getAttributes() {
        return layout;
    }

    @Override
    public int getNumVertices() {
        // limit counts floats; times 4 bytes over the vertex byte size gives vertices, e.g. 60
        // floats with a 20-byte layout is 12.
        return vertexData.limit() * 4 / layout.vertexSize;
    }

    @Override
    public void setVertices(float[] vertices, int offset, int count) {
        dirty = true;
        // count is a number of floats copied from vertices starting at offset; the float limit
        // then marks how many are valid.
        BufferUtils.copy(vertices, byteBuffer, count, offset);
        vertexData.position(0);
        vertexData.limit(count);
        updateData();
    }

    public final void updateData() {
        // When not bound, the dirty flag defers the upload to the next bind.
        if(isBound) {
            GlobalServices.secondaryCanvas.bindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
            GlobalServices.secondaryCanvas.bufferData(GLES20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
    }

    @Override
    public void bind(ShaderProgram shader, int[] locations) {
        GL30Interface gl = GlobalServices.renderQueue;
        // The VAO is bound first so the attribute pointer state set next is recorded in it.
        gl.bindVertexArray(vertexHandle);
        enableAttributes(shader, locations);
        uploadIfDirty(gl);
        isBound = true;
    }

    @Override
    public void unbind(ShaderProgram shader, int[] locations) {
        GL30Interface gl = GlobalServices.renderQueue;
        gl.bindVertexArray(0);
        isBound = false;
    }

    @Override
    public void invalidate() {
        bufferHandle = GlobalServices.renderQueue.genBuffer();
        createHandle();
        dirty = true;
    }

    @Override
    public void dispose() {
        RenderCanvas gl = GlobalServices.renderQueue;
        gl.bindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        gl.deleteBuffer(bufferHandle);
        bufferHandle = 0;
        // The byte buffer was allocated as unsafe memory, so it has to be freed explicitly.
        if(ownsBuffer) {
            BufferUtils.disposeUnsafeByteBuffer(byteBuffer);
        }
        deleteHandle();
    }

    public final void uploadIfDirty(RenderCanvas gl) {
        if(dirty) {
            gl.bindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
            // Limits the upload to the valid floats times 4 bytes.
            byteBuffer.limit(vertexData.limit() * 4);
            gl.bufferData(GLES20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
    }

    public final void createHandle() {
        // clear resets position so the generated name lands at index 0 and get reads it back.
        tmpHandle.clear();
        GlobalServices.renderQueue.genVertexArrays(1, tmpHandle);
        vertexHandle = tmpHandle.get();
    }

    public final void deleteHandle() {
        if(vertexHandle != -1) {
            tmpHandle.clear();
            tmpHandle.put(vertexHandle);
            // flip leaves the single name readable with position 0 and limit 1.
            tmpHandle.flip();
            GlobalServices.renderQueue.deleteVertexArrays(1, tmpHandle);
            vertexHandle = -1;
        }
    }

    public final void enableAttributes(ShaderProgram shader, int[] locations) {
        // Reuses the cached attribute locations when they still match.
        boolean requiresUpdate = attributeMask.size != 0;
        int count = layout.count();

        if(requiresUpdate) {
            if(locations == null) {
                // Here requiresUpdate stays true only while each shader location, looked up by
                // alias, equals the cached one; the loop stops at the first mismatch.
                for(int i = 0; requiresUpdate && i < count; i++) {
                    requiresUpdate = shader.getAttributeLocation(layout.get(i).alias) == attributeMask.get(i);
                }
            } else {
                // With explicit locations, a length mismatch alone forces setup.
                requiresUpdate = locations.length == attributeMask.size;
                for(int i = 0; requiresUpdate && i < count; i++) {
                    requiresUpdate = locations[i] == attributeMask.get(i);
                }
            }
        }

        if(!requiresUpdate) {
            // Pointer setup reads from the bound array buffer, so it is bound first, and the old
            // locations are disabled before the cache is rebuilt.
            GlobalServices.gl.bindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
            disableAttributes(shader);
            attributeMask.clear();

            for(int i = 0; i < count; i++) {
                VertexAttribute attributeAt = layout.get(i);
                int location = locations == null ? shader.getAttributeLocation(attributeAt.alias) : locations[i];
                attributeMask.add(location);

                int attributeId = attributeMask.get(i);
                // Negative locations, for attributes the shader lacks, are cached but not enabled.
                if(attributeId >= 0) {
                    shader.enableVertexAttribute(attributeId);
                    shader.setVertexAttribute(attributeId, attributeAt.numComponents, attributeAt.type, attributeAt.normalized,
                            layout.vertexSize, attributeAt.offset);
                }
            }
        }
    }

    public final void disableAttributes(ShaderProgram shader) {
        // An empty cache means no attributes were enabled yet.
        if(attributeMask.size == 0) return;
        int maxAttributes = layout.count();
        for(int i = 0; i < maxAttributes; i++) {
            int location = attributeMask.get(i);
            if(location < 0) continue;
            shader.disableVertexAttribute(location);
        }
    }
}
