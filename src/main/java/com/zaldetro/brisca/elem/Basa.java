package com.zaldetro.brisca.elem;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zaldetro.brisca.BriscaOGLStartScreen;
import com.zaldetro.brisca.bd.Contenedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Basa { 
	
	public Carta primera;				//Primera carta jugada
	public Carta ganadora;				//Carta ganadora
	public List<Carta> crt_jugadas = new ArrayList<Carta>();
	protected String inicioBasa;
	public boolean  completaTurno = false;
	
	/**
	 * Agrega una carta a la basa
	 * @param crt
	 * @param bd True enviar a BD, False tomar de la BD
	 */
	public void setCartaBasa(Carta crt, boolean bd){
		//Si completo turno resetea para una nueva basa
		if (completaTurno){
			crt_jugadas = new ArrayList<Carta>();
			completaTurno = false;
			primera = crt;
			ganadora = crt;
		} 
		
		//La primera de la basa
		if (crt_jugadas.size() == 0) {				
			crt.inicioMano = true;
			primera = crt;
			ganadora = crt;
		}
			
		crt_jugadas.add(crt);
		
		// Four cards, one per player, complete a basa.
		if (crt_jugadas.size() == 4) {
			completaTurno = true;
		}
		
		// bd false means the card is being loaded from the BD. Nothing is written back and no ace
		// is marked.
		if (bd) {
			juegaCarta(crt);
		}
		
		//Si es un As, se marca su pinta como jugada en el turno
		if (bd && crt.puntaje == 11) {
			setAs(crt.pinta);
		}
	}
	
	/**
	 * Obtiene los la ultima carta jugada
	 * @return
	 */
	public Carta getUltJugada(){
		return crt_jugadas.size() == 0 ? null : crt_jugadas.get(crt_jugadas.size()-1);
	}
	
	/**
	 * Returns the first card in this basa played by jug, or null.
	 */
	public Carta getUltJugada(String jug){
		if (crt_jugadas.size() != 0){
			for (int i=0; i < crt_jugadas.size(); i++){
				if (crt_jugadas.get(i).Jugador.equals(jug)){
					return crt_jugadas.get(i);
				}
			}			
		}else {
			return null;
		}
		
		return null;
	}
	
	/**
	 * Jugada de carta de un jugador
	 */
	public void juegaCarta(Carta crt){

		//Crea el query para el manejo de la TAbal Contenerdor
		QueryBuilder<Contenedor, Integer> queryBuilder = BriscaOGLStartScreen.contenedorDao.queryBuilder();

		try {
			queryBuilder.where().eq("cartas_id", crt.id).and().eq("turno_id", Juego.getJuego().getTurno().id);		
			PreparedQuery<Contenedor> preparedQuery = queryBuilder.prepare();
			
		    // get(0) throws if no contenedor row exists for this card in the current turn.
		    Contenedor cnt = BriscaOGLStartScreen.contenedorDao.query(preparedQuery).get(0);
		    
		    if (crt.inicioMano) {
		    	cnt.inicio = 1;
		    }
		    
		    // Counts the basas the turn already holds.
		    cnt.idbasa  = Juego.getJuego().getTurno().getBasas().size();
		    // acuse is only ever set to 1 here, never cleared.
		    if (crt.acuse) cnt.acuse = 1;
		    // The card was added to crt_jugadas before this call, so this gives 1 to 4.
		    cnt.ordjuego = crt_jugadas.size();
		    
		    BriscaOGLStartScreen.contenedorDao.update(cnt);
			
		} catch (SQLException e) {
			// On an SQL error the play goes on without updating the row.
			e.printStackTrace();
		}
	}
	
	/**
	 * Define que la carta ingresada tiene acuso
	 */
	public void defineAcuseBd(Carta crt){

		//Crea el query para el manejo de la TAbal Contenerdor
		QueryBuilder<Contenedor, Integer> queryBuilder = BriscaOGLStartScreen.contenedorDao.queryBuilder();

		try {
			queryBuilder.where().eq("cartas_id", crt.id).and().eq("turno_id", Juego.getJuego().getTurno().id);		
			PreparedQuery<Contenedor> preparedQuery = queryBuilder.prepare();
			
		    Contenedor cnt = BriscaOGLStartScreen.contenedorDao.query(preparedQuery).get(0);
		    if (crt.acuse) cnt.acuse = 1;
		    
		    BriscaOGLStartScreen.contenedorDao.update(cnt);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The pinta must match a PINTAS name exactly. Any other string marks nothing.
	 */
	private void setAs(String pinta){
		if (pinta.equals("Oro")) Juego.getJuego().getTurno().asOro = true;
		else if (pinta.equals("Espada")) Juego.getJuego().getTurno().asEspada = true;
		else if (pinta.equals("Copa")) Juego.getJuego().getTurno().asCopa = true;
		else if (pinta.equals("Basto")) Juego.getJuego().getTurno().asBasto = true;
	}
	
	private void setAs(int pinta){
		if (pinta == 0) Juego.getJuego().getTurno().asOro = true;
		else if (pinta == 1) Juego.getJuego().getTurno().asEspada = true;
		else if (pinta == 2) Juego.getJuego().getTurno().asCopa = true;
		else if (pinta == 3) Juego.getJuego().getTurno().asBasto = true;
	}
	
}
