/*
 * Maps one row of the contenedor table, tying a Carta and a Jugador to a Turno through foreign
 * keys that ORMLite stores as their ids. Basa.juegaCarta later finds the row by cartas_id and
 * turno_id and fills in when and how the card was played.
 */
package com.zaldetro.brisca.bd;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Juego;
import com.zaldetro.brisca.elem.Jugador;
import com.zaldetro.brisca.elem.Turno;

@DatabaseTable(tableName = "contenedor")
public class Contenedor {
    @DatabaseField(generatedId = true)							//Campo ID
	 public int id;
	 @DatabaseField(canBeNull = false,foreign = true)			//Campo llave foranea de jugadores
	 public Jugador jugadores;
	 @DatabaseField(canBeNull = false,foreign = true)			//Campo llave foranea de carta
	 public Carta cartas;
	 @DatabaseField(canBeNull = false,foreign = true)			//Campo llave foranea de turnos
	 public Turno turno;
	 @DatabaseField(columnName = "idbasa")	//Campo Int que determina la basa de la carta
	 public int idbasa;
	 /**
	  * inicio and acuse are 0/1 flags, and ordjuego is the 1 to 4 position of the card in its
	  * basa; all three stay 0 until Basa.juegaCarta updates the row.
	  */
	 @DatabaseField(columnName = "inicio",defaultValue = "0")
	 public int inicio;
	 @DatabaseField(columnName = "gano",defaultValue = "0")
	 public int gano;
	 @DatabaseField(columnName = "ordjuego",defaultValue = "0")
	 public int ordjuego;
	 @DatabaseField(columnName = "acuse",defaultValue = "0")
	 public int acuse;
	 
	
	/**
	 * No-argument constructor that ORMLite uses to build objects for rows read from the table.
	 */
	Contenedor() {
	}
	
	/**
	 * Takes the turn from Juego.getJuego(), so a current turn must exist before the row is built.
	 */
	public Contenedor(Jugador jug,Carta crt) {
		this.jugadores = jug;
		this.turno = Juego.getJuego().getTurno();
		this.cartas = crt;
	}
	
	public String toString() {

        final StringBuilder sb = new StringBuilder();

        sb.append("id=").append(id);
        sb.append(", ").append("inicio=").append(inicio);
        sb.append(", ").append("gano=").append(gano);
        sb.append(", ").append("ordjuego=").append(ordjuego);
        sb.append(", ").append("acuse=").append(acuse);
        sb.append(", ").append("jugadores_id=").append(jugadores);
        sb.append(", ").append("turno_id=").append(turno);
        sb.append(", ").append("cartas_id=").append(cartas);
        sb.append(", ").append("idbasa=").append(idbasa);

        return sb.toString();

    }

}
