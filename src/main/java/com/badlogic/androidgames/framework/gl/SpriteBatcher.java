package com.badlogic.androidgames.framework.gl;

import com.badlogic.androidgames.framework.impl.GLGraphics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Gathers the sprites of one texture and draws them with a single call. Each sprite is centred
 * on x, y and sized in pixels.
 */
public class SpriteBatcher {
    /**
     * Four floats per vertex (x, y, u, v) at four bytes each.
     */
    private static final int VERTEX_SIZE = 4 * 4;
    private final GLGraphics glGraphics;
    private final float[] verticesBuffer;
    private final FloatBuffer vertices;
    private final ShortBuffer indices;
    private int bufferIndex;
    private int numSprites;

    public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        this.glGraphics = glGraphics;
        this.verticesBuffer = new float[maxSprites * 4 * 4];
        this.vertices = ByteBuffer.allocateDirect(maxSprites * 4 * VERTEX_SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();

        // Two triangles a sprite: corners 0, 1, 2 and 2, 3, 0.
        short[] quadIndices = new short[maxSprites * 6];
        for (int i = 0, j = 0; i < quadIndices.length; i += 6, j += 4) {
            quadIndices[i] = (short) j;
            quadIndices[i + 1] = (short) (j + 1);
            quadIndices[i + 2] = (short) (j + 2);
            quadIndices[i + 3] = (short) (j + 2);
            quadIndices[i + 4] = (short) (j + 3);
            quadIndices[i + 5] = (short) j;
        }
        indices.put(quadIndices);
        ((Buffer) indices).flip();
    }

    public void beginBatch(Texture texture) {
        texture.bind();
        numSprites = 0;
        bufferIndex = 0;
    }

    public void endBatch() {
        GL10 gl = glGraphics.getGL();
        ((Buffer) vertices).clear();
        vertices.put(verticesBuffer, 0, bufferIndex);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        ((Buffer) vertices).position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE, vertices);
        ((Buffer) vertices).position(2);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE, vertices);
        ((Buffer) indices).position(0);
        gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        addVertices(x - halfWidth, y - halfHeight, x + halfWidth, y - halfHeight,
                x + halfWidth, y + halfHeight, x - halfWidth, y + halfHeight, region);
    }

    /**
     * The sprite is turned by angle degrees, counter-clockwise, about its centre.
     */
    public void drawSprite(float x, float y, float width, float height, float angle,
                           TextureRegion region) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);

        // Each corner (cx, cy) about the centre goes to (cx * cos - cy * sin, cx * sin + cy * cos).
        addVertices(x + (-halfWidth * cos + halfHeight * sin), y + (-halfWidth * sin - halfHeight * cos),
                x + (halfWidth * cos + halfHeight * sin), y + (halfWidth * sin - halfHeight * cos),
                x + (halfWidth * cos - halfHeight * sin), y + (halfWidth * sin + halfHeight * cos),
                x + (-halfWidth * cos - halfHeight * sin), y + (-halfWidth * sin + halfHeight * cos),
                region);
    }

    /**
     * Corners in order bottom left, bottom right, top right, top left. The image's top row is v1,
     * and the projection's y grows upward.
     */
    private void addVertices(float x1, float y1, float x2, float y2, float x3, float y3,
                             float x4, float y4, TextureRegion region) {
        float[] corners = {x1, y1, region.u1, region.v2, x2, y2, region.u2, region.v2,
                x3, y3, region.u2, region.v1, x4, y4, region.u1, region.v1};
        System.arraycopy(corners, 0, verticesBuffer, bufferIndex, corners.length);
        bufferIndex += corners.length;
        numSprites++;
    }
}
