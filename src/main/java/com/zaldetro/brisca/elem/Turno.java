/*
 * Turno is a persisted round of the game (ORMLite table "turnos") that keeps a growing list of
 * Basa tricks, the last of which is the current one. The public constructor ties the round to the
 * current Juego, opens the first trick, shuffles the shared deck and sets the dealer letter. Each
 * played card goes through setGanadora, which tracks the trick's winner against the trump suit.
 * determGanBasa then marks that card as a winner in the Contenedor table and opens a new trick led
 * by the winner.
 */
package com.zaldetro.brisca.elem;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.zaldetro.brisca.BriscaOGLStartScreen;
import com.zaldetro.brisca.bd.Contenedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = "turnos")
public class Turno {
	
	@DatabaseField(generatedId=true) 
	public int id;
	
	@DatabaseField(columnName="estado", defaultValue="1")
	public int estado;
	
	@DatabaseField(columnName="fecha_creacion")
	private long fecha_creacion;
	
	@DatabaseField(columnName="fecha_actualizacion")
	public long fecha_actualizacion;
	
	@DatabaseField(canBeNull=false, foreign=true)
	private Juego juego;
	
	@DatabaseField(canBeNull=false, foreign=true)
	public Jugador jugador;
	
	/**
	 * Not a column; getBasa() reads the last element, so it needs at least one Basa.
	 */
	private List<Basa> basas = new ArrayList<>();
	
	@DatabaseField(columnName="ganrenuncio", defaultValue="0")
	public int ganrenuncio;
	
	@DatabaseField(columnName="gpoganador", defaultValue="0")
	public int gpoganador;
	
	@DatabaseField(columnName="idtriunfo") 
	public int idtriunfo;
	
	/**
	 * Compared with Carta.pinta in setGanadora; while empty, no played card counts as trump.
	 */
	public String triunfo = "";
	public Carta crtTriunfo;
	public String jugo; //Acá se guarda el que repartió, S, E, N u O

	
	/** Estas variables son sólo para fines visuales **/	
	//Para que se muestre el anim basa o no
	public boolean animMano = false;
	public boolean vibra = false;
	public int cicloAnimMano;
	
	protected boolean asOro = false;	
	protected boolean asEspada = false;	
	protected boolean asCopa = false;	
	protected boolean asBasto = false;
	
	public String acuseJug;
	
	
	/**
	 * No-arg form for ORMLite; it adds no Basa, so setBasa() must run before getBasa().
	 */
	Turno() {			
		crtTriunfo = new Carta();
		cicloAnimMano = 0;
	}
	
	public Turno(Jugador jug){
		crtTriunfo = new Carta();
		cicloAnimMano = 0;

		this.juego = Juego.getJuego();
		this.estado = 1;
		
		this.jugador = jug;
		
		this.fecha_creacion = System.currentTimeMillis();
		this.fecha_actualizacion = System.currentTimeMillis();		
		
		setBasa();
		baraja();
		reparteAhora();		
	}
	
	
	public void setBasa() {
		Basa bs = new Basa();			
		bs.crt_jugadas.clear();		
		bs.completaTurno = false;
		basas.add(bs);		
	}
	

	/**
	 * Needs a non-null winner on the current trick; the winner is read before setBasa(), since
	 * afterwards getBasa() returns the new empty trick.
	 */
	public String determGanBasa() {		
		getBasa().ganadora.ganadora = true;
		determGanBasaBd(getBasa().ganadora);
		
		String gn = getBasa().ganadora.Jugador;
		
		setBasa();
		getBasa().inicioBasa = gn;
		
		return gn;
	}
	
	/**
	 * get(0) throws if no row matches this card and turn; a SQLException is only printed.
	 */
	private void determGanBasaBd(Carta crt) {
		QueryBuilder<Contenedor, Integer> queryBuilder = 
		BriscaOGLStartScreen.contenedorDao.queryBuilder();
		try {
			queryBuilder.where().eq("cartas_id", crt.id)
			.and().eq("turno_id", Juego.getJuego().getTurno().id );		
			
			PreparedQuery<Contenedor> preparedQuery = queryBuilder.prepare();
			
			Contenedor cnt = 
			BriscaOGLStartScreen.contenedorDao.query(preparedQuery).get(0);
			cnt.gano = 1;
			BriscaOGLStartScreen.contenedorDao.update(cnt);
			
		} catch (SQLException e) {		 
			e.printStackTrace();
		}			
	}
	
	
	public List<Carta> jugadas(int id){
		return getBasa(id).crt_jugadas;
	}
	
	
	public Basa getBasa(){
		return basas.get(basas.size()-1);
	}
		
	
	public Basa getBasa(int id){
		return basas.get(id);
	}
	
	
	public List<Basa> getBasas(){
		return basas;
	}	
	
	
	/**
	 * Example: trump Oro, winner Copa 5; Oro 2 replaces it, but Espada 9 does not. With no winner
	 * yet, or no cards in crt_jugadas, the card becomes both primera and ganadora.
	 */
	public void setGanadora(Carta crtcomp){
		if(getBasa().ganadora != null
		&& getBasa().crt_jugadas.size() > 0){
			
			Carta gan = getBasa().ganadora;			
			
			if(crtcomp.pinta.equals(triunfo) && gan.pinta.equals(triunfo)
			&& crtcomp.jerarquia > gan.jerarquia){
				getBasa().ganadora = crtcomp;
			}else if(crtcomp.pinta.equals(triunfo) && !gan.pinta.equals(triunfo)){
				getBasa().ganadora = crtcomp;
			}else if(gan.pinta.equals(crtcomp.pinta)
			&& crtcomp.jerarquia > gan.jerarquia){
				getBasa().ganadora = crtcomp;
			}
		}else{
			getBasa().primera = crtcomp;
			getBasa().ganadora = crtcomp;
		} 
	}
	
	
	protected void baraja(){
		Collections.shuffle(Juego.getJuego().maso);			
	}
	
	
	public void reparteAhora(){
		try {
			// Ids 1–4 map to S, E, N, O; other ids leave jugo unchanged, and the catch covers a
			// null jugador.
			if(jugador.id == 1) jugo = "S";
			if(jugador.id == 2) jugo = "E";
			if(jugador.id == 3) jugo = "N";
			if(jugador.id == 4) jugo = "O";
		}catch (NullPointerException e) {}
	}


	/**
	 * Any suit name other than these four returns false.
	 */
	public boolean seJugoAs(String pinta) {
		
		return pinta.equals("Oro") ? asOro
		: pinta.equals("Espada") ? asEspada
		: pinta.equals("Copa") ? asCopa
		: pinta.equals("Basto") ? asBasto : false;
	}
	
	

}
