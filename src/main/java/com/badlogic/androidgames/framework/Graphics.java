package com.badlogic.androidgames.framework;

/**
 * The drawing surface, in pixels.
 */
public interface Graphics {

    public int getWidth();

    public int getHeight();
}
