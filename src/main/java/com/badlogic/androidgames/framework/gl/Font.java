package com.badlogic.androidgames.framework.gl;

public class Font extends AreaVisible {
    /**
     * Horizontal advance per glyph in design units, indexed by character code minus 0x20.
     */
    public final int[] kerning = { 3, 3, 5, 6, 6, 9, 8, 3, 4, 4, 4, 6, 3, 4, 3, 3, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 3, 3, 6, 6, 6, 7, 11, 8, 7, 8, 7, 6, 6, 8, 7,
            3, 6, 7, 7, 10, 7, 8, 7, 8, 7, 7, 7, 7, 8, 10, 7, 7, 7, 4, 3, 4, 6, 6, 4, 6, 7, 6, 7, 7, 4, 7, 7, 3, 3, 7, 3, 11, 7, 7, 7, 7, 5, 7, 4, 7, 6, 10, 6, 6, 6, 4, 3, 4, 6, 8 };


    public Font(Texture texture, int offsetX, int offsetY, int cantPorFila, int cant, int w, int h) {
		super(texture, offsetX, offsetY, cantPorFila, cant, w, h);
	}

    /* Escribe una palabra dada a partir de un punto
    *
    * @param batcher   Con donde se dibuja
    * @param frase      Palabra a imprimir
    * @param il        la coordenada X para la palabra
    * @param jm        la coordenada Y para la palabra*/

    public void dibuja(SpriteBatcher batcher, String frase, float il, float jm) {
        int len = frase.length();
		int k;
		for (int i = 0; i < len; i++) {
			k = frase.charAt(i) - 0x20;
			// Characters below space, or past either the glyph table or the kerning table, are
			// skipped without advancing.
			if (k < 0 || k > textureRegionArr.length - 1
					|| k > kerning.length - 1)
				continue;

            final int ANCHO_FUENTE = 16;
            final int ALTO_FUENTE = 16;
            batcher.drawSprite(areaBkdX(il), areaBkdY(jm), areaBkdDrawW(ANCHO_FUENTE),
					areaBkdDrawH(ALTO_FUENTE), textureRegionArr[k]);
			// Advance is in design units like il, so spacing scales with the visible area.
			il += kerning[k];
		}
	}

}
