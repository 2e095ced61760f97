/*
 * Holds a particle's position, velocity, lifetime and colour, and packs a single coloured triangle
 * into a direct float buffer for drawing.
 */
package com.badlogic.androidgames.framework.gl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Particle {

    public float x;
    public float y;
    public float dx;
    public float dy;

    public float timeToLive;

    public float red;
    public float green;
    public float blue;
    public float respawnTime;
    /**
     * Six floats per vertex (x, y, red, green, blue, alpha) at four bytes each gives 24 bytes.
     */
    public static final int VERTEX_SIZE = 6 * 4;
    protected FloatBuffer mVertexBuffer;
    /**
     * Read when the object is built, so AreaVisible.setAreaVisible must have run first or the size
     * is zero.
     */
    private float PARTICLESIZE = AreaVisible.areaBkdDrawW(5);

    public Particle() {
    }

    public Particle(float x, float y, float z) {
        this.x = x;
        this.y = y;
    }

    public Particle(float x, float y, float dx, float dy) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
    }

    protected void makeFloatBuffer() {
        ByteBuffer bb = ByteBuffer.allocateDirect(VERTEX_SIZE * /* number of vertices */ 3);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();

        // Triangle at the visible area's centre: base PARTICLESIZE wide starting at w1/2, apex
        // half-way across and PARTICLESIZE up, alpha fixed at 1.
        float[] vertexArray = new float[]{
                AreaVisible.w1 / 2, AreaVisible.h1 / 2, red, green, blue, 1,
                AreaVisible.w1 / 2 + PARTICLESIZE, AreaVisible.h1 / 2, red, green, blue, 1,
                AreaVisible.w1 / 2 + PARTICLESIZE / 2, AreaVisible.h1 / 2 + PARTICLESIZE, red, green, blue, 1
        };

        mVertexBuffer.put(vertexArray);
        ((Buffer) mVertexBuffer).flip();
    }
}
