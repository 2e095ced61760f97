/*
 * Represents a card both as a row of the cartas table (hierarchy, points, nick and suit) and as a
 * sprite cut from the Assets.items atlas. Both constructors scale the atlas sizes through
 * AreaVisible.areaTar. setImagen then picks the card's cell by suit and hierarchy, and it must run
 * before any dibuja call, since those calls draw the regions it sets. DatabaseHelper.setCartasBd
 * creates the 40 cards, giving each suit hierarchies 10 down to 1 in the order of its CARTAS
 * array.
 */
package com.zaldetro.brisca.elem;

import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.badlogic.androidgames.framework.gl.SpriteBatcher;
import com.badlogic.androidgames.framework.gl.TextureRegion;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaldetro.brisca.Assets;

@DatabaseTable(tableName="cartas")
public class Carta {
	 @DatabaseField(generatedId = true)
	 public int id;
	 @DatabaseField(canBeNull = false,columnName = "jerarquia")
	 public int jerarquia;
	 @DatabaseField(canBeNull = false, columnName = "puntaje")
	 public int puntaje;
	 @DatabaseField(canBeNull = false,columnName = "nick", width = 10)
	 public  String  nick;				//Inicial de la pinta seguida del valor de la carta
	 @DatabaseField(canBeNull = false,columnName = "pinta", width = 10)
	 public	 String  pinta;				//Pinta de la carta
	 private int     wl;
	 private int     hl;
	 private int	 hmapl;
	 private int	 srcX;
	 private int	 srcY;	 
	 /**
	  * Unscaled atlas sizes; cells are hmap tall even though h is 39, and drawing uses hmap for
	  * the height.
	  */
	 public static int  w     = 32;			//Ancho de la carta en el mapa
	 public static int  h     = 39;			//Alto de la carta
	 public static int hmap   = 48;			//Alto de la carta en el mapa
	 /**
	  * Name of the holder. It is not a table column, so it stays null on cards read back from the
	  * database until setJugador is called; Basa.getUltJugada(String) compares against it.
	  */
	 public String Jugador = null;
	 
	 public TextureRegion carta;
	 public TextureRegion cartaInv;
	 public TextureRegion cartaBloq;
 	 
	 protected boolean inicioMano = false;
	 protected boolean ganadora   = false;
	 public boolean acuse		= false;
	 public boolean bloq  		= false;
	 public boolean triunfo		= false;
	 
	 /**
	  * ORMLite constructor; it still computes the scaled sizes because those fields are not
	  * stored.
	  */
	 Carta() {
		this.wl		= (int) AreaVisible.areaTar(w);
		this.hl		= (int) AreaVisible.areaTar(h);
		this.hmapl	= (int) AreaVisible.areaTar(hmap);
	 }
	 
	 public Carta(int jerarquia, int puntaje, String nick, String pinta) {
		this.jerarquia = jerarquia;
		this.puntaje   = puntaje;
		this.nick 	   = nick;
		this.pinta 	   = pinta;
		
		this.wl   	= (int) AreaVisible.areaTar(w);
		this.hl   	= (int) AreaVisible.areaTar(h);
		this.hmapl  = (int) AreaVisible.areaTar(hmap);
	 }

	 public void setJugador(String jug) {
		 this.Jugador = jug; 
	 }
	 
	 /**
	  * Setea las imagenes para el mapeo de los objetos
	  */
	 public void setImagen() {
		 // The row comes from the suit initial and the column from the hierarchy. For example,
		 // Copa with hierarchy 10 gives srcY = 2*hmapl and srcX = 9*wl, the tenth column of the
		 // third row.
		 if (this.jerarquia > -1 && this.pinta != null){
			 //Determina la fila y la columna del objeto
			 switch(this.pinta.charAt(0)){
			 	case 'O': this.srcY 	= 0; 		break;
			 	case 'E': this.srcY 	= this.hmapl; break;
			 	case 'C': this.srcY 	= this.hmapl*2; break;
			 	case 'B': this.srcY 	= this.hmapl*3; break;
			 	default : break;
			 }

			 //Calcula la diferencia de puntos en X para hallar la ubicacion de la carta
		     this.srcX  = (this.jerarquia-1) * this.wl;
		    
		     
		     this.carta     = new TextureRegion(Assets.items, srcX, srcY, wl, hmapl);
		     // The back face and the blocked overlay use fixed atlas cells that are the same for
		     // every card.
		     this.cartaInv  = new TextureRegion(Assets.items, (int) AreaVisible.areaTar(256), (int) AreaVisible.areaTar(192), wl, hmapl);
		     this.cartaBloq  = new TextureRegion(Assets.items, (int) AreaVisible.areaTar(288), (int) AreaVisible.areaTar(192), wl, hmapl);
		 }
	 }
	 
	 /**
	  * Dibuja la carta
	  * @param batcher
	  * @param x
	  * @param y
	  */
	 public void dibuja(SpriteBatcher batcher,float x, float y){
		    // Draws the face, then draws the blocked image over it when bloq is set.
		    batcher.drawSprite(AreaVisible.areaBkdX(x), AreaVisible.areaBkdY(y), AreaVisible.areaBkdDrawW(w),AreaVisible.areaBkdDrawH(hmap), carta);
			if (bloq) batcher.drawSprite(AreaVisible.areaBkdX(x), AreaVisible.areaBkdY(y),AreaVisible.areaBkdDrawW(w),AreaVisible.areaBkdDrawH(hmap), cartaBloq);
	 }
	 
	 /**
	  * masgrande multiplies the drawn width and height while leaving the position unchanged.
	  */
	 public void dibuja(SpriteBatcher batcher,float x, float y, float masgrande){
		    batcher.drawSprite(AreaVisible.areaBkdX(x), AreaVisible.areaBkdY(y), AreaVisible.areaBkdDrawW(w)*masgrande,AreaVisible.areaBkdDrawH(hmap)*masgrande, carta);
			if (bloq) batcher.drawSprite(AreaVisible.areaBkdX(x), AreaVisible.areaBkdY(y),AreaVisible.areaBkdDrawW(w)*masgrande,AreaVisible.areaBkdDrawH(hmap)*masgrande, cartaBloq);
	 }
	 
	 /**
	  * Draws only the back face, so the card's value stays hidden.
	  */
	 public void dibujaInv(SpriteBatcher batcher,float x, float y){
		    batcher.drawSprite(AreaVisible.areaBkdX(x), AreaVisible.areaBkdY(y), AreaVisible.areaBkdDrawW(w),AreaVisible.areaBkdDrawH(hmap), cartaInv);
	 }
	 
	 public void dibujaInv(SpriteBatcher batcher,float x, float y, float masgrande){
		    batcher.drawSprite(AreaVisible.areaBkdX(x), AreaVisible.areaBkdY(y), AreaVisible.areaBkdDrawW(w)*masgrande,AreaVisible.areaBkdDrawH(hmap)*masgrande, cartaInv);
	 }
	 
	 public String toString() {

	        final StringBuilder sb = new StringBuilder();

	        sb.append("id=").append(id);
	        sb.append(", ").append("jerarquia=").append(jerarquia);
	        sb.append(", ").append("puntaje=").append(puntaje);
	        sb.append(", ").append("nick=").append(nick);
	        sb.append(", ").append("pinta=").append(pinta);

	        return sb.toString();
	    }

}
