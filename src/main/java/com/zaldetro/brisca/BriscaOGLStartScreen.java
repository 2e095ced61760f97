/*
 * Runs one card-game screen as a state machine over EstadoJuego. update reads touch events and
 * hands them to the handler for the current state, and present draws a background batch and then
 * an item batch for that same state, so the two share the estado field. The game itself lives in
 * the Juego singleton, and this screen reads and advances its turn, basa and hands. Some state
 * changes happen while drawing: dibujaPausaJugadasUI returns to Corriendo after a delay, and
 * dibujaStopJugadaUI plays the card chosen in updateStopJugada, so update and present must both
 * run each frame. resume must run before present, because it creates glGraphics and batcher.
 */
package com.zaldetro.brisca;

import android.content.Intent;

import com.badlogic.androidgames.framework.Game;
import com.badlogic.androidgames.framework.Input;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.gl.AnimMano;
import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.badlogic.androidgames.framework.gl.FPSCounter;
import com.badlogic.androidgames.framework.gl.ParticleSystem;
import com.badlogic.androidgames.framework.gl.SpriteBatcher;
import com.badlogic.androidgames.framework.impl.GLGame;
import com.badlogic.androidgames.framework.impl.GLGraphics;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.zaldetro.brisca.bd.Contenedor;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Juego;
import com.zaldetro.brisca.elem.Jugador;
import com.zaldetro.brisca.elem.Turno;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class BriscaOGLStartScreen extends Screen {
	/**
	 * Inicia and Listo show the score table with buttons, Corriendo resolves game logic without
	 * using touches, PausaJugadas waits Assets.tmJugadas seconds, StopJugada waits for the
	 * player's card, Pausado resumes on any touch, and GameOver offers a new game.
	 */
	enum EstadoJuego {
		Inicia, Listo, Corriendo, PausaJugadas, StopJugada, Pausado, GameOver
	}
	
	GLGraphics glGraphics;
	SpriteBatcher batcher;
	
	FPSCounter fpsCounter;
	
	EstadoJuego estado;

	/**
	 * Static, so it outlives screen instances. Each entry is one row per turn: [0] holds group 1
	 * and [1] holds group 2, each as "brisca|monos|bonus|acuse|total|", and the three score
	 * screens draw it.
	 */
	private static ArrayList<String[]> pts = new ArrayList<String[]>();
	/**
	 * Starts true, so the first resume resets the game and opens in Inicia. finalizoTurno sets it
	 * from puntajes, and it is cleared once the reset is done.
	 */
	private static boolean reseteoJuego = true;
	
	//touch
	long clickStartTime; //para demorar el primer click luego de pausa entre basas
	float clickDeltaTime; //para demorar el primer click luego de pausa entre basas
	
	long stopJuega; //para demorar el acuse
	float stopDeltaTime;
	
	/**
	 * Read only by dibujaPausaJugadasUI, which compares the elapsed seconds against
	 * Assets.tmJugadas.
	 */
	long pausaEntreJugadas; //para demorar entre jugadas com de base
	float pausaDeltaTime;
	
	//mano cartas, jugable y triunfo
	public int incr = 0;
	/**
	 * Origin of the south hand layout. Drawing and the hit test in updateStopJugada both start
	 * here, so moving it moves the drawn cards and their touch areas together.
	 */
	public float posx = 24f;
	public float posy = 98f;
	public float espacio = 1f;	
	/**
	 * Index in the south hand picked by touch, with -1 meaning none. updateStopJugada sets it and
	 * dibujaStopJugadaUI consumes it and resets it to -1.
	 */
	int jugada = -1;	
	/**
	 * Scratch reference that several loops overwrite. Its value means nothing between calls.
	 */
	public Carta crt = null;
	/**
	 * While true, cartasJugadas shows the basa just completed instead of the current one. It is
	 * set when south wins a basa and cleared once south plays.
	 */
	boolean aguantaJugadas = false;
	
	/**
	 * Static handles filled by the constructor. They stay null if the helper throws SQLException.
	 */
	public static Dao<Juego, Integer> juegoDao;
	public static Dao<Turno, Integer> turnoDao;
	public static Dao<Contenedor, Integer> contenedorDao;
	public static Dao<Jugador, Integer> jugadorDao;
	
	/**
	 * Reused builders for the score strings. puntajes runs its queries only while sbPtsGpo1 is
	 * empty, and every use clears both builders afterwards.
	 */
	private StringBuilder sbPtsGpo1 = new StringBuilder();
	private StringBuilder sbPtsGpo2 = new StringBuilder();
	
	//triunfo a pie
	private boolean triunfoArriba = true;
	
	//fuegos artificiales
	private boolean fuegosArtif = false; 
	/**
	 * Particle systems currently bursting. Dead ones move to porExplotar, and present moves them
	 * back one at a time.
	 */
	ArrayList<ParticleSystem> explotando = new ArrayList<ParticleSystem>();
	ArrayList<ParticleSystem> porExplotar = new ArrayList<ParticleSystem>();
	/**
	 * Zero means the fireworks clock has not started. Otherwise it holds the nanoTime of the last
	 * launch.
	 */
	private long iniciaTmExplosion = 0;
	/**
	 * Seconds to wait before the next launch. The first wait is 3, and later waits are redrawn in
	 * the range 0 to 5.
	 */
	private float randTmNueExpl = 3f;
	private float deltaNuevaExplosion;
	Random gen = new Random();
	
	//analytics
	Tracker t;
	
	public Dao<Carta, Integer> cartaDao;

	// Constructor
	public BriscaOGLStartScreen(Game game) {
		// Starts with one live particle system and five waiting ones. If fetching a DAO throws,
		// the stack trace is printed and the remaining DAO fields stay unset.
		super(game);
		
		t = ((GLGame)game).getTracker(GLGame.TrackerName.APP_TRACKER);

		explotando.add(new ParticleSystem(0.5f, 0f, 0f));
		explotando.get(0).systemAlive = true;
	
		porExplotar.add(new ParticleSystem(0.5f, 0f, 0f));
		porExplotar.add(new ParticleSystem(0.5f, 0.5f, 0f));
		porExplotar.add(new ParticleSystem(0.5f, 0.5f, 0f));
		porExplotar.add(new ParticleSystem(0f, 0f, 0.5f));
		porExplotar.add(new ParticleSystem(0f, 0f, 0.5f));
			
	    try {
	    	cartaDao = ((GLGame)game).getHelper().getCartasDataDao();
	    	juegoDao = ((GLGame)game).getHelper().getJuegosDataDao();
	    	turnoDao = ((GLGame)game).getHelper().getTurnosDataDao();
	    	contenedorDao = ((GLGame)game).getHelper().getContenedorDataDao();
	    	jugadorDao = ((GLGame)game).getHelper().getJugadoresDataDao();
		
	    } catch (SQLException e) {
	        e.printStackTrace();
	    }
		
	}
	
	@Override
	public void update (float deltaTime) {
		// The state checks that follow are separate ifs in enum order, not else-ifs. A handler
		// that moves estado to a later state lets that state's handler run in the same frame with
		// the same events: Inicia becoming Corriendo runs updateCorriendo at once. While estado is
		// still null, before resume, no handler runs.
		List<Input.TouchEvent> events = game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();
		
		//estado.Inicia
		if (estado == EstadoJuego.Inicia)
			updateInicia(events);
		
		//estado Listo
		if (estado == EstadoJuego.Listo) 
			updateListo(events);		

		//estado.Corriendo
		if (estado == EstadoJuego.Corriendo)
			updateCorriendo(events, deltaTime);
		
		//estado.PausaJugadas
		if (estado == EstadoJuego.PausaJugadas) 
			updatePausaJugadas(events);
		
		//estado.StopJugada
		if (estado == EstadoJuego.StopJugada) 
			updateStopJugada(events);
		
		//estado.Pausado
		if (estado == EstadoJuego.Pausado)
			updatePausado(events);
		
		
		//estado.GameOver
		if (estado == EstadoJuego.GameOver)
			updateGameOver(events);
			
	}
	
	/**
	 * The start button is centered at 106,125 and measures 70 by 32, matching dibujaIniciaUI.
	 */
	private void updateInicia (List<Input.TouchEvent> events) {
		int len = events.size();
		for(int i = 0; i < len; i++) {
			Input.TouchEvent event = events.get(i);
			if(event.type == Input.TouchEvent.TOUCH_UP) {
				if(inBounds(event, 106f, 125f, 70, 32)) {
					triunfoArriba = true;
					fuegosArtif = false;
					
					// If no game is active, a deck is dealt with setMaso, started with
					// iniciaJuego(1) and saved. Otherwise a new turn is opened only when the
					// current one is not active.
					if (Juego.getJuego().estado != 1) {
						Juego.getJuego().setMaso(cartaDao);
						Juego.getJuego().iniciaJuego(1);
						
						try {
							juegoDao.update(Juego.getJuego());
							
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
					} else {
						if (Juego.getJuego().getTurno().estado != 1)
							Juego.getJuego().setTurno();
					}				
					
					//inicio nueva partida
					estado = EstadoJuego.Corriendo;
					clickStartTime = System.nanoTime();
					Assets.sendEventAnalytics(t, 
							((GLGame)game).getString(R.string.catButton),
							((GLGame)game).getString(R.string.actIniciar), 
							"Se inicia juego");
					
					// Ends the loop, so later events in the same batch are ignored after the game
					// starts.
					break;
				}
			}
		}	
	}

	private void updateListo (List<Input.TouchEvent> events) {
		int len = events.size();
		// Touches within 0.5 s of the last clickStartTime are ignored, so the tap that ended a
		// previous state cannot also press a button here.
		float clickDeltaTime = (System.nanoTime() - clickStartTime) / 1000000000.0f;
		for(int i = 0; i < len; i++) {
			if (clickDeltaTime > 0.5f) {
				Input.TouchEvent event = events.get(i);
				if(event.type == Input.TouchEvent.TOUCH_UP) {
					// Left button: sets GLGame.screenNum to 3 and opens the BriscaOGLGame activity
					// to review games.
					if(inBounds(event, 64f, 66f, 82, 32)) {
						try {
							GLGame.screenNum = 3;
							((GLGame)game).startActivity(new Intent((GLGame)game, Class.forName("com.zaldetro.brisca.BriscaOGLGame")));
							
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						
						Assets.sendEventAnalytics(t, 
								((GLGame)game).getString(R.string.catButton),
								((GLGame)game).getString(R.string.actRevisar), 
								"Se va a revisar juegos");
						
						return;
					}
					
					// Right button, at 148,66: continues with the same start-or-resume logic as
					// updateInicia.
					if(inBounds(event, 148f, 66f, 82, 32)) {
						triunfoArriba = true;
						fuegosArtif = false;
						
						if (Juego.getJuego().estado != 1) {
							Juego.getJuego().setMaso(cartaDao);
							Juego.getJuego().iniciaJuego(1);
							
							try {
								juegoDao.update(Juego.getJuego());
								
							} catch (SQLException e) {
								e.printStackTrace();
							}
							
						} else {
							if (Juego.getJuego().getTurno().estado != 1)
								Juego.getJuego().setTurno();
						}				

						estado = EstadoJuego.Corriendo;
						clickStartTime = System.nanoTime();
						Assets.sendEventAnalytics(t, 
								((GLGame)game).getString(R.string.catButton),
								((GLGame)game).getString(R.string.actContinuar), 
								"Se continua el juego");
						
						break;
					}
					
				}
			}
		}
	}
	
	private void updateCorriendo (List<Input.TouchEvent> events, float deltaTime) {
		// Replays every card on the table through setGanadora in play order, and jugo ends up as
		// the owner of the last non-null card.
		for (int i=0; i < Juego.getJuego().getTurno().getBasa().crt_jugadas.size(); i++) {
			crt = Juego.getJuego().getTurno().getBasa().crt_jugadas.get(i);
			
			if (crt != null) {
				Juego.getJuego().getTurno().setGanadora(crt);
				Juego.getJuego().getTurno().jugo = crt.Jugador;
			}
			
		}
		
		// A turn with estado other than 1 is over, so control goes back to Listo.
		if (Juego.getJuego().getTurno().estado == 1) { //estado turno
			//fin basa
			if (Juego.getJuego().getTurno().getBasa().completaTurno) {
				// Records the number of basas in this turn on the game before the winner is
				// settled.
				Juego.getJuego().turno = Juego.getJuego().getTurno().getBasas().size();
				
				String ganador = Juego.getJuego().getTurno().determGanBasa(); //determina ganador
				
				// If the winner still holds cards, the next basa starts. If the winner's hand is
				// empty, the turn ends and is scored through finalizoTurno(true).
				if (Juego.getJuego().getJug(ganador).lMano.size() > 0) {
					//quedan cartas en la mano
					
					if (!ganador.equals("S")) {
						//gano una maquina: elige su jugada
						Juego.getJuego().getJug(ganador).decideJugar(Juego.getJuego().getTurno().getBasa(Juego.getJuego().getTurno().getBasas().size()-1));
						// A machine winner first picks its lead and checks its own acuse. If the
						// winner is E or O, the opposite seat, O or E, also checks. When N wins,
						// only N checks.
						Juego.getJuego().acuse(ganador, ganador); //miran por un acuse de triunfo y lo realizan
		
						//maquina del frente mira acuse de triunfo y se retira
						if (!ganador.equals("N"))
							Juego.getJuego().acuse((ganador.equals("E") ? "O" : "E"), ganador);
						
						estado = EstadoJuego.PausaJugadas;
						pausaEntreJugadas = System.nanoTime(); //setea el tiempo de ref
						
					} else {
						//gano el jugador: es su turno
						aguantaJugadas = true;
						estado = EstadoJuego.StopJugada;
						stopJuega = System.nanoTime(); //setea el tiempo de ref
	
					}
						
				} else {
					//es final de la mano
					finalizoTurno(true);
				}											
					
			} else {
				//NO completo la mano, sigue basa
				if (Juego.getJuego().juega()) {
					//es turno de gp1, 
					estado = EstadoJuego.StopJugada;
					stopJuega = System.nanoTime(); //setea el tiempo de ref
					
				} else {
					//es turno gp2: decide juego despues de ver acuse
					estado = EstadoJuego.PausaJugadas;
					pausaEntreJugadas = System.nanoTime(); //setea el tiempo de ref
					
				}
				
			}
				
		} else 
			estado = EstadoJuego.Listo;
		
	}
	
	/**
	 * Marks the turn as ended with a timestamp and saves it. When puntaje is true, puntajes
	 * rebuilds the score rows and may end the game, and the turn is saved again because puntajes
	 * writes gpoganador. If a save throws, estado stays unchanged.
	 */
	public void finalizoTurno (boolean puntaje) {
		Juego.getJuego().getTurno().estado = 0; //fin del turno
		Juego.getJuego().getTurno().fecha_actualizacion = System.currentTimeMillis();
		
	    try {
	    	//actualiza turno
			turnoDao.update(Juego.getJuego().getTurno());
				
			if (puntaje) {
				ptsSetZero();
					
				//si true se resetea el juego
				reseteoJuego = puntajes();
					
				//actualiza turno
				turnoDao.update(Juego.getJuego().getTurno());
				
				if (reseteoJuego) {
					//fin juego
					estado = EstadoJuego.GameOver;

					return;		
				}
			}
			//vuelve al estado listo
			estado = EstadoJuego.Listo;
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Only the acuse button and hiding the trump are handled here. Leaving this state happens in
	 * dibujaPausaJugadasUI after the delay.
	 */
	private void updatePausaJugadas(List<Input.TouchEvent> events) {
		int len = events.size();
		
		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = events.get(i);
			
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				// South's acuse is checked against N, against south itself and from N against
				// south, in that order.
				if (inBounds(event, 182f, 150f, 48, 48)) { //acuse			

					//las maquinas miran acuse de triunfo, etc...
					Juego.getJuego().acuse("S", "N");
					Juego.getJuego().acuse("S", "S"); //propia basa se acusa de ganada
					Juego.getJuego().acuse("N", "S");
					
					//TODO: si acusa ganada lo podria diferir para que la maquina lo mire
					
					return;
										
				} else if (Juego.getJuego().getTurno().crtTriunfo.Jugador.equals("S")) {
					// The trump card lying on the deck can be tapped only when south holds it and
					// more than one basa exists. The tap hides it by clearing triunfoArriba.
					if (Juego.getJuego().getTurno().getBasas().size() > 1 && triunfoArriba) {
						
						if (inBounds(event, 24f, 293f, Carta.w, Carta.h)) { //triunfo sobre el mazo
							triunfoArriba = false;
							
							return;
						}
					}
				}
				
			}
		}
		
	}
	
	private void updateStopJugada (List<Input.TouchEvent> events) {
		float clickDeltaTime = (System.nanoTime() - clickStartTime) / 1000000000.0f;

		int len = events.size();
		for (int i = 0; i < len; i++) {
			// Waits 0.5 s after the last pick and ignores touches while an earlier pick has not
			// yet been played.
			if (clickDeltaTime > 0.5f && jugada == -1) { //demora entre jugadas
				Input.TouchEvent event = events.get(i);
				
				if (event.type == Input.TouchEvent.TOUCH_UP) {
					// In this state, hiding the trump also requires Assets.renuncio.
					if (Juego.getJuego().getTurno().getBasas().size() > 1 && triunfoArriba && Assets.renuncio) {
						if (Juego.getJuego().getTurno().crtTriunfo.Jugador.equals("S")) {
							
							if (inBounds(event, 24f, 293f, Carta.w, Carta.h)) { //triunfo sobre el mazo
								//es de triunfo
								triunfoArriba = false;
								
								return;
							}								
						}
					}					

					if (inBounds(event, 182f, 150f, 48, 48)) { //acuse			
						//las maquinas miran acuse de triunfo, etc...
						Juego.getJuego().acuse("S", "N");
						Juego.getJuego().acuse("S", "S");
						
						return;
					}
					
					float posXaux = posx;
					float posYaux = posy;
					
					//todas las cartas
					for (int j = 0; j < Juego.getJuego().getJug("S").lMano.size() && jugada == -1; j++) {
						if (inBounds(event, posXaux, posYaux, Carta.w, Carta.h)) {
							clickStartTime = System.nanoTime();
							jugada = j; //jugada del JUG1 en el indice j
							
							break;
						}

						if (j != 0 && j % 5 == 0) { //salto de fila
							posXaux = posx;
							posYaux = posy - (Carta.h + espacio);
															
						} else
							posXaux += ((Carta.w + espacio));
					
					}
				}
			}
			
		}
		
	}
	
	private void updatePausado(List<Input.TouchEvent> events) {
		// Any touch, of any type, resumes play.
		if (events.size() > 0) 
			estado = EstadoJuego.Corriendo;
		
	}
	
	/**
	 * Rebuilds pts from the database and reports whether the game is over. It returns false
	 * without querying when sbPtsGpo1 is not empty. ptsGpos[group][k] holds k=0 brisca, k=1 monos,
	 * k=2 the last-basa bonus, k=3 acuse and k=4 the total, with group index grupo-1.
	 */
	protected boolean puntajes () throws SQLException {
		String queryStr;
		String queryTri;
		int gano, acuse;
		String pinta;
		int grupo;
		int turno_id; 
		
		int ptsBrisca = 0;
		int ptsMonos = 0;
		int ptsAcuse = 0;
		
		int puntaje;
		int idbasa, idbasaAnt = 0; //antes para detectar primera basa y al cambio ir sumando
		int idturnoAnt = 0; // para saber cuando es nuevo juego y asi sumar puntos
		int idArr = 0;
		int gpoAcuse = -1; //para definir cual grupo acuso

		int patsGp1 = 0;
		int patsGp2 = 0;
		
		//limpio
		pts.clear();
		
		if (sbPtsGpo1.length() == 0) {
			//idBasa	gano	acuse	
			//pinta		puntaje	grupo
			queryStr = "SELECT a.idbasa, a.gano, a.acuse, b.pinta, b.puntaje, c.grupo, a.turno_id "
					+ "FROM contenedor a "
					+ "INNER JOIN cartas b ON a.cartas_id=b.id "
					+ "INNER JOIN jugadores c ON a.jugadores_id=c.id "
					+ "INNER JOIN turnos d ON a.turno_id=d.id "
					+ "WHERE d.juego_id=" + Juego.getJuego().id + " "
					+ "ORDER BY a.turno_id ASC, a.idbasa ASC, a.ordjuego ASC";	

			queryTri = "SELECT b.pinta "
					+ "FROM turnos a "
					+ "INNER JOIN cartas b ON a.idtriunfo=b.id "
					+ "WHERE a.id=";

			//en 2 partes pts[][x][] segun grupo, y pts[][][y] dlas distintas partes...
			int ptsGpos[][] = new int[2][5];
			String triunfo = null; //pinta de triunfo del turno
	
			GenericRawResults<String[]> rawResults = contenedorDao.queryRaw(queryStr);

			for (String[] resultArray: rawResults) {
				idbasa = Integer.parseInt(resultArray[0]);
				gano = Integer.parseInt(resultArray[1]);
				acuse = Integer.parseInt(resultArray[2]);
				pinta = resultArray[3];
				puntaje = Integer.parseInt(resultArray[4]);
				grupo = Integer.parseInt(resultArray[5]);
				turno_id = Integer.parseInt(resultArray[6]);

				// When the basa id changes, the finished basa's points go to idArr. idArr still
				// holds that basa's winner, because the current row's gano flag is only read
				// further down.
				if (idbasaAnt != 0 && (idbasaAnt != idbasa)) {
					//suma puntos al ganador de la basa anterior 
					//y empieza a sumar puntos al ganador actual
					ptsGpos[idArr][0] += ptsBrisca;
					ptsGpos[idArr][1] += ptsMonos;
					
					if (gpoAcuse > -1)
						ptsGpos[gpoAcuse][3] += ptsAcuse;
									
					ptsBrisca = 0;
					ptsMonos = 0;
					
					ptsAcuse = 0;
					gpoAcuse = -1;
				}
				
				// When the turn id changes, the last winner, idArr, gets the 10-point bonus. The
				// row is totaled, counted as a pata for the higher group (a tie counts for
				// neither), appended to pts, and the trump suit of the new turn is fetched.
				if (idturnoAnt != 0 && (idturnoAnt != turno_id)) {
					//suma puntos de juego al ganador
					ptsGpos[idArr][2] = 10;
					
					ptsGpos[0][4] = ptsGpos[0][0] + ptsGpos[0][1] + ptsGpos[0][2] + ptsGpos[0][3];
					ptsGpos[1][4] = ptsGpos[1][0] + ptsGpos[1][1] + ptsGpos[1][2] + ptsGpos[1][3];
					
					//toma estadistica de patas
					if (ptsGpos[0][4] > ptsGpos[1][4])
						patsGp1++;
					
					else if (ptsGpos[1][4] > ptsGpos[0][4])
						patsGp2++;
					
					pts.add(new String[2]);
					pts.get(pts.size() - 1)[0] = sbPtsGpo1.append(ptsGpos[0][0] + "|")
							.append(ptsGpos[0][1] + "|")
							.append(ptsGpos[0][2] + "|")
							.append(ptsGpos[0][3] + "|")
							.append(ptsGpos[0][4] + "|").toString();
					pts.get(pts.size() - 1)[1] = sbPtsGpo2.append(ptsGpos[1][0] + "|")
							.append(ptsGpos[1][1] + "|")
							.append(ptsGpos[1][2] + "|")
							.append(ptsGpos[1][3] + "|")
							.append(ptsGpos[1][4] + "|").toString();

										
					//siempre se actualiza el sizebuffstr
					sbPtsGpo1.delete(0, sbPtsGpo1.length());
					sbPtsGpo2.delete(0, sbPtsGpo2.length());
					
					//vuelve a 0
					ptsGpos[0][0] = ptsGpos[0][1] = ptsGpos[0][2] = ptsGpos[0][3] = ptsGpos[0][4] = 0;
					ptsGpos[1][0] = ptsGpos[1][1] = ptsGpos[1][2] = ptsGpos[1][3] = ptsGpos[1][4] = 0;
					
					//saca triunfo
					queryStr = queryTri + turno_id;
					GenericRawResults<String[]> rawResultsTri = turnoDao.queryRaw(queryStr);
					
					triunfo = rawResultsTri.getResults().get(0)[0];
					
				} else if (idturnoAnt == 0) { 
					//es el primero, saca triunfo
					
					queryStr = queryTri + turno_id;
					GenericRawResults<String[]> rawResultsTri = turnoDao.queryRaw(queryStr);
					
					triunfo = rawResultsTri.getResults().get(0)[0];
					
				}
				
				// Cards scoring 10 or more add 10 brisca points, and 11 also adds one mono.
				// Example: a basa of 11, 10, 4 and 0 gives brisca 20 and monos 1+4=5.
				if (puntaje >= 10) {
					//puntos de brisca, 3er as o superior
					ptsBrisca += 10;
					
					ptsMonos = (puntaje == 11) ? ptsMonos + 1 : ptsMonos;
								
				} else { //sino, monos
					ptsMonos = ptsMonos + puntaje;
					
				}				
				
				// An acuse is worth 40 in the trump suit and 20 otherwise, credited to the row's
				// group. Within one basa, a later acuse row overwrites an earlier one.
				if (acuse == 1) {
					//ver si acuso de triunfo
					ptsAcuse = (pinta.equals(triunfo)) ? 40 : 20;
					gpoAcuse = grupo - 1;
					
				}
				
				if (gano == 1) {
					//ganador de la mano
					idArr = grupo - 1;
					
				}
				
				idbasaAnt = idbasa; 
				idturnoAnt = turno_id;
				
			}
			
			//fin del for*, ultimo registro normal
			
			//brisca y monos
			ptsGpos[idArr][0] += ptsBrisca;
			ptsGpos[idArr][1] += ptsMonos;
			
			if (gpoAcuse > -1)
				ptsGpos[gpoAcuse][3] += ptsAcuse;
			
			//ultima tirada gana bonus
			ptsGpos[idArr][2] = 10;
			
			ptsGpos[0][4] = ptsGpos[0][0] + ptsGpos[0][1] + ptsGpos[0][2] + ptsGpos[0][3];
			ptsGpos[1][4] = ptsGpos[1][0] + ptsGpos[1][1] + ptsGpos[1][2] + ptsGpos[1][3];
	
			boolean capoteGp1 = false;
			boolean capoteGp2 = false;
			
			//toma estadistica de patas
			if (ptsGpos[0][4] > ptsGpos[1][4]) {
				patsGp1++;
				
				Juego.getJuego().getTurno().gpoganador = 1;
				
				//si es cero es capote
				if (ptsGpos[1][4] == 0)
					capoteGp1 = true;
				
			} else if (ptsGpos[1][4] > ptsGpos[0][4]) {
				patsGp2++;
			
				Juego.getJuego().getTurno().gpoganador = 2;
				
				//si es cero es capote
				if (ptsGpos[0][4] == 0)
					capoteGp2 = true;
				
			}
							
			pts.add(new String[2]);
			pts.get(pts.size() - 1)[0] = sbPtsGpo1.append(ptsGpos[0][0] + "|")
					.append(ptsGpos[0][1] + "|")
					.append(ptsGpos[0][2] + "|")
					.append(ptsGpos[0][3] + "|")
					.append(ptsGpos[0][4] + "|").toString();
			pts.get(pts.size() - 1)[1] = sbPtsGpo2.append(ptsGpos[1][0] + "|")
					.append(ptsGpos[1][1] + "|")
					.append(ptsGpos[1][2] + "|")
					.append(ptsGpos[1][3] + "|")
					.append(ptsGpos[1][4] + "|").toString();
			
			//siempre se actualiza el sizebuffstr
			sbPtsGpo1.delete(0, sbPtsGpo1.length());
			sbPtsGpo2.delete(0, sbPtsGpo2.length());
			
			//vuelve a 0
			ptsGpos[0][0] = ptsGpos[0][1] = ptsGpos[0][2] = ptsGpos[0][3] = ptsGpos[0][4] = 0;
			ptsGpos[1][0] = ptsGpos[1][1] = ptsGpos[1][2] = ptsGpos[1][3] = ptsGpos[1][4] = 0;
						
			rawResults.close();
			
			// The game ends on a capote or once either group reaches Juego.patas turns won.
			// Fireworks are set only when group 1 is the winner.
			if (capoteGp1 || capoteGp2) { //se acabo el juego
				if (capoteGp1)
					fuegosArtif = true;
				
				return true;
				
			} else if (patsGp1 >= Juego.getJuego().patas || patsGp2 >= Juego.getJuego().patas) { //se acabo el juego
				if (patsGp1 >= Juego.getJuego().patas)
					fuegosArtif = true;
				
				return true;
				
			}
			
		}
		
		return false;
	}
		
	private void updateGameOver(List<Input.TouchEvent> events) {
		int len = events.size();

		float clickDeltaTime = (System.nanoTime() - clickStartTime) / 1000000000.0f;
		// The 0.5 s guard is part of the loop condition, so early touches are skipped all
		// together.
		for(int i = 0; i < len && clickDeltaTime > 0.5f; i++) {
			Input.TouchEvent event = events.get(i);
			
			if(event.type == Input.TouchEvent.TOUCH_UP) {
				if(inBounds(event, 106f, 54f, 70, 32)) { //iniciar nuevo juego
	
					// Resets scores and the game only once per finished game, and clears the flag
					// so a later resume does not reset again.
					if (reseteoJuego) {
						ptsSetZero();
						Juego.resetJuego();
						
						//vuelve a setear el flag
						reseteoJuego = false;
					}
					
					triunfoArriba = true;
					fuegosArtif = false;
					
					if (Juego.getJuego().estado != 1) {
						Juego.getJuego().setMaso(cartaDao);
						Juego.getJuego().iniciaJuego(1);
						
						try {
							juegoDao.update(Juego.getJuego());
							
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
					} else {
						if (Juego.getJuego().getTurno().estado != 1)
							Juego.getJuego().setTurno();
					}				
					
					//inicio nueva partida
					estado = EstadoJuego.Corriendo;
					clickStartTime = System.nanoTime();
					Assets.sendEventAnalytics(t, 
							((GLGame)game).getString(R.string.catButton),
							((GLGame)game).getString(R.string.actIniciar), 
							"Luego de finalizado se inicia nuevo juego");
					
					break;
				}
				
			}
		}
		
	}
	
	
	@Override
	public void resume () {
		// Textures are reloaded here because pause disposes the background. The orthographic
		// projection puts the origin at the bottom-left with y growing upward, which is why
		// inBounds flips event.y.
		Assets.load((GLGame)game);
		glGraphics = ((GLGame)game).getGLGraphics();
		// The batcher holds up to 1000 sprites per batch.
		batcher = new SpriteBatcher(glGraphics, 1000);
		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glClearColor(0, 0xb200, 0, 1);  
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, glGraphics.getWidth(), 0, glGraphics.getHeight(), 1, -1);
		
		// estado is always set here, so a Pausado set by pause is replaced by Inicia or Listo on
		// return.
		if (reseteoJuego) {
			ptsSetZero();
			Juego.resetJuego();
			
			reseteoJuego = false;
			estado = EstadoJuego.Inicia;
			
		} else
			estado = EstadoJuego.Listo;
		
		Assets.sendScreenAnalytics(t, 
				((GLGame)game).getString(R.string.pathScrJuego));
		
	}
	
	@Override
	public void present (float deltaTime) {
		GL10 gl = glGraphics.getGL();
		
		// The first batch draws the panels from the background texture. The second draws the items
		// with alpha blending.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// first draw the background
		
		//background mano
		batcher.beginBatch(Assets.background);
		batcher.drawSprite(glGraphics.getWidth() / 2,
				glGraphics.getHeight() / 2,
				AreaVisible.w1,
				AreaVisible.h1,	
				Assets.backgroundRegion);
		
	    if (estado == EstadoJuego.Inicia)
	    	dibujaFndIniciaUI();
	    	
	    if (estado == EstadoJuego.Listo) 
	    	dibujaFndListoUI();
	    
	    if (estado == EstadoJuego.Corriendo)
	    	dibujaFndCorriendoUI();
	    
	    if (estado == EstadoJuego.PausaJugadas)
	    	dibujaFndPausaJugadasUI();
	    
	    if (estado == EstadoJuego.StopJugada) 
	    	dibujaFndStopJugadaUI();
	    	    
	    if (estado == EstadoJuego.Pausado)
	    	dibujaFndPausadoUI();
	    
	    if (estado == EstadoJuego.GameOver)
	    	dibujaFndGameOverUI();
	    
		batcher.endBatch();
		// second draw the items
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		batcher.beginBatch(Assets.items);
		
	    if (estado == EstadoJuego.Inicia)
	    	dibujaIniciaUI();
	 
	    if (estado == EstadoJuego.Listo)
	    	dibujaListoUI();
	    
	    if (estado == EstadoJuego.Corriendo)
	    	dibujaCorriendoUI();
	    
	    if (estado == EstadoJuego.PausaJugadas)
	    	dibujaPausaJugadasUI();
	    
	    if (estado == EstadoJuego.StopJugada) 
	    	dibujaStopJugadaUI();

	    if (estado == EstadoJuego.Pausado)
	    	dibujaPausadoUI();
	    
	    if (estado == EstadoJuego.GameOver)
	    	dibujaGameOverUI();
		
		batcher.endBatch();
		
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
	    // Fireworks are drawn after both batches, with texturing already disabled.
	    if (fuegosArtif) { //CAPOTE!!
	    	if (iniciaTmExplosion == 0)
	    		iniciaTmExplosion = System.nanoTime(); //tiempo inicial
	    	
	    	deltaNuevaExplosion = (System.nanoTime() - iniciaTmExplosion) / 1000000000.0f;
	    	// Each live system is advanced and drawn, and any that has died moves to porExplotar
	    	// for reuse.
	    	for (int i = 0; i < explotando.size(); i++) {
	    		explotando.get(i).update();
	    		explotando.get(i).draw(gl);
	    		
	    		if (explotando.get(i).systemAlive == false) {
	    			porExplotar.add(explotando.get(i));
	    			explotando.remove(explotando.get(i));
	    	
	    		}
	    	}
	    	
	    	// A new system starts after a random delay of 0 to 5 s. The first delay is 3 s.
	    	// With every system still bursting, the new one waits until one has died.
	    	if (deltaNuevaExplosion > randTmNueExpl && !porExplotar.isEmpty()) {
	    		Collections.shuffle(porExplotar);
	    		explotando.add(porExplotar.get(0));
	    		explotando.get((explotando.size() - 1)).revive();
	    		porExplotar.remove(porExplotar.get(0));
	    		
	    		iniciaTmExplosion = System.nanoTime();

	    		randTmNueExpl = gen.nextFloat() * 5f;
	    	}   
	    }
		
	}
	
	private void dibujaFndIniciaUI() {
		Assets.pxDarkV.dibuja(batcher, 107f, 283f, 213, 74);
		
	}
	
	/**
	 * Draws the pts rows with group 2 above group 1. yp grows by 10 per string and incr by 45 per
	 * turn, so turn 0 lands at 215 and 225, turn 1 at 190 and 200, and turn 2 at 165 and 175, each
	 * turn 25 lower.
	 */
	private void dibujaIniciaUI() {
		patasGrande(batcher);
		
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.titPts), 18f, 235f);
		
		int yp = 215;
		int incr = 0;
		String[] strPts;
		
		for (int i=0; i < pts.size(); i++) {
			
			for (int j = pts.get(i).length - 1; j >= 0; j--) {
				strPts = pts.get(i)[j].split("\\|");
				
				Assets.font.dibuja(batcher, strPts[0], 18f, yp - incr);
				Assets.font.dibuja(batcher, strPts[1], 62f, yp - incr);
				Assets.font.dibuja(batcher, strPts[2], 102f, yp - incr);
				// The acuse and total columns shift 10 to the right for the "es" language.
				Assets.font.dibuja(batcher, strPts[3], Assets.lang.equals("es") ? 140 : 130, yp - incr);
				Assets.font.dibuja(batcher, strPts[4], Assets.lang.equals("es") ? 184 : 174, yp - incr);
				
				yp = yp + 10;
				
			}
			
			incr += 45;
			
		}		
		
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.msgInicio), Assets.lang.equals("es") ? 55 : 70, 160f);
		
		// Drawn at the same center and size that updateInicia tests for the start button.
		Assets.gradBtn.dibuja(batcher, 106f, 125f, 70, 32);
		
		Assets.biselBtn.dibuja(batcher, 71f, 125f, 2, 32);
		Assets.biselBtn.dibuja(batcher, 140f, 125f, 2, 32);
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.btnPtsIni), 95f, 125f);
		
	}
	
	private void dibujaFndListoUI() {
		Assets.pxDarkV.dibuja(batcher, 107f, 283f, 213, 74);
		
	}

	private void dibujaListoUI() {
		patasGrande(batcher);
		
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.titPts), 18f, 235f);
		
		int yp = 215;
		int incr = 0;
		String[] strPts;
		
		for (int i=0; i < pts.size(); i++) {

			for (int j = pts.get(i).length - 1; j >= 0; j--) {
				strPts = pts.get(i)[j].split("\\|");
				
				Assets.font.dibuja(batcher, strPts[0], 18f, yp - incr);
				Assets.font.dibuja(batcher, strPts[1], 62f, yp - incr);
				Assets.font.dibuja(batcher, strPts[2], 102f, yp - incr);
				Assets.font.dibuja(batcher, strPts[3], Assets.lang.equals("es") ? 140 : 130, yp - incr);
				Assets.font.dibuja(batcher, strPts[4], Assets.lang.equals("es") ? 184 : 174, yp - incr);
				
				yp = yp + 10;
				
			}
			
			incr += 45;
			
		}
		
		// Two buttons centered at 64,66 and 148,66, matching the hit tests in updateListo.
		Assets.gradBtn.dibuja(batcher, 64f, 66f, 82, 32);
		
		Assets.biselBtn.dibuja(batcher, 24f, 66f, 2, 32);
		Assets.biselBtn.dibuja(batcher, 106f, 66f, 2, 32);
		Assets.gradBtn.dibuja(batcher, 148f, 66f, 82, 32);
		Assets.biselBtn.dibuja(batcher, 189f, 66f, 2, 32);
		
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.btnPtsRev), 50f, 66f);
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.btnPtsCont), 124f, 66f);
		
	}
	
	private void dibujaFndCorriendoUI() {
		dibujaFndStopJugadaUI();
	}
	
	private void dibujaCorriendoUI() {
		// Draws the table panels again inside the item batch, then the trump, the cards in play
		// and every hand card unblocked.
		dibujaFndStopJugadaUI();
		
		triunfoArriba(batcher);
		
		cartasJugadas(batcher);
		
		cartasJugables(batcher);
	}
	
	private void dibujaFndStopJugadaUI () {
		Assets.pxDarkV.dibuja(batcher, 107f, 291f, 213, 58);

		Assets.pxDarkV.dibuja(batcher, 107f, 64f, 213, 122);
		
	}

	private void dibujaStopJugadaUI() {
		
		//DRAW
		//acciones a chequear(acuses, etc)
		Assets.fndAcuse.dibuja(batcher, 182f, 150f, 48, 48);
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.msgJugAcuse), Assets.lang.equals("es") ? 173 : 171, 150f);
		
		// The hand animation is drawn next to the seat in acuseJug.
		if (Juego.getJuego().getTurno().animMano) {
			
			// The hand animation is counted in frames, not time. Frames 0 to AnimMano.TOT are
			// drawn, and then the flags reset.
			if (Juego.getJuego().getTurno().cicloAnimMano <= AnimMano.TOT) { //duracion de la animacion
				if (Juego.getJuego().getTurno().acuseJug.equals("S")) {
					Assets.mano.drawManos(batcher, 182f, 150f, "S"); //sur
					
				} else if (Juego.getJuego().getTurno().acuseJug.equals("N")) {
					Assets.mano.drawManos(batcher, 30f, 231f, "N"); //norte
					
				} else if (Juego.getJuego().getTurno().acuseJug.equals("O")) {
					Assets.mano.drawManos(batcher, 30f, 150f, "O"); //oeste
					
				} else if (Juego.getJuego().getTurno().acuseJug.equals("E")) {
					Assets.mano.drawManos(batcher, 182f, 231f, "E"); //este
				
				}
				
				Juego.getJuego().getTurno().cicloAnimMano++;
				
			} else { //reinicia el ciclo
				Juego.getJuego().getTurno().animMano = false;
				Juego.getJuego().getTurno().cicloAnimMano = 0;
			}
			
			// Vibrates 300 ms once per acuse and then clears the flag.
			if (Juego.getJuego().getTurno().vibra) {
				((GLGame)game).getVibrator().vibrate(300);
				
				Juego.getJuego().getTurno().vibra = false; 
				
			}
			
		}
		
		triunfoArriba(batcher); //triunfo sobre el mazo

		patasChica(batcher);
		
		cartasJugadas(batcher);
		
		//cartas que se pueden jugar
		ArrayList<String> jugables = new ArrayList<String>();
		
		//mano de cartas
		float posXaux = posx;
		float posYaux = posy;
		
		// When Assets.renuncio is false, each card is checked for blocking against the led suit. A
		// picked card that is not blocked is played at once: moved from south's hand to the basa,
		// checked for acuse by N, and the screen pauses. A picked blocked card is dropped and
		// drawn as usual.
		for (int j=0; j < Juego.getJuego().getJug("S").lMano.size(); j++) {
			crt = Juego.getJuego().getJug("S").lMano.get(j);
			if (!Assets.renuncio)
				cartasJugables(crt, jugables, j);
			
			//chequea jugada del usuario
			if (jugada == j && ! crt.bloq) {
				Juego.getJuego().getTurno().jugo = crt.Jugador;
				Juego.getJuego().getTurno().getBasa().setCartaBasa(Juego.getJuego().getJug("S").juegaCarta(crt.nick), true);
				
				//miran si se acuso
				Juego.getJuego().acuse("N", "S");
				
				estado = EstadoJuego.PausaJugadas;
				pausaEntreJugadas = System.nanoTime(); //setea el tiempo de ref				
				jugada = -1;
				aguantaJugadas = false;
				
			} else {
				if (jugada == j && crt.bloq) 
					jugada = -1; //para resetear
				
				crt.dibuja(batcher, posXaux, posYaux);
				
			}
				
			if (j != 0 && j % 5 == 0) { //salto de fila
				posXaux = posx;
				posYaux -= (Carta.h + espacio);
												
			} else
				posXaux += ((Carta.w + espacio));
			
		}
		
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.msgJugJuego), 20f, 250f);
		
	}		

	private void dibujaFndPausaJugadasUI () {
		dibujaFndStopJugadaUI();
		
	}

	private void dibujaPausaJugadasUI() {
		//DRAW
		//acciones a chequear(acuses, etc)
		Assets.fndAcuse.dibuja(batcher, 182f, 150f, 48, 48);
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.msgJugAcuse), Assets.lang.equals("es") ? 173 : 171, 150f);
		
		if (Juego.getJuego().getTurno().animMano) {
			if (Juego.getJuego().getTurno().cicloAnimMano <= AnimMano.TOT) { //duracion de la animacion
				if (Juego.getJuego().getTurno().acuseJug.equals("S")) {
					Assets.mano.drawManos(batcher, 182f, 150f, "S"); //sur
					
				} else if (Juego.getJuego().getTurno().acuseJug.equals("N")) {
					Assets.mano.drawManos(batcher, 30f, 231f, "N"); //norte
					
				} else if (Juego.getJuego().getTurno().acuseJug.equals("O")) {
					Assets.mano.drawManos(batcher, 30f, 150f, "O"); //oeste
					
				} else if (Juego.getJuego().getTurno().acuseJug.equals("E")) {
					Assets.mano.drawManos(batcher, 182f, 231f, "E"); //este
				
				}
				
				Juego.getJuego().getTurno().cicloAnimMano++;
				
			} else { //reinicia el ciclo
				Juego.getJuego().getTurno().animMano = false;
				Juego.getJuego().getTurno().cicloAnimMano = 0;
			}
			
			if (Juego.getJuego().getTurno().vibra) {
				((GLGame)game).getVibrator().vibrate(300);
				
				Juego.getJuego().getTurno().vibra = false; 
				
			}
			
		}
		
		triunfoArriba(batcher); //triunfo sobre el mazo
		
		patasChica(batcher);
		
		cartasJugadas(batcher);
		
		cartasJugables(batcher);
		
		//espera
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.msgJugEsperar), 20f, 250f);
		
		// This state ends here and not in update: after Assets.tmJugadas seconds, estado returns
		// to Corriendo.
		pausaDeltaTime = (System.nanoTime() - pausaEntreJugadas) / 1000000000.0f;
		if (pausaDeltaTime > Assets.tmJugadas) { //delay entre jugadas
			estado = EstadoJuego.Corriendo;
			
		}
		
	}
	
	private void dibujaFndPausadoUI() {
		dibujaFndListoUI();
		
	}

	/**
	 * Draws only the word PAUSA, and the panels come from dibujaFndListoUI.
	 */
	private void dibujaPausadoUI() {
		//DRAW
		Assets.font.dibuja(batcher, "PAUSA", 20f, 250f);
		
	}
	
	private void dibujaFndGameOverUI() {
		dibujaFndListoUI();
		
	}
	
	/**
	 * Same score table as dibujaIniciaUI, but with fixed column x positions. The message depends
	 * on fuegosArtif, which is true only when group 1 won.
	 */
	private void dibujaGameOverUI() {
		patasGrande(batcher);
		
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.titPts), 18f, 235f);
		
		int yp = 215;
		int incr = 0;
		String[] strPts;
		
		for (int i=0; i < pts.size(); i++) {
			
			for (int j = pts.get(i).length - 1; j >= 0; j--) {
				strPts = pts.get(i)[j].split("\\|");
				
				Assets.font.dibuja(batcher, strPts[0], 18f, yp - incr);
				Assets.font.dibuja(batcher, strPts[1], 62f, yp - incr);
				Assets.font.dibuja(batcher, strPts[2], 102f, yp - incr);
				Assets.font.dibuja(batcher, strPts[3], 140f, yp - incr);
				Assets.font.dibuja(batcher, strPts[4], 184f, yp - incr);
				
				yp = yp + 10;
				
			}
			
			incr += 45;
			
		}
		
		if (fuegosArtif) //gano
			Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.msgGan), 90f, 82f);
		
		else //perdio
			Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.msgPer), 90f, 82f);
		
		Assets.gradBtn.dibuja(batcher, 106f, 54f, 70, 32);
		
		Assets.biselBtn.dibuja(batcher, 71f, 54f, 2, 32);
		Assets.biselBtn.dibuja(batcher, 140f, 54f, 2, 32);
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.btnPtsIni), 95f, 54f);
		
	}
	
	@Override
	public void pause () {
		// Frees the background texture, and resume reloads it. Only Corriendo becomes Pausado.
		Assets.background.dispose();
		
		if (estado == EstadoJuego.Corriendo)
			estado = EstadoJuego.Pausado;
		
	}
	
	@Override
	public void dispose() {
		
	}
	
	/**
	 * The allowed set is built once, on id 0, and every later card in the same loop is checked
	 * against that shared list. A first card must exist with 1 to 3 cards on the table. If the
	 * winning card is of the led suit and not N's, only higher led-suit cards are allowed: with
	 * the winner at jerarquia 5, a led-suit 8 is allowed and a 3 is blocked.
	 */
	private void cartasJugables(Carta crt, ArrayList<String> jug, int id) {
		if (id == 0) { //algoritmo:: analizo todas las jugadas y registro las que van
			ArrayList<Carta> prims = new ArrayList<Carta>();
			Carta pr = Juego.getJuego().getTurno().getBasa().primera;
			Carta gan = Juego.getJuego().getTurno().getBasa().ganadora;
			String tr = Juego.getJuego().getTurno().triunfo;
			Carta crtIn;
	
			if (pr != null && Juego.getJuego().getTurno().getBasa().crt_jugadas.size() > 0 && Juego.getJuego().getTurno().getBasa().crt_jugadas.size() < 4) {
				for (int i=0; i < Juego.getJuego().getJug("S").lMano.size(); i++) {
					crtIn = Juego.getJuego().getJug("S").lMano.get(i);
					
					if (crtIn.pinta.equals(pr.pinta))
						prims.add(crtIn);
						
				}
			
				for (int i=0; i < prims.size(); i++) {
					crtIn = prims.get(i);
					
					if (gan.pinta.equals(pr.pinta)) {
						if (crtIn.jerarquia > gan.jerarquia && !gan.Jugador.equals("N")) //le gane
							jug.add(crtIn.nick);
					}
					
				}
				
				// Without a beating card, any led-suit card is allowed. With no led suit in hand,
				// trumps are allowed when N is not winning, and only higher ones if the winner is
				// a trump. If the list stays empty, nothing is blocked.
				if (jug.isEmpty()) {
					if (!prims.isEmpty()) {
						for (int i=0; i < prims.size(); i++) {
							crtIn = prims.get(i);
							
							jug.add(crtIn.nick);
						}
						
					} else {
						for (int i=0; i < Juego.getJuego().getJug("S").lMano.size(); i++) {
							crtIn = Juego.getJuego().getJug("S").lMano.get(i);
							
							if (crtIn.pinta.equals(tr) && !gan.Jugador.equals("N")) {
								if (gan.pinta.equals(tr)) {
									if (crtIn.jerarquia > gan.jerarquia) 
										jug.add(crtIn.nick);
									
								} else
									jug.add(crtIn.nick);
								
							} 
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Blocking is only ever set here. It is cleared by cartasJugables(SpriteBatcher), which
		// runs while drawing Corriendo and PausaJugadas.
		if(!jug.isEmpty()) {					
			if (!jug.contains(crt.nick))
				crt.bloq = true;
			
		}
		
	}
	
	private void triunfoArriba(SpriteBatcher batcher) {
		if (triunfoArriba) { //triunfo sobre el mazo
			Juego.getJuego().getTurno().crtTriunfo.dibuja(batcher, 24f, 290f);
			
		}
		
	}
	
	private void patasChica (SpriteBatcher batcher) {
		// Two half-size crosses, one per group, with one mark drawn for each turn a group has won.
		Assets.cruzPatasGde.dibujaSize(batcher, 130f, 290f, 48, 48, 0.5f);
		Assets.cruzPatasGde.dibujaSize(batcher, 180f, 290f, 48, 48, 0.5f);
		
		int veces1 = 0, veces2 = 0;
		
		//dibuja cruces de patas segun ganador del turno
		for (int i = 0; i < Juego.getJuego().getTurnos().size(); i++) {
			if (Juego.getJuego().getTurno(i).gpoganador != 0) {
				if (Juego.getJuego().getTurno(i).gpoganador == 1) {
					if (veces1 == 0)
						Assets.ptoPataGde.dibujaSize(batcher, 119f, 300f, 10, 10, 0.5f);
					else if (veces1 == 1) 
						Assets.ptoPataGde.dibujaSize(batcher, 119f, 280f, 10, 10, 0.5f);
					else if (veces1 == 2) 
						Assets.ptoPataGde.dibujaSize(batcher, 140f, 300f, 10, 10, 0.5f);
					else if (veces1 == 3) {
						// The place of the fourth mark depends on Assets.patas being 5. The fifth
						// mark is drawn only at the lower right.
						if (Assets.patas == 5)
							Assets.ptoPataGde.dibujaSize(batcher, 140f, 290f, 10, 10, 0.5f);
						else
							Assets.ptoPataGde.dibujaSize(batcher, 140f, 280f, 10, 10, 0.5f);
						
					} else if (veces1 == 4)
						
						Assets.ptoPataGde.dibujaSize(batcher, 140f, 280f, 10, 10, 0.5f);

					
					veces1++;
					
				} else if (Juego.getJuego().getTurno(i).gpoganador == 2) {
					if (veces2 == 0)
						Assets.ptoPataGde.dibujaSize(batcher, 169f, 300f, 10, 10, 0.5f);
					else if (veces2 == 1) 
						Assets.ptoPataGde.dibujaSize(batcher, 169f, 280f, 10, 10, 0.5f);
					else if (veces2 == 2) 
						Assets.ptoPataGde.dibujaSize(batcher, 190f, 300f, 10, 10, 0.5f);
					else if (veces2 == 3) {
						if (Assets.patas == 5)
							Assets.ptoPataGde.dibujaSize(batcher, 190f, 290f, 10, 10, 0.5f);
						else
							Assets.ptoPataGde.dibujaSize(batcher, 190f, 280f, 10, 10, 0.5f);
						
					} else if (veces2 == 4)
						
						Assets.ptoPataGde.dibujaSize(batcher, 190f, 280f, 10, 10, 0.5f);
					
					veces2++;
					
				}
				
			}
			
		}			
		
	}
	
	private void patasGrande (SpriteBatcher batcher) {
		// Full-size version of patasChica, with group labels and the same mark order.
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.titPtsGp1), 46f, 308f);
		Assets.cruzPatasGde.dibuja(batcher, 54f, 276f, 48, 48);
		
		Assets.font.dibuja(batcher, ((GLGame)game).getString(R.string.titPtsGp2), 148f, 308f);
		Assets.cruzPatasGde.dibuja(batcher, 159f, 276f, 48, 48);
		
		int veces1 = 0, veces2 = 0;
		
		//dibuja cruces de patas segun ganador del turno
		for (int i = 0; i < Juego.getJuego().getTurnos().size(); i++) {
			if (Juego.getJuego().getTurno(i).gpoganador != 0) {
				if (Juego.getJuego().getTurno(i).gpoganador == 1) {
					if (veces1 == 0)
						Assets.ptoPataGde.dibuja(batcher, 30f, 300f, 10, 10);
					else if (veces1 == 1) 
						Assets.ptoPataGde.dibuja(batcher, 30f, 254f, 10, 10);
					else if (veces1 == 2) 
						Assets.ptoPataGde.dibuja(batcher, 76f, 300f, 10, 10);
					else if (veces1 == 3) {
						if (Assets.patas == 5)
							Assets.ptoPataGde.dibuja(batcher, 76f, 277f, 10, 10);
						else
							Assets.ptoPataGde.dibuja(batcher, 76f, 254f, 10, 10);
						
					} else if (veces1 == 4)
						
						Assets.ptoPataGde.dibuja(batcher, 76f, 254f, 10, 10);

					
					veces1++;
					
				} else if (Juego.getJuego().getTurno(i).gpoganador == 2) {
					if (veces2 == 0)
						Assets.ptoPataGde.dibuja(batcher, 135f, 300f, 10, 10);
					else if (veces2 == 1) 
						Assets.ptoPataGde.dibuja(batcher, 135f, 254f, 10, 10);
					else if (veces2 == 2) 
						Assets.ptoPataGde.dibuja(batcher, 182f, 300f, 10, 10);
					else if (veces2 == 3) {
						if (Assets.patas == 5)
							Assets.ptoPataGde.dibuja(batcher, 182f, 277f, 10, 10);
						else
							Assets.ptoPataGde.dibuja(batcher, 182f, 254f, 10, 10);
						
					} else if (veces2 == 4)
						
						Assets.ptoPataGde.dibuja(batcher, 182f, 254f, 10, 10);
					
					veces2++;
					
				}
				
			}
			
		}			
		
	}
	
	private void cartasJugables(SpriteBatcher batcher) {
		float posXaux = posx;
		float posYaux = posy;

		for (int j=0; j < Juego.getJuego().getJug("S").lMano.size(); j++) {
			crt = Juego.getJuego().getJug("S").lMano.get(j);
			// Clears every block before drawing, so all cards look playable outside StopJugada.
			// The y position is offset by the incr field.
			crt.bloq = false;
			crt.dibuja(batcher, posXaux, incr + posYaux);
				
			if (j != 0 && j % 5 == 0) { //salto de fila
				posXaux = posx;
				posYaux -= (Carta.h + espacio);
												
			} else
				posXaux += ((Carta.w + espacio));
			
		}
	
	}
	
	private void cartasJugadas(SpriteBatcher batcher) {
		//cartas jugadas
		float relx = 106f;
		float rely = 160f;
		Integer size;
		int idBsAnt;

		size = Juego.getJuego().getTurno().getBasa().crt_jugadas.size();
		
		//DRAW
		if (size > 0 && size != null) {
			if (!aguantaJugadas) {
				for (int i=0; i < size; i++) {
						crt = Juego.getJuego().getTurno().getBasa().crt_jugadas.get(i);
						
						if (crt != null) {
							if (crt.Jugador.equals("S")) {
								crt.dibuja(batcher, relx, rely - 8f);
									 	
							} else if (crt.Jugador.equals("O")) {
								crt.dibuja(batcher, relx - 28f, rely + 24f);
									
							} else if (crt.Jugador.equals("N")) {
								crt.dibuja(batcher, relx, rely + 56f);
									
							} else if (crt.Jugador.equals("E")) {
								crt.dibuja(batcher, relx + 28f, rely + 24f);
									
							}
								
						}
				}
				
			} else {
				//acusa: muestra la basa anterior
				idBsAnt = Juego.getJuego().getTurno().getBasas().size() - 2;
				size = Juego.getJuego().getTurno().getBasa(idBsAnt).crt_jugadas.size();
				
				//DRAW
				if (size != null) {
					for (int i=0; i < size; i++) {
							crt = Juego.getJuego().getTurno().getBasa(idBsAnt).crt_jugadas.get(i);
							
							if (crt != null) {
								if (crt.Jugador.equals("S")) {
									crt.dibuja(batcher, relx, rely - 8f);
										 	
								} else if (crt.Jugador.equals("O")) {
									crt.dibuja(batcher, relx - 28f, rely + 24f);
										
								} else if (crt.Jugador.equals("N")) {
									crt.dibuja(batcher, relx, rely + 56f);
										
								} else if (crt.Jugador.equals("E")) {
									crt.dibuja(batcher, relx + 28f, rely + 24f);
										
								}
									
							}
					}
					
				}
				
			}
			
		}
		
	}
	
	private boolean inBounds(Input.TouchEvent event, float x, float y, int width, int height) {
		// Touch y counts from the top, so it is flipped to match the bottom-up projection. The
		// center and size are mapped through AreaVisible, and the test is strict, so the edges
		// miss. In design units, the 48 by 48 acuse button at 182,150 spans 158 to 206 in x and
		// 126 to 174 in y.
		int evy = glGraphics.getHeight() - event.y;
		
		y = AreaVisible.areaBkdY(y);
		x= AreaVisible.areaBkdX(x);

		float widthf = AreaVisible.areaBkdDrawW(width);
		float heightf = AreaVisible.areaBkdDrawH(height);
		
		float x1 = x - (widthf / 2);
		float y1 = y - (heightf / 2);
		
		float x2 = x + (widthf / 2);
		float y2 = y + (heightf / 2);
		
		if(event.x > x1 && event.x < x2 &&
				evy > y1 && evy < y2)
			return true;
		else
			return false;

	}
	
	/**
	 * Leaves exactly one all-zero row per group, so the score screens have a well-formed row to
	 * split and draw.
	 */
	private void ptsSetZero () {
		pts.clear();
		pts.add(new String[2]);
		pts.get(pts.size() - 1 )[0] = "0|0|0|0|0|";
		pts.get(pts.size() - 1)[1] = "0|0|0|0|0|";
		
	}

}
