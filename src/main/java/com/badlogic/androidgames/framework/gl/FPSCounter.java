package com.badlogic.androidgames.framework.gl;

/**
 * Frame counter that the screens hold a field for; none of them counts frames.
 */
public class FPSCounter {
}
