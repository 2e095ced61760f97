package com.badlogic.androidgames.framework.gl;

/**
 * Maps art from a 512-unit atlas and a 213x320 design space onto the largest 3:2 area that fits
 * the screen.
 */
public class AreaVisible {
    public final Texture texture;
    public final TextureRegion textureRegion;
    public final int width;
    public final int height;    
    public final TextureRegion textureRegionArr[];
	/**
	 * This is the height-to-width ratio, so the area is portrait.
	 */
	private static final float ASPECT_RATIO = 3.0f / 2.0f;
	public static int imgtarg;
	private static final int RANGO_1_SCR = 320;
	private static final int RANGO_1_IMG = 512;
	private static final int RANGO_2_SCR = 480;
	private static final int RANGO_2_IMG = 768;
	private static final int RANGO_3_SCR = 800;
	private static final int RANGO_3_IMG = 1152;
	private static final int RANGO_4_SCR = 1000;
	private static final int RANGO_4_IMG = 1728;

	public static float x1, y1, w1, h1; // Area maxima con proporcion 3:2 que entra
										// en pantalla segun la resolucion

    /**
     * Archivo de Imagen con la imagen grande
     * el resto es el tamaño con que se desea usar en el juego    *
     *
     * @param texture Imagen Original
     * @param offsetX Desplazamiento en X desde el 0,0
     * @param offsetY Desplazamiento en Y desde el 0,0
     * @param width   ancho a ser utilizado
     * @param height  alto a utilizar
     */

    public AreaVisible(Texture texture, int offsetX, int offsetY, int width,
			int height) {
		textureRegionArr = null;
		this.texture = texture;
		// Sizes and offsets are in 512-unit atlas space and are scaled by imgtarg. setAreaVisible
		// must run first, or every region is zero-sized.
		this.width = (int) areaTar(width);
		this.height = (int) areaTar(height);
		offsetX = (int) areaTar(offsetX);
		offsetY = (int) areaTar(offsetY);
		textureRegion = new TextureRegion(texture, offsetX, offsetY,
				this.width, this.height);
	}

	/**
	 * Archivo de Imagen con la imagen grande, lo cantidad de veces que se usa
	 * de la Imagen Original, y el rectangulo con el que se va a usar las
	 * imagenes extraidas de la Grande
	 * @param texture Imagen Original
	 * @param offsetX Desplazamiento en X desde el 0,0
	 * @param offsetY Desplazamiento en Y desde el 0,0
	 * @param cantPorFila Cantidad de Imagenes por fila
	 * @param cant Cantidad de Imagenes posibles de extraer    
	 * @param width ancho a ser utilizado 
	 * @param height alto a utilizar
     *
	 */

    public AreaVisible(Texture texture, int offsetX, int offsetY, int cantPorFila,
			int cant, int width, int height) {
		textureRegion = null;
		this.texture = texture;
		textureRegionArr = new TextureRegion[cant];
		this.width = (int) areaTar(width);
		this.height = (int) areaTar(height);
		offsetX = (int) areaTar(offsetX);
		offsetY = (int) areaTar(offsetY);
		int x = offsetX;
		int y = offsetY;
		for (int i = 0; i < cant; i++) {
			textureRegionArr[i] = new TextureRegion(this.texture, x, y,
					this.width, this.height);
			x += this.width;
			// Wrap to the next row after cantPorFila frames. Exact equality holds because x only
			// grows by this.width from offsetX.
			if (x == cantPorFila * this.width + offsetX) {
				x = offsetX;
				y += this.height;
			}
		}
	}

    /**
     *Con cualquier Visible dibujo el fondo
     *
     * @param batcher Rutina que dibuja
     * @param il  IZQ o DER de la imagen
     * @param jm  ARR o ABA de la imagen
     * @param w   Ancho del dibujo en el papel
     * @param h   Alto del dibujo en el papel
     */

    public void dibuja(SpriteBatcher batcher, float il, float jm, int w, int h) {
		batcher.drawSprite(areaBkdX(il), areaBkdY(jm), areaBkdDrawW(w),
				areaBkdDrawH(h), textureRegion);
	}

    /**
     *Con cualquier Visible dibujo el fondo
     *
     * @param batcher Rutina que dibuja
     * @param il  IZQ o DER de la imagen
     * @param jm  ARR o ABA de la imagen
     * @param w   Ancho del dibujo en el papel
     * @param h   Alto del dibujo en el papel
     * @param masgrande La imagen debe ser aumentada o disminuida
     */

    public void dibujaSize(SpriteBatcher batcher, float il, float jm, int w, int h, float masgrande) {
		batcher.drawSprite(areaBkdX(il), areaBkdY(jm), areaBkdDrawW(w)
				* masgrande, areaBkdDrawH(h) * masgrande, textureRegion);
	}

    /**
     * Con cualquier Visible dibuja a un angulo dado.

     * @param batcher Rutina que dibuja
     * @param il  IZQ o DER de la imagen
     * @param jm  ARR o ABA de la imagen
     * @param w   Ancho del dibujo en el papel
     * @param h   Alto del dibujo en el papel
     * @param angle Angulo a dibujarlo
     */

    public void dibujaAngle(SpriteBatcher batcher, float il, float jm, int w, int h,
							float angle) {
		batcher.drawSprite(areaBkdX(il), areaBkdY(jm), areaBkdDrawW(w),
				areaBkdDrawH(h), angle, textureRegion);
	}

	/**
	 * Example: 480x800 gives 480*1.5=720 <= 800, so w1=480, h1=720, x1=0, y1=40, imgtarg=1152.
	 */
	public static void setAreaVisible(int w, int h) {
		if (w * ASPECT_RATIO <= h) {
			h1 = w * ASPECT_RATIO;
			w1 = w;
		} else {
			w1 = h / ASPECT_RATIO;
			h1 = w1 * ASPECT_RATIO;
		}
		// Picks the atlas width loaded for this area width. Each bound is exclusive.
		if (w1 < RANGO_1_SCR)
			imgtarg = RANGO_1_IMG;
		else if (w1 < RANGO_2_SCR)
			imgtarg = RANGO_2_IMG;
		else if (w1 < RANGO_3_SCR)
			imgtarg = RANGO_3_IMG;
		else
			imgtarg = RANGO_4_IMG;
		// Centres the area, leaving equal margins on both sides.
		x1 = (w - w1) / 2;
		y1 = (h - h1) / 2;
	}

	public static float areaTar(float iImg) {
		// Example: with imgtarg 1152, 32 atlas units become 32*1152/512 = 72.
		return (imgtarg * iImg) / RANGO_1_IMG;
	}

	public static float areaBkdDrawW(float iImg) {
        // Design space is 213 wide by 320 tall, near 3:2. A value of 213 maps to the full w1.
        final int ANCHOIMG_ORIGINAL = 213;
        return (w1 * iImg) / ANCHOIMG_ORIGINAL;
	}

	public static float areaBkdDrawH(float iImg) {
        final int ALTOIMG_ORIGINAL = 320;
		return (h1 * iImg) / ALTOIMG_ORIGINAL;
	}

	public static float areaBkdX(float iImg) {
		return x1 + areaBkdDrawW(iImg);
	}

	public static float areaBkdY(float jImg) {
		return y1 + areaBkdDrawH(jImg);
	}


}
