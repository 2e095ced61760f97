/*
 * Tests the review screen, BriscaOGLRevision, against the rows a real game stored in the
 * contenedor, turnos and cartas tables, which it reads through Table.rows. A Table plays turnos on
 * the game screen, a tap opens the review, and a second Host is built from the intent that tap
 * started. The review is driven by taps at fixed layout points: play or pause at (109, 308),
 * forward at (159, 308), back at (57, 308) and the turno dialog at (10, 310). Its state is read
 * through its estado, its revision and the static Revision fields.
 */
package com.zaldetro.brisca;

import static com.zaldetro.brisca.Table.exec;
import static com.zaldetro.brisca.Table.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.zaldetro.brisca.BriscaOGLRevision.EstadoJuego;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Revision;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The review of turnos that the game screen really played, reached from its "Revisar".
 */
@RunWith(RobolectricTestRunner.class)
public class RevisionTest {
    /**
     * Set by playThenReview, or only host and screen by a test that opens the review alone; the
     * After method destroys whichever hosts exist.
     */
    Table table;
    Host host;
    BriscaOGLRevision screen;

    @After
    public void tearDown() {
        if (host != null)
            host.destroy();
        if (table != null)
            table.host.destroy();
    }

    /** Plays this many turnos, then opens the review from the score table. */
    private void playThenReview(int turnos) {
        table = new Table();
        table.iniciar();
        // The first turno is started by iniciar; each later one needs continuar before it is
        // played.
        for (int i = 0; i < turnos; i++) {
            if (i > 0)
                table.continuar();
            table.playTurno();
        }
        Table.waitClick();
        // The tap on the score table starts the review as a new activity, which the next line
        // builds a Host on.
        table.host.tap(64, 66);
        host = new Host(Host.nextStarted());
        screen = (BriscaOGLRevision) host.game.getCurrentScreen();
        // One frame lets the review screen load its turno before any assertion.
        host.frames(1);
    }

    private List<String> handOf(String seat) {
        List<String> nicks = new ArrayList<String>();
        for (Carta c : screen.revision.getJug(seat).lMano)
            nicks.add(c.nick);
        return nicks;
    }

    /**
     * Card id order; a review hand equals this list only if it keeps the same order.
     */
    private static List<String> dealt(int turno, int jugador) {
        List<String> nicks = new ArrayList<String>();
        for (String[] r : rows("select b.nick from contenedor a inner join cartas b on a.cartas_id = b.id "
                + "where a.turno_id = ? and a.jugadores_id = ? order by b.id", String.valueOf(turno),
                String.valueOf(jugador)))
            nicks.add(r[0]);
        return nicks;
    }

    /** The stored plays of a turno: the nick of each card in basa and ordjuego order. */
    private static List<String> stored(int turno) {
        List<String> nicks = new ArrayList<String>();
        for (String[] r : rows("select b.nick from contenedor a inner join cartas b on a.cartas_id = b.id "
                + "where a.turno_id = ? order by a.idbasa, a.ordjuego", String.valueOf(turno)))
            nicks.add(r[0]);
        return nicks;
    }

    /**
     * The tap already draws a frame; the second frame lets the screen act on the new state.
     */
    private void play() {
        host.tap(109, 308);
        host.frames(1);
    }

    private void forward() {
        host.tap(159, 308);
        host.frames(1);
    }

    private Carta lastPlayed() {
        return screen.revision.getTurno().getBasa().getUltJugada();
    }

    @Test
    public void resumeLoadsTheFirstTurnoOfTheLastGame() {
        playThenReview(1);
        int turno = Table.juego().getTurno().id;
        assertEquals(turno, Revision.idturno);
        String[] seats = {"S", "E", "N", "O"};
        // Seat j gets jugador id j + 1, so S, E, N, O match ids 1 to 4.
        for (int j = 0; j < 4; j++)
            assertEquals(dealt(turno, j + 1), handOf(seats[j]));
        assertEquals("Oeste", screen.revision.getTurno().jugador.nombre);
        assertEquals(EstadoJuego.StopJugada, screen.estado);
    }

    @Test
    public void pauseStopsTheReplayAndResumeReloads() {
        playThenReview(1);
        play();
        // A bare tap on forward, without the extra frame, leaves the replay running.
        host.tap(159, 308);
        assertEquals(EstadoJuego.Corriendo, screen.estado);
        host.controller.pause();
        assertEquals(EstadoJuego.StopJugada, screen.estado);

        int loaded = host.hostGL.count("glGenTextures");
        host.controller.resume();
        host.surface();
        // Reloading after the resume makes exactly two more glGenTextures calls, and the deal is
        // loaded again with ten cards in South's hand.
        assertEquals(loaded + 2, host.hostGL.count("glGenTextures"));
        assertEquals(10, handOf("S").size());
    }

    @Test
    public void replayFollowsTheStoredOrderStopsStepsBackAndShowsTheScores() throws Exception {
        playThenReview(1);
        int turno = Table.juego().getTurno().id;
        List<String> order = stored(turno);
        // Marks the second play of basa 1 as an acuse in the table before the replay, so the
        // replayed card must carry acuse.
        exec("update contenedor set acuse = 1 where turno_id = ? and idbasa = 1 and ordjuego = 2",
                String.valueOf(turno));

        play();
        assertEquals(EstadoJuego.PausaJugadas, screen.estado);
        assertFalse(handOf(lastPlayed().Jugador).contains(lastPlayed().nick));
        List<String> replayed = new ArrayList<String>();
        replayed.add(lastPlayed().nick);
        for (int i = 1; i < 5; i++) {
            forward();
            replayed.add(lastPlayed().nick);
        }
        // The first play plus four forwards cover basa 1's four cards and basa 2's first.
        assertEquals(order.subList(0, 5), replayed);
        assertTrue(screen.revision.getTurno().getBasa(0).crt_jugadas.get(1).acuse);

        // Pause, then play on.
        host.tap(109, 308);
        assertEquals(EstadoJuego.StopJugada, screen.estado);
        Table.waitClick();
        play();
        assertEquals(order.get(5), lastPlayed().nick);

        // Back three plays, across basa 2's start: basa 1 is open again with three cards.
        for (int i = 5; i >= 3; i--) {
            Carta back = screen.revision.getTurno().getBasa().getUltJugada();
            host.tap(57, 308);
            assertTrue(handOf(back.Jugador).contains(order.get(i)));
            Thread.sleep(300);
        }
        assertEquals(1, screen.revision.getTurno().getBasas().size());
        assertEquals(3, screen.revision.getTurno().getBasa().crt_jugadas.size());
        forward();
        assertEquals(order.get(3), lastPlayed().nick);

        // The 200-step cap only ends the loop if FinJuego is never reached; the assertion after it
        // then fails.
        for (int i = 0; i < 200 && screen.estado != EstadoJuego.FinJuego; i++)
            forward();
        assertEquals(EstadoJuego.FinJuego, screen.estado);
        for (String seat : new String[]{"S", "E", "N", "O"})
            assertTrue(handOf(seat).isEmpty());

        // The scores are the ones the game screen gave, with the acuse now stored.
        table.screen.puntajes();
        @SuppressWarnings("unchecked")
        List<String[]> pts = (List<String[]>) Host.get(screen, "pts");
        assertArrayEquals(Table.scores().get(0), pts.get(0));

        // Play again replays the turno from its deal.
        play();
        assertEquals(10, handOf("S").size());
    }

    @Test
    public void dialogListsTheTurnosWithTheirTrumpAndLoadsThePickedOne() {
        // Two turnos give two dialog items, one per turno.
        playThenReview(2);
        int second = Table.juego().getTurno().id;
        host.tap(10, 310);
        // The dialog is shown only once the main looper runs its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        assertEquals(2, items.length);
        String trump = rows("select b.pinta from turnos a inner join cartas b on a.idtriunfo = b.id "
                + "where a.id = ?", String.valueOf(second)).get(0)[0];
        assertEquals("turno 2 - triunfo " + trump, items[1].toString());

        // Picking item 1 loads the second turno, which starts with Sur and jugador 1's dealt
        // cards.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(second, Revision.idturno);
        assertEquals("Sur", screen.revision.getTurno().jugador.nombre);
        assertEquals(dealt(second, 1), handOf("S"));
    }

    @Test
    public void withNothingStoredTheButtonsStayBlocked() {
        Host.freshProcess();
        // Screen 3 opens the review directly; after freshProcess there is no stored game to
        // review.
        host = Host.on(3);
        screen = (BriscaOGLRevision) host.game.getCurrentScreen();
        host.frames(1);
        // After a frame with nothing to load the buttons are blocked, so neither the play tap nor
        // the dialog tap has any effect.
        assertTrue(Revision.BLOQ_BTNS);
        play();
        host.tap(10, 310);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EstadoJuego.StopJugada, screen.estado);
        assertTrue(handOf("S").isEmpty());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
