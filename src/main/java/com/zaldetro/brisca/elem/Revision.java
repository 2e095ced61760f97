/*
 * Replays a stored game from the contenedor table. The static idjuego and idturno pick the game
 * and turno. iniciaJuego sets up the players, the turno and its basa, then loads the dealt hands
 * through reparte. Each later juega call reads the next stored play and places it in the current
 * basa, so iniciaJuego must run before juega. BLOQ_BTNS becomes true when no dealt cards are found
 * for the chosen turno.
 */
package com.zaldetro.brisca.elem;

import com.j256.ormlite.dao.GenericRawResults;
import com.zaldetro.brisca.BriscaOGLRevision;

import java.sql.SQLException;
import java.util.List;

public class Revision extends Juego {

	public static int idjuego = 1;
	public static int idturno = 1;

	public static boolean BLOQ_BTNS = false;

	public String ganador;

	public void iniciaJuego(int tipo_juego) {

		estado = tipo_juego;
		// Players must be in place before reparte, because reparte looks players up by index.
		setJugadores();
		setTurno();

		getTurno().estado = 1;
		getTurno().setBasa();
		reparte();

		getTurno().reparteAhora();
	}

	public void setTurno() {
		turnos.add(new Turno());
	}

	protected void setJugadores() {
		int i = 0;
		// A player's list index follows the DAO's iteration order, and reparte maps jugadores_id n
		// to index n-1. Only "Sur" is human. Every other position is the first letter of the name,
		// for example "Norte" gives "N".
		for (Jugador jug : BriscaOGLRevision.jugadorDao) {
			if (jug.nombre.equals("Sur")) {
				jug.setJugador(true, "S");
			} else {
				jug.setJugador(false, jug.nombre.substring(0, 1));
			}
			Jugadores.append(i, jug);
			i++;
		}

	}

	protected void reparte() {
		try {

			int idjugReparte = 0;
			boolean hayDatos = false;

			// The column order here fixes the resultArray indexes 0 to 9 read below.
			String sqlCart = "select b.jerarquia, b.puntaje, b.nick, b.pinta, b.id, a.inicio, a.gano, a.acuse, a.jugadores_id, c.jugador_id"
					+ " from contenedor a inner join cartas b on a.cartas_id = b.id "
					+ "inner join turnos c on a.turno_id = c.id "
					+ "where c.juego_id="
					+ idjuego
					+ " and a.turno_id = "
					+ idturno
					+ " order by a.jugadores_id";

			GenericRawResults<String[]> rawResults = BriscaOGLRevision.contenedorDao
					.queryRaw(sqlCart);

			for (String[] resultArray : rawResults) {

				Carta crt = new Carta(Integer.parseInt(resultArray[0]),
						Integer.parseInt(resultArray[1]), resultArray[2],
						resultArray[3]);

				crt.id = Integer.parseInt(resultArray[4]);
				crt.inicioMano = Integer.parseInt(resultArray[5]) == 1;
				crt.ganadora = Integer.parseInt(resultArray[6]) == 1;
				crt.acuse = Integer.parseInt(resultArray[7]) == 1;
				int idjug = Integer.parseInt(resultArray[8]);
				// This is overwritten on every row, so the last row's value decides which player
				// the turno starts with.
				idjugReparte = Integer.parseInt(resultArray[9]);

				crt.setImagen();

				Jugadores.get(idjug - 1).recibeCartaRevision(crt);
				hayDatos = true;
			}

			if (hayDatos) {
				BLOQ_BTNS = false;
				// los ids de jugador comienzan en 1
				getTurno().jugador = Jugadores.get(idjugReparte-1);
				// These calls assume exactly four players were loaded.
				Jugadores.get(0).ordenaMano();
				Jugadores.get(1).ordenaMano();
				Jugadores.get(2).ordenaMano();
				Jugadores.get(3).ordenaMano();
			} else {
				BLOQ_BTNS = true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean juega() {
		boolean ret = false;

		// The basa count serves as the 1-based id of the last basa. The next ordjuego is the
		// number of cards already in it plus one: with 2 basas and 3 cards played in the second,
		// the query asks for idbasa 2, ordjuego 4.
		int idbasa = getTurno().getBasas().size();
		int ordjuego = getTurno().getBasa(idbasa - 1).crt_jugadas.size();
		ordjuego++;
		String sql = "select b.nick,a.jugadores_id,a.gano,a.acuse"
				+ " from contenedor a inner join cartas b on a.cartas_id = b.id "
				+ "inner join turnos c on a.turno_id = c.id "
				+ "where c.juego_id=" + idjuego + " and a.turno_id="
				+ idturno + " and a.idbasa=" + idbasa + " and a.ordjuego="
				+ ordjuego;

		try {
			GenericRawResults<String[]> rawResults = BriscaOGLRevision.contenedorDao
					.queryRaw(sql);
			List<String[]> results = rawResults.getResults();
			String nickcarta = results.get(0)[0];
			int idjugador = Integer.parseInt(results.get(0)[1]);
			int gano = Integer.parseInt(results.get(0)[2]);
			int acuse = Integer.parseInt(results.get(0)[3]);

			// jugadores_id values 1 to 4 map to S, E, N and O. Any other value plays nothing.
			switch (idjugador) {
			case 1: {
				Carta crt = getJug("S").juegaCarta(nickcarta);
				if (acuse == 1) {
					crt.acuse = true;
				}
				getTurno().getBasa().setCartaBasa(
						crt, false);

				if (gano == 1) {
					ganador = "S";
				}
			}
				break;
			case 2: {
				Carta crt = getJug("E").juegaCarta(nickcarta);
				if (acuse == 1) {
					crt.acuse = true;
				}
				getTurno().getBasa().setCartaBasa(
						crt,false);

				if (gano == 1) {
					ganador = "E";
				}
			}
				break;
			case 3: {
				Carta crt = getJug("N").juegaCarta(nickcarta);
				if (acuse == 1) {
					crt.acuse = true;
				}
				getTurno().getBasa().setCartaBasa(
						crt,false);

				if (gano == 1) {
					ganador = "N";
				}
			}
				break;
			case 4: {
				Carta crt = getJug("O").juegaCarta(nickcarta);
				if (acuse == 1) {
					crt.acuse = true;
				}
				getTurno().getBasa().setCartaBasa(
						crt,false);

				if (gano == 1) {
					ganador = "O";
				}
			}
				break;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// ret is never reassigned, so juega returns false. The winner is reported through ganador,
		// which keeps its earlier value when gano is not 1.
		return ret;
	}

}
