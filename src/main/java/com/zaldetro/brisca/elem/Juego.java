/*
 * Holds the single running card game: getJuego lazily builds and stores one database row,
 * iniciaJuego loads four players and opens the first turn, and each turn deals the deck and takes
 * trump from the turn player's hand. Players sit in a SparseArray under keys 0 to 3, reached by
 * seat letter through getJug, and play passes S, E, N, O in turn. juega lets the seat after the
 * last one play, then runs acuse on pairs of jerarquia 7 and 8 cards of one pinta. setMaso must
 * fill the deck before iniciaJuego, and juega needs an open turn.
 */
package com.zaldetro.brisca.elem;

import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.table.DatabaseTable;
import com.zaldetro.brisca.Assets;
import com.zaldetro.brisca.BriscaOGLStartScreen;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each game is one row of the juegos table; only fields marked DatabaseField are stored, so turno,
 * jugadas and estado live in memory only.
 */
@DatabaseTable(tableName = "juegos")
public class Juego {
	@DatabaseField(generatedId = true)
	public int id;
	/**
	 * The table defaults are 1 for tipo_juego and 4 for patas; iniciaJuego overwrites both.
	 */
	@DatabaseField(columnName="tipo_juego", defaultValue = "1")
	private int tipo_juego;
	@DatabaseField(columnName="patas", defaultValue = "4")
	public int patas;
	@DatabaseField(columnName="fecha_creacion")
	private long fecha_creacion;
	@DatabaseField(columnName="fecha_actualizacion")
	public long fecha_actualizacion;
	/**
	 * Set to 1 by resetJuego when the game is closed.
	 */
	@DatabaseField(defaultValue = "0")
	private int completado;
	
	public int turno = 0;
	
	protected int jugadas = 0;
	public int estado = 0;

	protected List<Carta> maso = new ArrayList<Carta>();
	/**
	 * Keyed 0 to 3 in the order setJugadores reads players; getJug maps S, E, N and O to keys 0,
	 * 1, 2 and 3.
	 */
	public SparseArray<Jugador> Jugadores = new SparseArray<Jugador>();
	/**
	 * The last entry is the current turn, as getTurno reads it.
	 */
	public List<Turno> turnos = new ArrayList<Turno>();
	
	/**
	 * Shared instance; null until the first getJuego and again after resetJuego.
	 */
	private static Juego juegoObj = null;
	/**
	 * ORMLite needs a no-argument constructor to build the rows it reads.
	 */
	Juego() {
	};

	/**
	 * Synchronized so concurrent first calls create and insert one row. A failed insert is ignored
	 * and id stays 0.
	 */
	public static synchronized Juego getJuego() {
		if (juegoObj == null) {
			juegoObj = new Juego();
			try { 
				BriscaOGLStartScreen.juegoDao.create(juegoObj);
			} catch (SQLException e) {}
		}
		return juegoObj;
	}
	
	@Override
    public Object clone() throws CloneNotSupportedException
    {
		// Copying is refused so no second game object appears beside the shared one.
		throw new CloneNotSupportedException();
    }
	/**
	 * Marks the current game done, deletes every other juegos row, then drops the instance so the
	 * next getJuego inserts a fresh row. If no game exists yet, the first getJuego here creates
	 * one first.
	 */
	public static void resetJuego() {
		getJuego().fecha_actualizacion = System.currentTimeMillis();
		getJuego().completado = 1;
		try { 
			BriscaOGLStartScreen.juegoDao.update(juegoObj);
			DeleteBuilder<Juego, Integer> deleteBuilder = BriscaOGLStartScreen.juegoDao.deleteBuilder();
			// Keeps only the row just closed.
			deleteBuilder.where().ne("id", getJuego().id);
			PreparedDelete<Juego> preparedDelete = deleteBuilder.prepare();
			BriscaOGLStartScreen.juegoDao.delete(preparedDelete);
		} catch (SQLException e) {}
		// Runs even when the database calls failed.
		juegoObj = null;
	}
	
	/**
	 * Opens a round: the first goes to player key 3, later ones to the key equal to the current
	 * player's id, or key 0 when that id is 4 or more. Example: current id 2 gives key 2. The turn
	 * is stored before reparte deals; a storage failure only prints its trace.
	 */
	public void setTurno() {
		if ( turnos.size() == 0 ) {
			turnos.add(new Turno(Jugadores.get(3)));
		} else {
			int rep = 0;
			if ( getTurno().jugador.id < 4 ) {
				rep= getTurno().jugador.id;
			}
			turnos.add(new Turno(Jugadores.get(rep)));
		}
		try { 
			BriscaOGLStartScreen.turnoDao.create(getTurno());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		reparte();
	}
	/**
	 * Null when no turn is open, so callers before setTurno must check.
	 */
	public Turno getTurno() {
		return turnos != null && !turnos.isEmpty()?turnos.get(turnos.size() - 1):null;
	}
	/**
	 * Counts from the first turn; an out-of-range id throws.
	 */
	public Turno getTurno(int id) {
		return turnos.get(id);
	}
	public List<Turno> getTurnos() {
		return turnos;
	}
	
	/**
	 * setJugadores must run before setTurno, since setTurno and reparte read Jugadores.
	 */
	public void iniciaJuego(int tipo_juego) {
		estado = 1;
		this.tipo_juego = tipo_juego;
		patas = Assets.patas;
		fecha_creacion = System.currentTimeMillis();
		fecha_actualizacion = System.currentTimeMillis() ;
		setJugadores();
		setTurno();
	}

	/**
	 * Takes jugCarta's last card in the current basa; if it is unmarked with jerarquia 7 or 8, a
	 * match is the partner's last card (S with N, E with O) of the same pinta, unmarked, jerarquia
	 * 7 or 8, or else such a card in jugAcuse's hand. On a match the card is marked, the turn
	 * records jugAcuse and raises animMano and vibra, and defineAcuseBd saves the mark. A marked
	 * card never matches again.
	 */
	public void acuse(String jugAcuse, String jugCarta) {
		Carta crt = getTurno().getBasa().getUltJugada(jugCarta);
		if ( crt != null && !crt.acuse && (crt.jerarquia == 8 || crt.jerarquia == 7)) {
			String pinta = crt.pinta;
			// Última carta jugada por la pareja de quien jugó
			Carta crtJugPart = null;
			if ( jugCarta.equals("S") ) {
				crtJugPart = getTurno().getBasa().getUltJugada("N");
			} else if ( jugCarta.equals("N") ) {
				crtJugPart = getTurno().getBasa().getUltJugada("S");
			} else if ( jugCarta.equals("O") ) {
				crtJugPart = getTurno().getBasa().getUltJugada("E");
			} else if ( jugCarta.equals("E") ) {
				crtJugPart = getTurno().getBasa().getUltJugada("O");
			}
			if ( crtJugPart != null && crtJugPart.pinta.equals(pinta) && !crtJugPart.acuse &&
					(crtJugPart.jerarquia == 7 || crtJugPart.jerarquia == 8)) {
				getTurno().acuseJug = jugAcuse;
				getTurno().animMano = true;
				getTurno().vibra = true;
				crt.acuse = true;
				getTurno().getBasa().defineAcuseBd(crt);
			} else {
				// Returns at the first fitting card so the mark and save happen once.
				for (int i=0; i<getJug(jugAcuse).lMano.size(); i++) {
					Carta crtmano = getJug(jugAcuse).lMano.get(i);
					if ( crtmano.pinta.equals(pinta) && (crtmano.jerarquia == 7 || crtmano.jerarquia == 8) ) {
						getTurno().acuseJug = jugAcuse;
						getTurno().animMano = true;
						getTurno().vibra = true;
						crt.acuse = true;
						getTurno().getBasa().defineAcuseBd(crt);
						return;
					}
				}
			}
		}
	}

	/**
	 * Lets the seat after jugo (S to E, E to N, N to O, O to S) decide its card, then runs acuse
	 * on that seat's card for two acusers; when N moves S's card is checked too, and S's own move
	 * runs no check. Returns decideJugar's result, or true when jugo names no seat.
	 */
	public boolean juega() {
		boolean ret = true;
		if ( getTurno().jugo.equals("S") ) {
			ret = getJug("E").decideJugar(getTurno().getBasa());
			acuse("E", "E");
			acuse("O", "E");
		} else if ( getTurno().jugo.equals("E") ) {
			ret = getJug("N").decideJugar(getTurno().getBasa());
			acuse("N", "N");
			acuse("N", "S");
		} else if ( getTurno().jugo.equals("N") ) {
			ret = getJug("O").decideJugar(getTurno().getBasa());
			acuse("O", "O");
			acuse("E", "O");
		} else if ( getTurno().jugo.equals("O") ) {
			ret = getJug("S").decideJugar(getTurno().getBasa());
		}
		return ret;	
	}

	/**
	 * Reloads the deck in the DAO's iteration order and prepares each card's image; reparte deals
	 * in this order.
	 */
	public void setMaso(Dao<Carta, Integer> cartaDao) {
		maso.clear();
		for ( Carta crt : cartaDao ) {
			crt.setImagen();
			maso.add(crt);
		}
	}

	/**
	 * The row named Sur becomes seat S with true passed to setJugador; any other takes its name's
	 * first letter. Keys follow read order, so rows must come as S, E, N, O for getJug to match.
	 */
	protected void setJugadores() {
		int i= 0;
		for ( Jugador jug : BriscaOGLStartScreen.jugadorDao ) {
			if ( jug.nombre.equals("Sur") ) {
				jug.setJugador(true,"S");
			} else {
				jug.setJugador(false,jug.nombre.substring(0,1));
			}
			Jugadores.append(i, jug);
			i++;
		}
	}

	/**
	 * Deals the whole deck one card at a time round the keys, starting at the key equal to the
	 * current player's id (id 4 starts at 0) and wrapping after 3. Example: 8 cards from id 2 go
	 * to keys 2, 3, 0, 1, 2, 3, 0, 1.
	 */
	protected void reparte() {
		int cnt;
		if ( getTurno().jugador.id == 4 ) {
			cnt = 0;
		} else {
			cnt = getTurno().jugador.id;
		}
		for (int i = 0; i < maso.size(); i++) {
			Carta crt = maso.get(i);
			Jugadores.get(cnt).recibeCarta(crt);
			if (cnt == 3) {
				cnt = 0;
			}
			else {
				cnt++;
			}
		}
		// The last card in the turn player's hand sets trump: its pinta, nick, jerarquia, id and
		// owner go into crtTriunfo. This needs a non-empty hand and must precede the sorting
		// below, which reorders hands.
		Carta crtt = getTurno().jugador.lMano.get(getTurno().jugador.lMano.size()-1);
		getTurno().crtTriunfo.pinta = crtt.pinta;
		getTurno().crtTriunfo.nick = crtt.nick;
		getTurno().crtTriunfo.jerarquia = crtt.jerarquia;
		getTurno().crtTriunfo.triunfo = true;
		getTurno().crtTriunfo.bloq = false;
		getTurno().crtTriunfo.setImagen();
		getTurno().crtTriunfo.setJugador(crtt.Jugador);
		getTurno().idtriunfo = crtt.id;
		getTurno().triunfo = crtt.pinta;
		Jugadores.get(0).ordenaMano();
		Jugadores.get(1).ordenaMano();
		Jugadores.get(2).ordenaMano();
		Jugadores.get(3).ordenaMano();
	}
	
	/**
	 * Reads only the first character; any other letter returns null.
	 */
	public Jugador getJug(String posicion) {
		Jugador jugador = null;
		switch (posicion.charAt(0)) {
		case 'O':
			jugador = Jugadores.get(3);
			break;
		case 'S':
			jugador = Jugadores.get(0);
			break;
		case 'N':
			jugador = Jugadores.get(2);
			break;
		case 'E':
			jugador = Jugadores.get(1);
			break;
		}
		return jugador;
	}

	/**
	 * Lists seats in play order S, E, N, O ending just before posicion, or at posicion itself for
	 * 4. Example for N: 1 gives E, 2 gives S, E, 3 gives O, S, E, 4 gives O, S, E, N. A count
	 * above 4 or an unknown seat leaves null entries.
	 */
	public String[] ordenJugadas(String posicion, int cantJugs) {
		String[] ordJug = new String[cantJugs];
		if (cantJugs == 1) {
			if (posicion.equals("N"))
				ordJug[0] = "E";
			if (posicion.equals("E"))
				ordJug[0] = "S";
			if (posicion.equals("S"))
				ordJug[0] = "O";
			if (posicion.equals("O"))
				ordJug[0] = "N";
		} else if (cantJugs == 2) {
			if (posicion.equals("N")) {
				ordJug[0] = "S";
				ordJug[1] = "E";
			}
			if (posicion.equals("E")) {
				ordJug[0] = "O";
				ordJug[1] = "S";
			}
			if (posicion.equals("S")) {
				ordJug[0] = "N";
				ordJug[1] = "O";
			}
			if (posicion.equals("O")) {
				ordJug[0] = "E";
				ordJug[1] = "N";
			}
		} else if (cantJugs == 3) {
			if (posicion.equals("N")) {
				ordJug[0] = "O";
				ordJug[1] = "S";
				ordJug[2] = "E";
			}
			if (posicion.equals("E")) {
				ordJug[0] = "N";
				ordJug[1] = "O";
				ordJug[2] = "S";
			}
			if (posicion.equals("S")) {
				ordJug[0] = "E";
				ordJug[1] = "N";
				ordJug[2] = "O";
			}
			if (posicion.equals("O")) {
				ordJug[0] = "S";
				ordJug[1] = "E";
				ordJug[2] = "N";
			}
		} else if (cantJugs == 4) {
			if (posicion.equals("N")) {
				ordJug[0] = "O";
				ordJug[1] = "S";
				ordJug[2] = "E";
				ordJug[3] = "N";
			}
			if (posicion.equals("E")) {
				ordJug[0] = "N";
				ordJug[1] = "O";
				ordJug[2] = "S";
				ordJug[3] = "E";
			}
			if (posicion.equals("S")) {
				ordJug[0] = "E";
				ordJug[1] = "N";
				ordJug[2] = "O";
				ordJug[3] = "S";
			}
			if (posicion.equals("O")) {
				ordJug[0] = "S";
				ordJug[1] = "E";
				ordJug[2] = "N";
				ordJug[3] = "O";
			}
		}
		return ordJug;
	}

	/**
	 * Lists the first cantJugs seats of the current basa in play order, starting at its
	 * inicioBasa. Example for E: 3 gives E, N, O.
	 */
	public String[] ordenJugadasIni(int cantJugs) {
		String iniBas = getTurno().getBasa().inicioBasa;
		String[] ordJug = new String[cantJugs];
		if (cantJugs == 1) {
			if (iniBas.equals("N"))
				ordJug[0] = "N";
			if (iniBas.equals("E"))
				ordJug[0] = "E";
			if (iniBas.equals("S"))
				ordJug[0] = "S";
			if (iniBas.equals("O"))
				ordJug[0] = "O";
		} else if (cantJugs == 2) {
			if (iniBas.equals("N")) {
				ordJug[0] = "N";
				ordJug[1] = "O";
			}
			if (iniBas.equals("E")) {
				ordJug[0] = "E";
				ordJug[1] = "N";
			}
			if (iniBas.equals("S")) {
				ordJug[0] = "S";
				ordJug[1] = "E";
			}
			if (iniBas.equals("O")) {
				ordJug[0] = "O";
				ordJug[1] = "S";
			}
		} else if (cantJugs == 3) {
			if (iniBas.equals("N")) {
				ordJug[0] = "N";
				ordJug[1] = "O";
				ordJug[2] = "S";
			}
			if (iniBas.equals("E")) {
				ordJug[0] = "E";
				ordJug[1] = "N";
				ordJug[2] = "O";
			}
			if (iniBas.equals("S")) {
				ordJug[0] = "S";
				ordJug[1] = "E";
				ordJug[2] = "N";
			}
			if (iniBas.equals("O")) {
				ordJug[0] = "O";
				ordJug[1] = "S";
				ordJug[2] = "E";
			}
		} else if (cantJugs == 4) {
			if (iniBas.equals("N")) {
				ordJug[0] = "N";
				ordJug[1] = "O";
				ordJug[2] = "S";
				ordJug[3] = "E";
			}
			if (iniBas.equals("E")) {
				ordJug[0] = "E";
				ordJug[1] = "N";
				ordJug[2] = "O";
				ordJug[3] = "S";
			}
			if (iniBas.equals("S")) {
				ordJug[0] = "S";
				ordJug[1] = "E";
				ordJug[2] = "N";
				ordJug[3] = "O";
			}
			if (iniBas.equals("O")) {
				ordJug[0] = "O";
				ordJug[1] = "S";
				ordJug[2] = "E";
				ordJug[3] = "N";
			}
		}
		return ordJug;
	}

	/**
	 * Shows the stored columns except completado.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(id);
		sb.append(", ").append("tipo_juego=").append(tipo_juego);
		sb.append(", ").append("patas=").append(patas);
		sb.append(", ").append("fecha_creacion=").append(fecha_creacion);
		sb.append(", ").append("fecha_actualizacion=").append(fecha_actualizacion);
		return sb.toString();
	}
}
