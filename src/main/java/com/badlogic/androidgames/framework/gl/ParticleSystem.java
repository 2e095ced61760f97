package com.badlogic.androidgames.framework.gl;

import java.nio.Buffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * One firework: particles of one colour that burst from a point, fall and fade out. update moves
 * them a frame; when the last one has died the system is no longer alive until revive.
 */
public class ParticleSystem {
    private static final int PARTICLES = 40;
    private static final float GRAVITY = 0.05f;
    private final Particle[] particles = new Particle[PARTICLES];
    private final Random random = new Random();
    public boolean systemAlive = false;

    public ParticleSystem(float red, float green, float blue) {
        for (int i = 0; i < PARTICLES; i++) {
            Particle particle = new Particle();
            particle.red = red;
            particle.green = green;
            particle.blue = blue;
            particle.makeFloatBuffer();
            particles[i] = particle;
        }
        burst();
    }

    /**
     * Starts the particles again from a new point in the area.
     */
    public void revive() {
        burst();
        systemAlive = true;
    }

    private void burst() {
        // The particles' triangles sit at the area's centre, so the burst point is an offset from
        // it, within a third of the area.
        float x = (random.nextFloat() - 0.5f) * AreaVisible.w1 * 2 / 3;
        float y = (random.nextFloat() - 0.5f) * AreaVisible.h1 * 2 / 3;
        float speed = AreaVisible.areaBkdDrawW(2);
        for (Particle particle : particles) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float v = speed * (0.3f + random.nextFloat());
            particle.x = x;
            particle.y = y;
            particle.dx = (float) Math.cos(angle) * v;
            particle.dy = (float) Math.sin(angle) * v;
            particle.timeToLive = 40 + random.nextInt(40);
        }
    }

    public void update() {
        boolean alive = false;
        for (Particle particle : particles) {
            if (particle.timeToLive <= 0)
                continue;
            particle.x += particle.dx;
            particle.y += particle.dy;
            particle.dy -= GRAVITY * AreaVisible.areaBkdDrawW(1);
            particle.timeToLive--;
            alive |= particle.timeToLive > 0;
        }
        systemAlive = alive;
    }

    public void draw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        for (Particle particle : particles) {
            if (particle.timeToLive <= 0)
                continue;
            gl.glPushMatrix();
            gl.glTranslatef(particle.x, particle.y, 0);
            ((Buffer) particle.mVertexBuffer).position(0);
            gl.glVertexPointer(2, GL10.GL_FLOAT, Particle.VERTEX_SIZE, particle.mVertexBuffer);
            ((Buffer) particle.mVertexBuffer).position(2);
            gl.glColorPointer(4, GL10.GL_FLOAT, Particle.VERTEX_SIZE, particle.mVertexBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
            gl.glPopMatrix();
        }
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
