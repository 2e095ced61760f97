/*
 * Replays a stored brisca hand on an OpenGL screen, one card at a time, reading the saved game and
 * its turns from the database through ORMLite raw queries. A small state machine in estado drives
 * everything: update routes touches to one handler per state, and present draws the matching
 * layers. The timed advance from pause back to running is decided while the pause frame is drawn.
 * The shared Revision object holds the replayed turno, and handlers step it forward with juega,
 * step it back by moving cards into hands, or reload it with iniciaJuego. resume must run before
 * present and before any touch is handled, since it creates the graphics objects and DAOs and
 * loads the first turno.
 */
package com.zaldetro.brisca;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.androidgames.framework.Game;
import com.badlogic.androidgames.framework.Input;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.badlogic.androidgames.framework.gl.FPSCounter;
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
import com.zaldetro.brisca.elem.Revision;
import com.zaldetro.brisca.elem.Turno;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BriscaOGLRevision extends Screen {
	/**
	 * Screen modes; one value selects both the touch handler in update and the layers drawn in
	 * present.
	 */
	enum EstadoJuego {
		EligeJuego, Corriendo, PausaJugadas, StopJugada, FinJuego
	}

	Tracker t;
	/**
	 * Starts stopped, so after resume the replay waits for the play button.
	 */
	EstadoJuego estado = EstadoJuego.StopJugada;
	GLGraphics glGraphics;
	SpriteBatcher batcher;
	/**
	 * posx and posy place the first card of the S hand; espacio is the gap in pixels between its
	 * cards, both across a row and between rows.
	 */
	public int incr = 0, posx = 24, posy = 98, espacio = 1;
	public Carta crt = null;
	public Revision revision = new Revision();
	/**
	 * Timestamps from System.nanoTime that measure the 1.5 s auto-advance, the 0.25 s back-step
	 * repeat and the 0.5 s play-button guard.
	 */
	long iniTmPausaEntreJugadas, iniTmAtras, iniTmStopJuego;
	/**
	 * Seconds elapsed since the matching timestamp, recomputed at each check.
	 */
	float pausaDeltaTime, atrasDeltaTime, stopDeltaTime;
	FPSCounter fpsCounter;
	public Dao<Carta, Integer> cartaDao;
	/**
	 * Assigned in resume from the game's database helper; being static, every instance shares the
	 * last assignment.
	 */
	public static Dao<Contenedor, Integer> contenedorDao;
	public static Dao<Juego, Integer> juegoDao;
	public static Dao<Turno, Integer> turnoDao;
	public static Dao<Jugador, Integer> jugadorDao;
	/**
	 * Reused buffers for one score row per group, emptied after each row is built; puntajes only
	 * scores while sbPtsGpo1 is empty.
	 */
	private StringBuilder sbPtsGpo1 = new StringBuilder(),
			sbPtsGpo2 = new StringBuilder();
	/**
	 * One entry per scored turno: index 0 holds group 1's row and index 1 group 2's, each five
	 * pipe-terminated numbers for brisca, monos, last-basa bonus, acuse and total.
	 */
	private ArrayList<String[]> pts = new ArrayList<String[]>();

	public BriscaOGLRevision(Game game) {
		super(game);
		// Tracker that resume uses to report this screen to analytics.
		t = ((GLGame) game).getTracker(GLGame.TrackerName.APP_TRACKER);
	}

	@Override
	public void update(float deltaTime) {
		List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		// Key events are fetched and dropped; this screen reacts only to touches.
		game.getInput().getKeyEvents();

		// Separate ifs rather than else-if: when a handler changes estado, a later handler in this
		// order runs in the same frame with the same touches, so a move from Corriendo to
		// PausaJugadas lets updatePausaJugadas read those touches at once.
		if (estado == EstadoJuego.EligeJuego) {
			updateEligeJuego(touchEvents);
		}
		if (estado == EstadoJuego.Corriendo) {
			updateCorriendo(touchEvents, deltaTime);
		}
		if (estado == EstadoJuego.PausaJugadas) {
			updatePausaJugadas(touchEvents);
		}
		if (estado == EstadoJuego.StopJugada) {
			updateStopJugada(touchEvents);
		}
		if (estado == EstadoJuego.FinJuego) {
			updateFinJuego(touchEvents);
		}
	}

	public void updateEligeJuego(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				// The left box opens the turno picker; the centre box stops and stamps
				// iniTmStopJuego, which keeps updateStopJugada, running later this same frame,
				// from reading the same touch as play.
				if (inBounds(event, 0, 310.5f, 57, 21)) {
					printDialogJuegos();
					return;
				} else if (inBounds(event, 109, 308, 50, 24)) {
					estado = EstadoJuego.StopJugada;
					iniTmStopJuego = System.nanoTime();
					return;
				}
			}
		}
	}

	public void updateCorriendo(List<Input.TouchEvent> touchEvents,
			float deltaTime) {
		// Advances only while the turno's estado is 1; otherwise it falls back to the pause state
		// without restarting its timer.
		if (revision.getTurno().estado == 1) {
			// A full basa is closed before the next card is played; when the winner of that basa
			// has no cards left, the hand is over and the score table is built.
			if (revision.getTurno().getBasa().completaTurno) {
				revision.getTurno().setBasa();
				if (revision.getJug(revision.ganador).lMano.size() <= 0) {
					estado = EstadoJuego.FinJuego;
					try {
						puntajes();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					return;
				}
			}
			// Plays the next stored card and pauses; dibujaPausaJugadasUI returns here once 1.5 s
			// have passed since this timestamp.
			revision.juega();
			estado = EstadoJuego.PausaJugadas;
			iniTmPausaEntreJugadas = System.nanoTime();
		} else {
			estado = EstadoJuego.PausaJugadas;
		}
	}

	public void updateStopJugada(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		// Touches are ignored while Revision.BLOQ_BTNS is set.
		for (int i = 0; i < len && !Revision.BLOQ_BTNS; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				if (inBounds(event, 0, 310, 57, 21)) {
					printDialogJuegos();
					return;
				}
				// Play only takes effect 0.5 s after iniTmStopJuego was last stamped, so a stop
				// touch cannot also restart play.
				stopDeltaTime = (System.nanoTime() - iniTmStopJuego)
						/ 1000000000.0f;
				if (inBounds(event, 109, 308, 50, 24) && stopDeltaTime > 0.5f) {
					estado = EstadoJuego.Corriendo;
					return;
				}
			}
		}
	}

	public void updateFinJuego(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				if (inBounds(event, 0, 310, 57, 21)) {
					printDialogJuegos();
					return;
				}
				stopDeltaTime = (System.nanoTime() - iniTmStopJuego)
						/ 1000000000.0f;
				// Play, after the same guard, reloads the turno through iniciaJuego(1) and waits
				// in the stopped state.
				if (inBounds(event, 109, 308, 50, 24) && stopDeltaTime > 0.5f) {
					estado = EstadoJuego.StopJugada;
					revision.iniciaJuego(1);
					return;
				}
			}
		}
	}

	/**
	 * Pause between plays: the back box undoes one card, the centre box stops, and the right box
	 * resumes at once.
	 */
	public void updatePausaJugadas(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				if (inBounds(event, 0, 310, 57, 21)) {
					printDialogJuegos();
					return;
				}
				// The back button repeats at most every 0.25 s.
				atrasDeltaTime = (System.nanoTime() - iniTmAtras) / 1000000000.0f;
				if (inBounds(event, 57, 308, 52, 24) && atrasDeltaTime > 0.25f) {
					// Retrocede una jugada: devuelve la última carta jugada a la mano de su jugador
					Carta crt;
					// Works on the last basa: with 4 cards played it is complete, so completaTurno
					// is cleared before taking index 3; otherwise the last index is size minus 1.
					// Example: 3 basas with the last holding 2 cards gives ultbasa 2 and ultcrt 1.
					int ultcrt, ultbasa = revision.getTurno().getBasas().size();
					if (ultbasa == 0)
						return;
					ultbasa--;
					ultcrt = revision.getTurno().getBasa(ultbasa).crt_jugadas
							.size();
					if (ultcrt == 4) {
						revision.getTurno().getBasa(ultbasa).completaTurno = false;
						ultcrt--;
					} else {
						ultcrt--;
					}
					crt = revision.getTurno().getBasa(ultbasa).crt_jugadas
							.get(ultcrt);
					revision.getTurno().getBasa(ultbasa).crt_jugadas
							.remove(crt);
					// Removing the opening card of a later basa drops that basa too, making the
					// previous one current again; the first basa is kept even when emptied.
					if (ultcrt == 0 && ultbasa > 0)
						revision.getTurno().getBasas().remove(ultbasa);
					// The first letter of the card's player maps its seat to a Jugadores index, S
					// 0, E 1, N 2, O 3, and the hand is re-sorted after the card returns.
					switch (crt.Jugador.charAt(0)) {
					case 'S':
						revision.Jugadores.get(0).lMano.add(crt);
						revision.Jugadores.get(0).ordenaMano();
						break;
					case 'E':
						revision.Jugadores.get(1).lMano.add(crt);
						revision.Jugadores.get(1).ordenaMano();
						break;
					case 'N':
						revision.Jugadores.get(2).lMano.add(crt);
						revision.Jugadores.get(2).ordenaMano();
						break;
					case 'O':
						revision.Jugadores.get(3).lMano.add(crt);
						revision.Jugadores.get(3).ordenaMano();
						break;
					}
					// Undoing the very first card stops the replay; otherwise both timers restart,
					// so the next auto-advance waits the full 1.5 s and the next back step 0.25 s.
					if (ultbasa == 0 && ultcrt == 0) {
						estado = EstadoJuego.StopJugada;
						return;
					} else {
						iniTmAtras = System.nanoTime();
						iniTmPausaEntreJugadas = System.nanoTime();
					}
					return;
				} else if (inBounds(event, 109, 308, 50, 24)) {
					estado = EstadoJuego.StopJugada;
					iniTmStopJuego = System.nanoTime();
					return;
				} else if (inBounds(event, 159, 308, 54, 24)) {
					estado = EstadoJuego.Corriendo;
					return;
				}
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		GL10 gl = glGraphics.getGL();
		// Two batches: the background texture first without blending, then the item atlas with
		// alpha blending for cards, menus and text.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		/** Dibuja las imágenes de fondo **/
		batcher.beginBatch(Assets.background);
		// The background region fills the visible area, centred on the screen.
		batcher.drawSprite(glGraphics.getWidth() / 2,
				glGraphics.getHeight() / 2, AreaVisible.w1, AreaVisible.h1,
				Assets.backgroundRegion);
		if (estado == EstadoJuego.EligeJuego)
			dibujaFndEligeJuegoUI();
		if (estado == EstadoJuego.Corriendo)
			dibujaFndCorriendoUI();
		if (estado == EstadoJuego.PausaJugadas)
			dibujaFndPausaJugadasUI();
		if (estado == EstadoJuego.StopJugada)
			dibujaFndStopJugadaUI();
		if (estado == EstadoJuego.FinJuego)
			dibujaFndFinJuegoUI();
		batcher.endBatch();

		/** Dibuja los Items del Juego **/
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batcher.beginBatch(Assets.items);
		if (estado == EstadoJuego.EligeJuego)
			dibujaEligeJuegoUI();
		if (estado == EstadoJuego.Corriendo)
			dibujaCorriendoUI();
		if (estado == EstadoJuego.PausaJugadas)
			dibujaPausaJugadasUI();
		if (estado == EstadoJuego.StopJugada)
			dibujaStopJugadaUI();
		if (estado == EstadoJuego.FinJuego)
			dibujaFinJuegoUI();
		batcher.endBatch();
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Dark panel behind the table, drawn in every state except FinJuego.
	 */
	private void dibujaFndEligeJuegoUI() {
		Assets.pxDarkV.dibuja(batcher, 107, 64, 213, 122);
	}

	private void dibujaFndCorriendoUI() {
		dibujaFndEligeJuegoUI();
	}

	private void dibujaFndPausaJugadasUI() {
		dibujaFndEligeJuegoUI();
	}

	private void dibujaFndStopJugadaUI() {
		dibujaFndEligeJuegoUI();
	}

	private void dibujaFndFinJuegoUI() {
	}

	public void dibujaEligeJuegoUI() {
		Assets.mnuTop.dibuja(batcher, 320.0f / 3.0f, 308, 213, 32);
		Assets.mnuTopBtnPausa.dibuja(batcher, 134, 308, 21, 32);
	}

	public void dibujaCorriendoUI() {
		Assets.mnuTop.dibuja(batcher, 320.0f / 3.0f, 308, 213, 32);
		Assets.mnuTopBtnPausa.dibuja(batcher, 134, 308, 21, 32);
		cartasJugadas(batcher);
		// The S hand starts at posx, posy; the other three seats use fixed positions.
		cartasJugables(batcher, "S", posx, posy);
		cartasJugables(batcher, "E", 195, 272);
		cartasJugables(batcher, "N", 47, 272);
		cartasJugables(batcher, "O", 16, 272);
	}

	public void dibujaPausaJugadasUI() {
		dibujaCorriendoUI();
		// Draws a hand icon at each seat whose card in the current basa has acuse set, rotated by
		// seat: S 0, E 90, N 180 and O 270 degrees.
		for (int i = 0; i < revision.getTurno().getBasa().crt_jugadas.size(); i++) {
			Carta crt = revision.getTurno().getBasa().crt_jugadas.get(i);
			if (crt != null) {
				if (crt.Jugador.equals("S") && crt.acuse)
					Assets.manoAcuseSola.dibujaAngle(batcher, 160, 144, 32, 32,
							0);
				if (crt.Jugador.equals("E") && crt.acuse)
					Assets.manoAcuseSola.dibujaAngle(batcher, 160, 226, 32, 32,
							90);
				if (crt.Jugador.equals("N") && crt.acuse)
					Assets.manoAcuseSola.dibujaAngle(batcher, 50, 226, 32, 32,
							180);
				if (crt.Jugador.equals("O") && crt.acuse)
					Assets.manoAcuseSola.dibujaAngle(batcher, 50, 144, 32, 32,
							270);
			}
		}
		// The timed step back to Corriendo is taken here, while drawing, once 1.5 s have passed
		// since iniTmPausaEntreJugadas.
		pausaDeltaTime = (System.nanoTime() - iniTmPausaEntreJugadas) / 1000000000.0f;
		if (pausaDeltaTime > 1.5f)
			estado = EstadoJuego.Corriendo;
	}

	public void dibujaStopJugadaUI() {
		Assets.mnuTop.dibuja(batcher, 320.0f / 3.0f, 308, 213, 32);
		Assets.mnuTopBtnPlay.dibuja(batcher, 134, 308, 21, 32);
		cartasJugadas(batcher);
		cartasJugables(batcher, "S", posx, posy);
		cartasJugables(batcher, "E", 195, 272);
		cartasJugables(batcher, "N", 47, 272);
		cartasJugables(batcher, "O", 16, 272);
		// getBasa may throw ArrayIndexOutOfBoundsException, as cartasJugadas also expects; it is
		// swallowed so the stopped frame still shows its menu and hands.
		try {
			for (int i = 0; i < revision.getTurno().getBasa().crt_jugadas
					.size(); i++) {
				Carta crt = revision.getTurno().getBasa().crt_jugadas.get(i);
				if (crt != null) {
					if (crt.Jugador.equals("S") && crt.acuse)
						Assets.manoAcuseSola.dibujaAngle(batcher, 160, 144,
								32, 32, 0);
					if (crt.Jugador.equals("E") && crt.acuse)
						Assets.manoAcuseSola.dibujaAngle(batcher, 160, 226,
								32, 32, 90);
					if (crt.Jugador.equals("N") && crt.acuse)
						Assets.manoAcuseSola.dibujaAngle(batcher, 50, 226, 32,
								32, 180);
					if (crt.Jugador.equals("O") && crt.acuse)
						Assets.manoAcuseSola.dibujaAngle(batcher, 50, 144, 32,
								32, 270);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	public void dibujaFinJuegoUI() {
		Assets.mnuTop.dibuja(batcher, 320.0f / 3.0f, 308, 213, 32);
		Assets.mnuTopBtnPlay.dibuja(batcher, 134, 308, 21, 32);
		Assets.font.dibuja(batcher,
				((GLGame) game).getString(R.string.msgPts1), 20, 280);
		Assets.font.dibuja(batcher,
				((GLGame) game).getString(R.string.titPts), 20, 260);
		// Each turno takes a block of two rows, group 2 first and group 1 10 px higher; the next
		// block sits 25 px lower because yp grows 20 per turno while incr grows 45. Example: turno
		// 0 draws at 240 and 250, turno 1 at 215 and 225. The local incr hides the field of that
		// name.
		int yp = 240, incr = 0;
		for (int i = 0; i < pts.size(); i++) {
			for (int j = pts.get(i).length - 1; j >= 0; j--) {
				// Splits a stored row into its five columns; the last two shift 10 px right when
				// Assets.lang is "es".
				String[] strPts = pts.get(i)[j].split("\\|");
				Assets.font.dibuja(batcher, strPts[0], 18, yp - incr);
				Assets.font.dibuja(batcher, strPts[1], 62, yp - incr);
				Assets.font.dibuja(batcher, strPts[2], 102, yp - incr);
				Assets.font.dibuja(batcher, strPts[3],
						Assets.lang.equals("es") ? 140 : 130, yp - incr);
				Assets.font.dibuja(batcher, strPts[4],
						Assets.lang.equals("es") ? 184 : 174, yp - incr);
				yp = yp + 10;
			}
			incr = incr + 45;
		}
	}

	@Override
	public void pause() {
		// Releases the background texture, which resume loads again through Assets.load; a running
		// replay comes back stopped.
		Assets.background.dispose();
		if (estado == EstadoJuego.Corriendo)
			estado = EstadoJuego.StopJugada;
	}

	@Override
	public void resume() {
		Assets.load((GLGame) game);

		glGraphics = ((GLGame) game).getGLGraphics();
		// Graphics, batcher and DAOs are rebuilt on each resume; the batcher is created with a
		// capacity of 1000 sprites.
		batcher = new SpriteBatcher(glGraphics, 1000);
		// A SQLException leaves the remaining DAOs as they were and is only printed.
		try {
			cartaDao = ((GLGame) game).getHelper()
					.getCartasDataDao();
			juegoDao = ((GLGame) game).getHelper()
					.getJuegosDataDao();
			turnoDao = ((GLGame) game).getHelper()
					.getTurnosDataDao();
			contenedorDao = ((GLGame) game).getHelper()
					.getContenedorDataDao();
			jugadorDao = ((GLGame) game).getHelper()
					.getJugadoresDataDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glClearColor(0, 45568.0f, 0, 1);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Orthographic projection in pixels with y pointing up, which is why inBounds flips the
		// touch y.
		gl.glOrthof(0, glGraphics.getWidth(), 0, glGraphics.getHeight(), 1, -1);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Picks the newest game that has a turno of estado 0 and starts on its lowest turno id;
		// when none is found the ids in Revision keep their values.
		int idju = ultimoJuego();
		if (idju > 0) {
			Revision.idjuego = idju;
			idju = primerTurno();
			if (idju > 0) {
				Revision.idturno = idju;
			}
		}
		revision.iniciaJuego(1);
		Assets.sendScreenAnalytics(t,((GLGame) game).getString(R.string.pathScrRevision));

	}

	@Override
	public void dispose() {
	}

	private boolean inBounds(Input.TouchEvent event, float x, float y, int width,
			int height) {
		// Touch y grows downward, so it is flipped into GL space. The box centre and size are
		// design units mapped through AreaVisible, and the test is strict, so the border itself
		// misses. Example: a 50x24 box at (109, 308) spans 84 to 134 by 296 to 320 before mapping.
		int evy = glGraphics.getHeight() - event.y;
		y = AreaVisible.areaBkdY(y);
		x = AreaVisible.areaBkdX(x);
		float halfWidth = AreaVisible.areaBkdDrawW(width) / 2.0f;
		float halfHeight = AreaVisible.areaBkdDrawH(height) / 2.0f;
		float x1 = x - halfWidth, y1 = y - halfHeight, x2 = x + halfWidth, y2 = y + halfHeight;
		if (event.x > x1 && event.x < x2 && evy > y1 && evy < y2)
			return true;
		else
			return false;
	}

	public void printDialogJuegos() {
		((GLGame) game).getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Lists every turno of the newest game with a turno of estado 0, in id order; no
				// dialog appears when none exists.
				Revision.idjuego = ultimoJuego();
				if (Revision.idjuego > 0) {
					String sql = "select a.id,b.pinta from turnos a inner join cartas b on a.idtriunfo=b.id where a.juego_id= "
							+ Revision.idjuego + " order by a.id";
					final List<CharSequence> cs = new ArrayList<CharSequence>();
					final List<Integer> ids = new ArrayList<Integer>();
					try {
						GenericRawResults<String[]> rawResults = contenedorDao
								.queryRaw(sql);
						List<String[]> results = rawResults.getResults();
						for (int i = 0; i < results.size(); i++) {
							String triunfo = results.get(i)[1];
							// Maps the stored trump suit to its localized string resource.
							int idStrPta = 0;
							if (triunfo.equals("Oro"))
								idStrPta = R.string.ptaOro;
							else if (triunfo.equals("Espada"))
								idStrPta = R.string.ptaEspada;
							else if (triunfo.equals("Copa"))
								idStrPta = R.string.ptaCopa;
							else if (triunfo.equals("Basto"))
								idStrPta = R.string.ptaBasto;
							// ids and cs grow together, one entry per turno; labels are numbered
							// from 1, so the second turno reads diagRevLst1, then 2, then
							// diagRevLst2 and the suit.
							ids.add(Integer.parseInt(results.get(i)[0]));
							cs.add(((GLGame) game)
									.getString(R.string.diagRevLst1) + (i + 1)
									+ ((GLGame) game)
											.getString(R.string.diagRevLst2)
									+ ((GLGame) game).getString(idStrPta));
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					new AlertDialog.Builder(((GLGame) game))
							.setTitle(
									((GLGame) game)
											.getString(R.string.diagRevTit))
							.setItems(
									cs.toArray(new CharSequence[cs.size()]),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// ids and cs are filled together, so the list position
											// maps straight to the turno id. The game's frame lock
											// keeps the GL thread out while the turno is loaded.
											synchronized (game) {
												Revision.idturno = ids.get(which);
												revision.iniciaJuego(1);
												estado = EstadoJuego.StopJugada;
											}
										}
									}).show();
				}
			}
		});
	}

	private void cartasJugables(SpriteBatcher batcher, String jug, int x, int y) {
		int j, cant;
		float posXaux = x;
		float posYaux = y;
		// Hands other than S are drawn at 85% size.
		float achica = .85f;
		cant = revision.getJug(jug).lMano.size();
		for (j = 0; j < revision.getJug(jug).lMano.size(); j++) {
			crt = revision.getJug(jug).lMano.get(j);
			if (jug.equals("S"))
				crt.dibuja(batcher, posXaux, posYaux);
			else
				crt.dibuja(batcher, posXaux, posYaux, achica);
			// S fills rows left to right and wraps after cards 5, 10, 15 and so on, so its first
			// row holds six cards and later rows five. O and E step down and N steps right, by a
			// fixed 34 or 28 px under five cards, else by 149/cant or 129/cant in integer division
			// to keep the fan a fixed length; with 6 cards that is 24 and 21 px.
			switch (jug.charAt(0)) {
			case 'S':
				if (j != 0 && j % 5 == 0) {
					posXaux = x;
					posYaux = posYaux - (Carta.h + espacio);
				} else {
					posXaux = posXaux + (Carta.w + espacio);
				}
				break;
			case 'O':
				if (cant < 5)
					posYaux = posYaux - 34;
				else
					posYaux = posYaux - ((149 / cant));
				break;
			case 'N':
				if (cant < 5)
					posXaux = posXaux + 28;
				else
					posXaux = posXaux + ((129 / cant));
				break;
			case 'E':
				if (cant < 5)
					posYaux = posYaux - 34;
				else
					posYaux = posYaux - ((149 / cant));
				break;
			}
		}
	}

	private void cartasJugadas(SpriteBatcher batcher) {
		float relx, rely;
		// Cards of the current basa sit around (106, 160) by seat: S 8 px below, N 56 above, O and
		// E 28 px left and right at 24 above.
		relx = 106.0f;
		rely = 160.0f;
		Integer size;
		try {
			// Without a current basa getBasa throws and nothing is drawn.
			size = revision.getTurno().getBasa().crt_jugadas.size();
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}
		if (size > 0 && size != null) {
			for (int i = 0; i < size; i++) {
				crt = revision.getTurno().getBasa().crt_jugadas.get(i);
				if (crt != null) {
					if (crt.Jugador.equals("S"))
						crt.dibuja(batcher, relx, rely - 8);
					else if (crt.Jugador.equals("O"))
						crt.dibuja(batcher, relx - 28, rely + 24);
					else if (crt.Jugador.equals("N"))
						crt.dibuja(batcher, relx, rely + 56);
					else if (crt.Jugador.equals("E"))
						crt.dibuja(batcher, relx + 28, rely + 24);
				}
			}
		}
	}

	/**
	 * Builds the FinJuego score table for Revision.idturno from contenedor rows, one card play per
	 * row. Per basa it sums brisca and monos points for the basa's winner and keeps one acuse
	 * bonus; at the end the winner of the last basa gets 10 points and both totals are formed.
	 */
	protected void puntajes() throws SQLException {
		pts.clear();
		if (sbPtsGpo1.length() == 0) {
			// Rows come ordered by turno, basa and play order, which the change detection below
			// relies on.
			String queryStr = "SELECT a.idbasa, a.gano, a.acuse, b.pinta, b.puntaje, c.grupo, a.turno_id FROM contenedor a"
					+ " INNER JOIN cartas b ON a.cartas_id=b.id INNER JOIN jugadores c ON a.jugadores_id=c.id "
					+ "WHERE a.turno_id="
					+ Revision.idturno
					+ " ORDER BY a.turno_id ASC, a.idbasa ASC, a.ordjuego ASC";
			// Trump suit of a turno; the turno id is appended for each query.
			String queryTri = "SELECT b.pinta FROM turnos a INNER JOIN cartas b ON a.idtriunfo=b.id WHERE a.id=";
			// idArr is the index of the group that won the basa being read; it carries over, so
			// after the loop it names the winner of the last basa.
			int idArr = 0;
			int idturnoAnt = 0;
			int idbasaAnt = 0;
			int idbasa, gano, acuse, puntaje, grupo, turno_id;
			int ptsBrisca = 0;
			int ptsMonos = 0;
			int ptsAcuse = 0;
			int gpoAcuse = -1;
			String pinta;
			String triunfo = null;

			// Per group: 0 brisca, 1 monos, 2 last-basa bonus, 3 acuse, 4 total.
			int[][] ptsGpos = { new int[5], new int[5] };
			GenericRawResults<String[]> rawResults = contenedorDao
					.queryRaw(queryStr);
			// do the query, iterating through the results
			for (String[] resultArray : rawResults) {
				idbasa = Integer.parseInt(resultArray[0]);
				gano = Integer.parseInt(resultArray[1]);
				acuse = Integer.parseInt(resultArray[2]);
				pinta = resultArray[3];
				puntaje = Integer.parseInt(resultArray[4]);
				grupo = Integer.parseInt(resultArray[5]);
				turno_id = Integer.parseInt(resultArray[6]);

				// A new basa id closes the previous basa: its points go to its winner and any
				// acuse bonus to the group that declared it, then the counters reset.
				if (idbasaAnt != 0 && idbasaAnt != idbasa) {
					ptsGpos[idArr][0] = ptsGpos[idArr][0] + ptsBrisca;
					ptsGpos[idArr][1] = ptsGpos[idArr][1] + ptsMonos;
					if (gpoAcuse > -1)
						ptsGpos[gpoAcuse][3] = ptsGpos[gpoAcuse][3] + ptsAcuse;
					ptsBrisca = 0;
					ptsMonos = 0;
					ptsAcuse = 0;
					gpoAcuse = -1;
				}
				// A new turno id closes the previous turno the same way the loop end does and
				// loads the new trump; the very first row only loads the trump.
				if (idturnoAnt != 0 && idturnoAnt != turno_id) {
					ptsGpos[idArr][2] = 10;
					ptsGpos[0][4] = ptsGpos[0][0] + ptsGpos[0][1]
							+ ptsGpos[0][2] + ptsGpos[0][3];
					ptsGpos[1][4] = ptsGpos[1][0] + ptsGpos[1][1]
							+ ptsGpos[1][2] + ptsGpos[1][3];

					pts.add(new String[2]);

					pts.get(pts.size() - 1)[0] = sbPtsGpo1
							.append(ptsGpos[0][0] + "|")
							.append(ptsGpos[0][1] + "|")
							.append(ptsGpos[0][2] + "|")
							.append(ptsGpos[0][3] + "|")
							.append(ptsGpos[0][4] + "|").toString();
					pts.get(pts.size() - 1)[1] = sbPtsGpo2
							.append(ptsGpos[1][0] + "|")
							.append(ptsGpos[1][1] + "|")
							.append(ptsGpos[1][2] + "|")
							.append(ptsGpos[1][3] + "|")
							.append(ptsGpos[1][4] + "|").toString();

					sbPtsGpo1.delete(0, sbPtsGpo1.length());
					sbPtsGpo2.delete(0, sbPtsGpo2.length());

					ptsGpos[0][0] = ptsGpos[0][1] = ptsGpos[0][2] = ptsGpos[0][3] = ptsGpos[0][4] = 0;
					ptsGpos[1][0] = ptsGpos[1][1] = ptsGpos[1][2] = ptsGpos[1][3] = ptsGpos[1][4] = 0;
					// queryRaw runs the given SQL as written, so juegoDao serves for a query on
					// turnos and cartas.
					GenericRawResults<String[]> triResult = juegoDao.queryRaw(queryTri + turno_id);
					triunfo = triResult.getResults().get(0)[0];
				} else {
					if (idturnoAnt == 0) {
						GenericRawResults<String[]> triResult = juegoDao.queryRaw(queryTri + turno_id);
						triunfo = triResult.getResults().get(0)[0];
					}
				}

				// Cards scored 10 or more count 10 towards brisca, and an 11 also adds 1 to monos;
				// lower values go to monos. Example: 11, 10, 3 and 0 give brisca 20 and monos 4.
				if (puntaje >= 10) {
					ptsBrisca = ptsBrisca + 10;
					ptsMonos = ptsMonos + (puntaje == 11 ? 1 : 0);
				} else {
					ptsMonos = ptsMonos + puntaje;
				}
				// An acuse is worth 40 in the trump suit and 20 otherwise; a second acuse in the
				// same basa replaces the first rather than adding to it.
				if (acuse == 1) {
					if (pinta.equals(triunfo)) {
						ptsAcuse = 40;
					} else {
						ptsAcuse = 20;
					}
					gpoAcuse = grupo - 1;
				}
				// Group numbers 1 and 2 become indexes 0 and 1.
				if (gano == 1) {
					idArr = grupo - 1;
				}
				idbasaAnt = idbasa;
				idturnoAnt = turno_id;
			}
			// Closes the last basa and turno after the loop; this also runs when the query
			// returned no rows, adding a row where group 1 holds the 10 bonus.
			ptsGpos[idArr][0] = ptsGpos[idArr][0] + ptsBrisca;
			ptsGpos[idArr][1] = ptsGpos[idArr][1] + ptsMonos;
			if (gpoAcuse > -1)
				ptsGpos[gpoAcuse][3] = ptsGpos[gpoAcuse][3] + ptsAcuse;
			ptsGpos[idArr][2] = 10;
			ptsGpos[0][4] = ptsGpos[0][0] + ptsGpos[0][1] + ptsGpos[0][2]
					+ ptsGpos[0][3];
			ptsGpos[1][4] = ptsGpos[1][0] + ptsGpos[1][1] + ptsGpos[1][2]
					+ ptsGpos[1][3];

			pts.add(new String[2]);

			pts.get(pts.size() - 1)[0] = sbPtsGpo1.append(
					ptsGpos[0][0] + "|").append(ptsGpos[0][1] + "|")
					.append(ptsGpos[0][2] + "|")
					.append(ptsGpos[0][3] + "|").append(ptsGpos[0][4] + "|")
					.toString();
			pts.get(pts.size() - 1)[1] = sbPtsGpo2.append(
					ptsGpos[1][0] + "|").append(ptsGpos[1][1] + "|")
					.append(ptsGpos[1][2] + "|")
					.append(ptsGpos[1][3] + "|").append(ptsGpos[1][4] + "|")
					.toString();

			sbPtsGpo1.delete(0, sbPtsGpo1.length());
			sbPtsGpo2.delete(0, sbPtsGpo2.length());

			ptsGpos[0][0] = ptsGpos[0][1] = ptsGpos[0][2] = ptsGpos[0][3] = ptsGpos[0][4] = 0;
			ptsGpos[1][0] = ptsGpos[1][1] = ptsGpos[1][2] = ptsGpos[1][3] = ptsGpos[1][4] = 0;
			rawResults.close();
		}
	}

	private int ultimoJuego() {
		// Newest game id among games with at least one turno of estado 0; max yields null when
		// none match, and then -1 is returned, as on a SQLException.
		String sql = "select max(a.id) from juegos a inner join turnos b on a.id=b.juego_id where b.estado=0";
		try {
			GenericRawResults<String[]> rawResults = juegoDao.queryRaw(sql);
			List<String[]> results = rawResults.getResults();
			if (results.get(0)[0] != null) {
				return Integer.parseInt(results.get(0)[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	private int primerTurno() {
		// Lowest turno id of Revision.idjuego; -1 on a database error or when the game has no
		// turnos, where parseInt of the null result throws NumberFormatException.
		String sql = "select min(id) from turnos where juego_id=" + Revision.idjuego;
		try {
			GenericRawResults<String[]> rawResults = juegoDao.queryRaw(sql);
			return Integer.parseInt(rawResults.getResults().get(0)[0]);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
