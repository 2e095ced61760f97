/*
 * Draws one hand sprite rotated by a compass letter and steps it back and forth through five
 * frames, timing each step with System.nanoTime against the last step.
 */
package com.badlogic.androidgames.framework.gl;

public class AnimMano extends AreaVisible {
    public final static int TOT=52;
	private int id = 0;
	private boolean avanza = true;
    long pausaframeDeltaTime = 0;

    public AnimMano(Texture texture, int offsetX, int offsetY, int w, int h) {
		super(texture, offsetX, offsetY, 5, 5, w, h);
	}

	public void drawManos(SpriteBatcher batcher, float im, float jm, String jug) {
		float angle = 0;
		// Any letter other than S, N, E or O keeps angle 0.
		if (jug.equals("S"))
			angle = 0;
		else if (jug.equals("N"))
			angle = 180;
		else if (jug.equals("E"))
			angle = 90;
		else if (jug.equals("O"))
			angle = 270;
		batcher.drawSprite(areaBkdX(im), areaBkdY(jm), areaBkdDrawW(32),
				areaBkdDrawH(32), angle, textureRegionArr[id]);
        // Avanza y retrocede por los cuadros cada 0.05 segundos
        if ((System.nanoTime() - pausaframeDeltaTime) / 1E9f > .05f) {
            // Ping-pong order: with five frames, id runs 0,1,2,3,4,3,2,1,0,1, reversing at either
            // end without repeating the end frame.
            if (avanza) {
                if (id == textureRegionArr.length - 1) {
                    id--;
                    avanza = false;
                } else
                    id++;
            } else {
                if (id == 0) {
                    id++;
                    avanza = true;
                } else
                    id--;
            }
            pausaframeDeltaTime = System.nanoTime();
        }

	}

}
