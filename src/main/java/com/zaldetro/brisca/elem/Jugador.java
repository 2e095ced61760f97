package com.zaldetro.brisca.elem;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaldetro.brisca.BriscaOGLStartScreen;
import com.zaldetro.brisca.bd.Contenedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Persisted player. Only id, grupo and nombre are stored columns; posicion, partner and tipoHum
 * are set for each game through setJugador.
 */
@DatabaseTable(tableName = "jugadores")
public class Jugador extends Mano {

	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField(canBeNull = false, columnName = "grupo")
	public int grupo;

	@DatabaseField(columnName="nombre", width = 25)
	public String	nombre;
	protected String posicion;

	protected boolean tipoHum;
	protected Random randomGenerator = new Random();

	Jugador() {
		// empty constructor for ORMLite
		super();
	}

	protected String partner;

	/**
	 * "Sur" and "Norte" share group 1 and every other name goes to group 2, so the two groups are
	 * the two partnerships.
	 */
	public Jugador(String nombre) {
		if (nombre.equals("Sur") || nombre.equals("Norte")) {
			grupo = 1;
		} else {
			grupo = 2;
		}

		this.nombre = nombre;
	}

	/**
	 * The partner is the opposite seat: S with N, O with E. Any other pos leaves partner
	 * unchanged, which is null on a fresh player.
	 */
	public void setJugador(boolean tip, String pos) {
		tipoHum = tip;
		posicion = pos;
		if (posicion.equals("S"))
			partner = "N";
		else if (posicion.equals("O"))
			partner = "E";
		else if (posicion.equals("N"))
			partner = "S";
		else if (posicion.equals("E"))
			partner = "O";
	}

	/**
	 * Clears acuse and the first-of-basa mark left from an earlier turno, and records the card in
	 * the contenedor table. A failed insert is only printed, and the card stays in the hand.
	 */
	public void recibeCarta(Carta crt) {
		crt.setJugador(posicion);
		crt.acuse = false;
		crt.inicioMano = false;
		lMano.add(crt);
		
		try {
			BriscaOGLStartScreen.contenedorDao.create(new Contenedor(this,crt));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replay path: there is no database write, and acuse keeps its loaded value.
	 */
	public void recibeCartaRevision(Carta crt) {
		crt.setJugador(posicion);
		lMano.add(crt);
	}

	/**
	 * Always true when tot is 10 or at least 21. Below 21 it is false for tot under 12, over 19 or
	 * equal to 18, and true for 15 with cic 3. Otherwise it is true only when mods and tot have
	 * the same parity: tot 14 with mods 4 gives true, tot 13 with mods 4 gives false.
	 */
	private boolean tieneElTres(int tot, int cic, int mods) {
		boolean tiene3;

		tiene3 = true;
		if (tot != 10 && tot < 21) {
			if (tot < 12 || tot > 19 || tot == 18) {
				tiene3 = false;
			} else if (tot == 15 && cic == 3) {
			} else if (mods % 2 == tot % 2) {
			} else {
				tiene3 = false;
			}
		}

		return tiene3;
	}

	/**
	 * Only a non-human player picks and plays a card here. The return value is tipoHum, so true
	 * means the play is left to the human.
	 */
	public boolean decideJugar(Basa jugadas) {

		if (!tipoHum) {
			String tr = Juego.getJuego().getTurno().triunfo;

			/**
			 * Hay dos casos: A- es la primera en jugar de la mano, B- no es la
			 * primera en jugar de la mano
			 */

			if (jugadas.crt_jugadas.isEmpty()) {
				// Caso A

				/*
				 * Datos por pinta: 0) Cantidad de cartas mas puntos en la mano
				 * 1) Tiene el tres 1 si o 0 no 2) Id carta como alcantarilla
				 * 3) Id carta como mete_me 4) Id otra carta cualquiera
				 * 5) Es triunfo 1 si o no 0
				 */

				String ptaAnt = "";
				int idPta = 0;
				// One row per run of the same pinta, at most four rows. lMano must keep each pinta
				// contiguous: a new row starts whenever the pinta changes, and a fifth run would
				// overflow the array.
				float arraDts[][] = { { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 },
						{ 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 } };

				int totCrts = 0, totCrtsPts = 0, totPts = 0, histModNum = 0, idMnJugAl = 0, idMnJugMe = 0;
				for (int i = 0; i < lMano.size(); i++) {
					Carta crt = lMano.get(i);

					if (i > 0 && !crt.pinta.equals(ptaAnt)) {
						// puede tener el tres si es potencialmente cantador
						int idMnJugBa = i - 1; // cualquier carta es opcional
						
						// Run score is the card count plus the points, e.g. three cards worth 11,
						// 0 and 2 score 3 + 13 = 16.
						arraDts[idPta][0] = totCrts + totPts;
						arraDts[idPta][1] = tieneElTres(totPts, totCrtsPts, histModNum) ? 1
								: 0;
						arraDts[idPta][2] = idMnJugAl;
						arraDts[idPta][3] = idMnJugMe;
						arraDts[idPta][4] = idMnJugBa;

						if (ptaAnt.equals(Juego.getJuego().getTurno().triunfo))
							arraDts[idPta][5] = 1;
						idPta++;
						idMnJugMe = 0; // mete_me
						idMnJugAl = 0; // alcantarilla
						histModNum = 0;
						totPts = 0;
						totCrtsPts = 0;
						totCrts = 0;
					}

					totPts += crt.puntaje;
					totCrts++;
					if (crt.puntaje > 0)
						totCrtsPts++;

					// Adds the points of the second and third point-carrying cards only.
					// Zero-point cards leave the count unchanged and add nothing.
					if (totCrtsPts == 2 || totCrtsPts == 3)
						histModNum += crt.puntaje;

					if (crt.puntaje == 11)
						idMnJugAl = i;

					// Keeps the first zero-point card that follows points in the run. The value 0
					// also means unset, so the card at index 0 is never stored here or in
					// idMnJugAl.
					if (totPts > 0 && crt.puntaje == 0 && idMnJugMe == 0) {
						idMnJugMe = i;
					}

					ptaAnt = crt.pinta;
				}
				// Caso de la ultima pinta
				{
					// puede tener el tres si es potencialmente cantador
					int idMnJugBa = lMano.size() - 1; // cualquier carta
																						// es opcional

					arraDts[idPta][0] = totCrts + totPts;
					arraDts[idPta][1] = tieneElTres(totPts, totCrtsPts, histModNum) ? 1
							: 0;
					arraDts[idPta][2] = idMnJugAl;
					arraDts[idPta][3] = idMnJugMe;
					arraDts[idPta][4] = idMnJugBa;
					if (ptaAnt.equals(Juego.getJuego().getTurno().triunfo))
						arraDts[idPta][5] = 1;
				}
				// buscar la pinta sin triunfo que tenga más cartas.
				// cuidado con el caso que queden triunfos nomas.
				int mayorId = -1;
				int aJugar = 0;
				int idPtaAjugar=0;
				for (int i = 0; i < arraDts.length; i++) {
					// Only non-trump runs compete (an unused row scores 0), and a run must score
					// strictly higher to replace the current one, so a tie keeps the earlier pinta.
					// When no run qualifies, aJugar stays 0 and the first card is led.
					if (arraDts[i][5] == 0 && arraDts[i][0] > 0 && (mayorId == -1 || arraDts[i][0] > arraDts[mayorId][0])) {
						mayorId = i;
						// Every branch ends in the same order: column 2 if nonzero, else column 3
						// if nonzero, else column 4.
						if (arraDts[mayorId][1] == 1 && arraDts[mayorId][2] > 0){
							// tiene el tres y tiene alcantarilla
							aJugar = (int) arraDts[mayorId][2];
							idPtaAjugar = mayorId;
						}
						else if (arraDts[mayorId][1] == 0){
							if (arraDts[mayorId][2] > 0){
								aJugar = (int) arraDts[mayorId][2];
								idPtaAjugar = mayorId;
							}
							else if (arraDts[mayorId][3] > 0){
								aJugar = (int) arraDts[mayorId][3];
								idPtaAjugar = mayorId;
							}
							else{
								aJugar = (int) arraDts[mayorId][4];
								idPtaAjugar = mayorId;
							}
						}
						else if (arraDts[mayorId][3] > 0){
							aJugar = (int) arraDts[mayorId][3];
							idPtaAjugar = mayorId;
						}
						else{
							aJugar = (int) arraDts[mayorId][4];
							idPtaAjugar = mayorId;
						}						
					}
				}
				//Solo si no se jugó un as antes.
				//No tener una carta con cero puntos o
				// si no se jugó un as se puede tirar la aclantarilla
				if (lMano.get(aJugar).puntaje == 10 && (int) arraDts[idPtaAjugar][2]==0 && !Juego.getJuego().getTurno().seJugoAs(lMano.get(aJugar).pinta)){
					for (int i = 0; i < arraDts.length; i++){
						for (int j = 2; j<=4;j++){
							// Only a card of a used row: 0 in columns 2 and 3 means unset.
							if ((int) arraDts[i][j]!= aJugar && arraDts[i][0] > 0 && (j == 4 || arraDts[i][j] > 0)){
								if (lMano.get((int) arraDts[i][j]).puntaje != 10 || (lMano.get((int) arraDts[i][j]).puntaje == 10 && ((int) arraDts[i][2]>0 || Juego.getJuego().getTurno().seJugoAs(lMano.get((int) arraDts[i][j]).pinta))) ){
									aJugar = (int) arraDts[i][j];
									i=arraDts.length;
									j=5;
								}
							}
						}
					}
				}
				jugadas.setCartaBasa(lMano.get(aJugar),true);
				lMano.remove(lMano.get(aJugar));
			} else {
				// Caso B
				ArrayList<Carta> mismaPinta = new ArrayList<Carta>();
				ArrayList<Carta> triunfos = new ArrayList<Carta>();
				ArrayList<Carta> resto = new ArrayList<Carta>();
				Carta primera = null;
				// Only the first card of the current basa is used; it fixes the led pinta.
				for (int i = 0; i < Juego.getJuego().getTurno().getBasa().crt_jugadas
						.size(); i++) {
					if (i == 0) {
						primera = Juego.getJuego().getTurno().getBasa().crt_jugadas
								.get(i);
					}
				}
				// Cards of the led pinta go to mismaPinta only when that pinta is not trump. When
				// trump is led, the matching cards fall into triunfos.
				for (int i = 0; i < lMano.size(); i++) {
					Carta crt = lMano.get(i);
					if (primera.pinta.equals(crt.pinta)
							&& !primera.pinta.equals(tr)) {
						mismaPinta.add(crt);
					} else if (tr.equals(crt.pinta)) {
						triunfos.add(crt);
					} else {
						resto.add(crt);
					}
				}

				if (mismaPinta.size() > 0) {
					// Descending jerarquia: index 0 is the highest card and the last index is the
					// lowest.
					Collections.sort(mismaPinta, new ordJerarquiaDSC());
					if (jugadas.ganadora.Jugador.equals(partner)) {
						// With the partner winning, the highest card is given. The exception is a
						// 10-point top card with other cards left and seJugoAs false; then the
						// second card is given.
						if (mismaPinta.get(0).puntaje == 10
								&& mismaPinta.size() > 1
								&& !Juego.getJuego().getTurno()
										.seJugoAs(mismaPinta.get(0).pinta)) {
							// si es un as trata de no perder la carta
							jugadas.setCartaBasa(
									mismaPinta.get(1), true);
							lMano.remove(mismaPinta.get(1));
						} else {
							// tiro la mayor
							jugadas.setCartaBasa(mismaPinta.get(0),
									true);
							lMano.remove(mismaPinta.get(0));
						}
					} else if (!jugadas.ganadora.pinta.equals(tr)) {
						boolean cargo = false;
						// Scanning from the lowest card upward plays the cheapest card that beats
						// the winner. If none does, the lowest card goes.
						for (int i = mismaPinta.size() - 1; i >= 0; i--) {
							if (mismaPinta.get(i).jerarquia > jugadas.ganadora.jerarquia) {
								jugadas.setCartaBasa(
										mismaPinta.get(i), true);
								lMano.remove(mismaPinta.get(i));
								cargo = true;
								break;
							}
						}
						if (!cargo) {
							jugadas.setCartaBasa(mismaPinta
									.get(mismaPinta.size() - 1),true);
							lMano.remove(mismaPinta.get(mismaPinta.size() - 1));
						}

					} else {
						// la ganadora es el triunfo
						// trata de salvar las cartas mas chicas
						jugadas.setCartaBasa(mismaPinta
								.get(mismaPinta.size() - 1),true);
						lMano.remove(mismaPinta.get(mismaPinta.size() - 1));
					}
				} else if (triunfos.size() > 0) {
					Collections.sort(triunfos, new ordJerarquiaDSC());
					if (jugadas.ganadora.Jugador.equals(partner)) {
						// Tengo triunfos y la pinta original no es triunfo
						if (!primera.pinta.equals(tr) && resto.size() > 0) {

							// tengo cartas de descarte
							// descarta la carta de mayor puntaje no importando
							// la pinta
							Collections.sort(resto, new ordPuntosDSC());
							jugadas.setCartaBasa(resto.get(0),true);
							lMano.remove(resto.get(0));
						} else {
							jugadas.setCartaBasa(triunfos
									.get(triunfos.size() - 1), true);
							lMano.remove(triunfos.get(triunfos.size() - 1));
						}

					} else if (jugadas.ganadora.pinta.equals(tr)) {
						// si la carta ganadora es triunfo
						boolean cargo = false;
						// Plays the cheapest trump that beats the winning trump. Otherwise it
						// discards the lowest-point loose card, or the lowest trump when trump was
						// led or no loose card is left.
						for (int i = triunfos.size() - 1; i >= 0; i--) {
							if (triunfos.get(i).jerarquia > jugadas.ganadora.jerarquia) {
								jugadas.setCartaBasa(triunfos.get(i),true);
								lMano.remove(triunfos.get(i));
								cargo = true;
								break;
							}
						}
						if (!cargo) {
							if (!primera.pinta.equals(tr)
									&& resto.size() > 0) {
								// si tengo cartas de descarte
								// descarta la carta de menor puntaje
								Collections.sort(resto, new ordPuntosASC());
								jugadas.setCartaBasa(resto.get(0), true);
								lMano.remove(resto.get(0));
							} else {
								jugadas.setCartaBasa(triunfos
										.get(triunfos.size() - 1),true);
								lMano.remove(triunfos.get(triunfos.size() - 1));
							}
						}
					} else {
						// la ganadora es una pinta diferente al triunfo
						jugadas.setCartaBasa(triunfos
								.get(triunfos.size() - 1),true);
						lMano.remove(triunfos.get(triunfos.size() - 1));
					}

				} else {
					// no tengo triunfos
					if (resto.size() > 0) {
						Collections.sort(resto, new ordJerarquiaASC());
						jugadas.setCartaBasa(resto.get(0), true);
						lMano.remove(resto.get(0));
					}
				}
			}
		}

		return tipoHum;
	}

	/**
	 * The comparators subtract small card values, so the difference cannot overflow. The ASC
	 * variants swap the parameter names, which makes them ascending. These are non-static inner
	 * classes and need a Jugador instance.
	 */
	public class ordPuntosDSC implements Comparator<Object> {

		public ordPuntosDSC() {
		}

		@Override
		public int compare(Object uno, Object dos) {
			return ((Carta) dos).puntaje - ((Carta) uno).puntaje;
		}
	}

	public class ordPuntosASC implements Comparator<Object> {

		public ordPuntosASC() {
		}

		@Override
		public int compare(Object dos, Object uno) {
			return ((Carta) dos).puntaje - ((Carta) uno).puntaje;
		}
	}

	public class ordJerarquiaDSC implements Comparator<Object> {

		public ordJerarquiaDSC() {
		}

		@Override
		public int compare(Object uno, Object dos) {
			return ((Carta) dos).jerarquia - ((Carta) uno).jerarquia;
		}
	}

	public class ordJerarquiaASC implements Comparator<Object> {

		public ordJerarquiaASC() {
		}

		@Override
		public int compare(Object dos, Object uno) {
			return ((Carta) dos).jerarquia - ((Carta) uno).jerarquia;
		}
	}

	/**
	 * Prints only the persisted fields.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(this.id);
		sb.append(", ").append("nombre=").append(this.nombre);
		sb.append(", ").append("grupo=").append(this.grupo);
		return sb.toString();
	}
}
