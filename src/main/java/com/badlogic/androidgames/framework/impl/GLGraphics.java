/*
 * Holds the GLSurfaceView and the GL10 of its current context, and gives the view's size as the
 * drawing size. GLGame sets the GL10 on each new surface, so getGL returns null before the first
 * one.
 */
package com.badlogic.androidgames.framework.impl;

import android.opengl.GLSurfaceView;

import com.badlogic.androidgames.framework.Graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface and the GL10 that the renderer was handed.
 */
public class GLGraphics implements Graphics {
    private final GLSurfaceView glView;
    private GL10 gl;

    GLGraphics(GLSurfaceView glView) {
        this.glView = glView;
    }

    public GL10 getGL() {
        return gl;
    }

    void setGL(GL10 gl) {
        this.gl = gl;
    }

    @Override
    public int getWidth() {
        // The view's size in pixels, which is 0 until the view has been laid out.
        return glView.getWidth();
    }

    @Override
    public int getHeight() {
        return glView.getHeight();
    }
}
