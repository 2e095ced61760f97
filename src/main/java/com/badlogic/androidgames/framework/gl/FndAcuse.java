/*
 * Plain AreaVisible with one texture region; adds no behavior of its own.
 */
package com.badlogic.androidgames.framework.gl;

public class FndAcuse extends AreaVisible {
	public FndAcuse(Texture texture, int offsetX, int offsetY, int w, int h) {
		super(texture, offsetX, offsetY, w, h);
	}
}
