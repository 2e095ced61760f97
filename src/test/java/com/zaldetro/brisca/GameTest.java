/*
 * Plays brisca on the game screen under Robolectric. Table drives the screen and reads hands and
 * the database, and Host runs frames, taps and the activity's lifecycle. The tests check the deal
 * and the clearing of old games, South's taps and who leads each basa, and the acuse of king and
 * horse. They also check turno scores and the next deal, the review link, the fireworks at game
 * over, and a pause followed by a resume. State is read both from the screen's fields and from the
 * juegos, turnos and contenedor tables.
 */
package com.zaldetro.brisca;

import static com.zaldetro.brisca.Table.exec;
import static com.zaldetro.brisca.Table.hand;
import static com.zaldetro.brisca.Table.juego;
import static com.zaldetro.brisca.Table.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.androidgames.framework.gl.Particle;
import com.badlogic.androidgames.framework.gl.ParticleSystem;
import com.badlogic.androidgames.framework.impl.GLGame;
import com.zaldetro.brisca.BriscaOGLStartScreen.EstadoJuego;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Turno;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    Table table;

    @Before
    public void setUp() {
        table = new Table();
    }

    @After
    public void tearDown() {
        // Ends the activity after each test, so the next Table starts with a new host.
        table.host.destroy();
    }

    private static int count(String sql, String... args) {
        return Integer.parseInt(rows(sql, args).get(0)[0]);
    }

    @Test
    public void firstResumeClearsOldGamesAndIniciarDeals() {
        // The screen waits in Inicia until iniciar is called.
        assertEquals(EstadoJuego.Inicia, table.screen.estado);
        table.iniciar();

        Set<String> dealt = new HashSet<String>();
        for (String seat : new String[]{"S", "E", "N", "O"}) {
            // Ten cards a seat and 40 distinct nicks mean the whole deck was dealt with no card
            // twice.
            assertEquals(10, hand(seat).size());
            for (Carta c : hand(seat))
                dealt.add(c.nick);
        }
        assertEquals(40, dealt.size());
        Turno turno = juego().getTurno();
        // The first dealer is West, and the trump is a card of its hand.
        assertEquals("Oeste", turno.jugador.nombre);
        assertEquals("O", turno.crtTriunfo.Jugador);
        assertEquals(turno.triunfo, turno.crtTriunfo.pinta);
        assertEquals(turno.idtriunfo, Table.card(turno.crtTriunfo.nick).id);
        // Every card of the deck has a contenedor row in this turno.
        assertEquals(40, count("select count(distinct cartas_id) from contenedor where turno_id = ?",
                String.valueOf(turno.id)));

        // A new process: its first resume of the game screen deletes the old games and their rows.
        String oldGame = String.valueOf(juego().id);
        table.host.destroy();
        // A new Table stands for a new process.
        table = new Table();
        assertEquals(EstadoJuego.Inicia, table.screen.estado);
        // Only ids up to the old game's id are counted, so a game with a higher id is left out.
        assertEquals(0, count("select count(*) from juegos where id <= ?", oldGame));
        assertEquals(0, count("select count(*) from turnos"));
        assertEquals(0, count("select count(*) from contenedor"));
    }

    @Test
    public void southPlaysByTapBlockedCardsAreIgnoredAndWinnersLead() {
        table.iniciar();
        Table.noCapote();
        boolean triedBlocked = false;
        while (table.untilSouth()) {
            List<Carta> hand = hand("S");
            // Only the first blocked card found is tried, and only once in the whole turno.
            for (int j = 0; j < hand.size() && !triedBlocked; j++) {
                if (hand.get(j).bloq) {
                    Carta blocked = hand.get(j);
                    // A tap on a blocked card is ignored: the card stays in the hand and the
                    // screen still waits in StopJugada.
                    table.tapCard(j);
                    table.host.frames(1);
                    assertTrue(hand.contains(blocked));
                    assertEquals(EstadoJuego.StopJugada, table.screen.estado);
                    triedBlocked = true;
                }
            }
            int before = hand.size();
            table.tapCard(table.firstPlayable());
            // A tap on a playable card takes exactly one card from South's hand.
            assertEquals(before - 1, hand("S").size());
        }
        // The turno has ended in Listo once South has no more plays.
        assertEquals(EstadoJuego.Listo, table.screen.estado);

        String turno = String.valueOf(juego().getTurno().id);
        String lastWinner = null;
        // Ten basas, one for each card a seat holds.
        for (int basa = 1; basa <= 10; basa++) {
            List<String[]> plays = rows("select jugadores_id, ordjuego, inicio, gano from contenedor "
                    + "where turno_id = ? and idbasa = ? order by ordjuego", turno, String.valueOf(basa));
            assertEquals(4, plays.size());
            int gano = 0;
            for (int k = 0; k < 4; k++) {
                // Plays are numbered 1 to 4, and only the first one opens the basa.
                assertEquals(String.valueOf(k + 1), plays.get(k)[1]);
                assertEquals(k == 0 ? "1" : "0", plays.get(k)[2]);
                gano += Integer.parseInt(plays.get(k)[3]);
            }
            // Exactly one play wins each basa.
            assertEquals(1, gano);
            // The previous basa's winner plays first in this one.
            if (lastWinner != null)
                assertEquals(lastWinner, plays.get(0)[0]);
            for (String[] play : plays)
                if (play[3].equals("1"))
                    lastWinner = play[0];
        }
    }

    @Test
    public void acuseButtonMarksKingAndHorseVibratesAndAnimates() {
        table.iniciar();
        table.untilSouth();
        // South holds the king and the horse of Oro and leads the king.
        Table.giveSouth("OK", 0);
        Table.giveSouth("OC", 1);
        Assets.tmJugadas = 100f;
        table.tapCard(0);
        // The tap that follows lands while the screen is in PausaJugadas.
        assertEquals(EstadoJuego.PausaJugadas, table.screen.estado);
        table.host.tap(182, 150);

        Turno turno = juego().getTurno();
        assertTrue(turno.animMano);
        assertEquals("S", turno.acuseJug);
        // The acuse is stored on the row of the basa's first card, the king.
        assertEquals("1", rows("select acuse from contenedor where turno_id = ? and cartas_id = ?",
                String.valueOf(turno.id), String.valueOf(turno.getBasa().crt_jugadas.get(0).id)).get(0)[0]);
        // The acuse vibrates for 300 ms and then clears the vibra flag.
        assertEquals(300L, shadowOf(table.host.game.getVibrator()).getMilliseconds());
        assertFalse(turno.vibra);
        // Sixty frames end the hand animation.
        table.host.frames(60);
        assertFalse(turno.animMano);
    }

    @Test
    public void turnoEndsWithScoresThenContinuesWithNextDealerAndTrumpTurnsDown() {
        table.iniciar();
        table.playTurno();
        assertEquals(EstadoJuego.Listo, table.screen.estado);

        String[] row = Table.scores().get(0);
        int[] total = new int[2];
        int acuses = 0;
        for (int g = 0; g < 2; g++) {
            // Each group's field holds five numbers split by |, and the fifth is the sum of the
            // other four.
            String[] f = row[g].split("\\|");
            total[g] = Integer.parseInt(f[4]);
            assertEquals(total[g], Integer.parseInt(f[0]) + Integer.parseInt(f[1])
                    + Integer.parseInt(f[2]) + Integer.parseInt(f[3]));
            acuses += Integer.parseInt(f[3]);
        }
        // The totals add to 130 plus the acuse points, while the card values alone add to 120.
        assertEquals(130 + acuses, total[0] + total[1]);
        // A tie leaves the turno without a winner.
        assertEquals(total[0] > total[1] ? 1 : total[1] > total[0] ? 2 : 0,
                juego().getTurno().gpoganador);
        // For example, 70 to 60 gives group 1, and the same winner is stored in the turnos table.
        assertEquals(String.valueOf(juego().getTurno().gpoganador),
                rows("select gpoganador from turnos where id = ?", String.valueOf(juego().getTurno().id)).get(0)[0]);

        // "Continuar" deals the next turno: South deals and holds the trump card.
        table.continuar();
        Turno second = juego().getTurno();
        // The game now has a second turno.
        assertEquals(2, juego().getTurnos().size());
        // The deal passes from West in the first turno to South.
        assertEquals("Sur", second.jugador.nombre);
        assertEquals("S", second.crtTriunfo.Jugador);
        // From the second basa on, a tap on the trump card while the others play turns it down.
        while (second.getBasas().size() < 2 || table.screen.estado != EstadoJuego.PausaJugadas) {
            if (table.screen.estado == EstadoJuego.StopJugada)
                table.tapCard(table.firstPlayable());
            else
                table.host.frames(1);
        }
        Assets.tmJugadas = 100f;
        // Host.get reads the screen's field by name.
        assertTrue((Boolean) Host.get(table.screen, "triunfoArriba"));
        table.host.tap(24, 293);
        // The tap turns the trump card face down.
        assertFalse((Boolean) Host.get(table.screen, "triunfoArriba"));
    }

    @Test
    public void revisarOpensTheReview() {
        table.iniciar();
        table.playTurno();
        Table.waitClick();
        table.host.tap(64, 66);
        // The review is a new BriscaOGLGame activity, which screenNum tells to open screen 3.
        Intent started = Host.nextStarted();
        assertEquals(BriscaOGLGame.class.getName(), started.getComponent().getClassName());
        assertEquals(3, GLGame.screenNum);
    }

    /** A system's particles: the frames that they have left, and where the first one is. */
    private static float[] state(ParticleSystem system) {
        Particle[] particles = (Particle[]) Host.get(system, "particles");
        float life = 0;
        // Lives below zero count as none.
        for (Particle particle : particles)
            life += Math.max(0, particle.timeToLive);
        return new float[]{life, particles[0].x};
    }

    @Test
    public void gameWonBySouthAndNorthEndsWithFireworksThenIniciarStartsANewGame() {
        table.iniciar();
        while (table.screen.estado != EstadoJuego.GameOver) {
            table.playTurno();
            if (table.screen.estado == EstadoJuego.Listo) {
                // The finished turno's basas all go to South, so South and North win its pata.
                String turno = String.valueOf(juego().getTurno().id);
                // Every play is first set to lose, and then the plays of player id 1, South, are
                // set to win, so group 1 wins every basa.
                exec("update contenedor set gano = 0 where turno_id = ?", turno);
                exec("update contenedor set gano = 1 where turno_id = ? and jugadores_id = 1", turno);
                table.continuar();
            }
        }
        assertTrue((Boolean) Host.get(table.screen, "fuegosArtif"));
        int oldGame = juego().id;

        // The fireworks: systems move and die, and while the game-over table shows a system is
        // revived, within the longest delay (5 s) that the screen draws. A burst draws a new point
        // and new lives: nothing moves in the pool, and a system's lives only fall while it shows.
        List<ParticleSystem> systems = new ArrayList<ParticleSystem>(table.screen.explotando);
        systems.addAll(table.screen.porExplotar);
        boolean revived = false;
        // Six seconds leaves a second beyond the longest delay.
        long end = System.nanoTime() + 6000000000L;
        while (!revived && System.nanoTime() < end) {
            List<ParticleSystem> pooled = new ArrayList<ParticleSystem>(table.screen.porExplotar);
            List<float[]> before = new ArrayList<float[]>();
            for (ParticleSystem system : systems)
                before.add(state(system));
            table.host.frames(1);
            for (int i = 0; i < systems.size(); i++) {
                float[] after = state(systems.get(i));
                // A revive shows either as more frames left in total or as a pooled system whose
                // first particle has moved to a new point.
                revived |= after[0] > before.get(i)[0]
                        || pooled.contains(systems.get(i)) && after[1] != before.get(i)[1];
            }
        }
        assertTrue(revived);
        // Live particles were drawn, with one glDrawArrays call for each.
        assertTrue(table.host.hostGL.count("glDrawArrays") > 0);

        // With every system bursting at once, a new burst waits for one to die.
        for (ParticleSystem system : systems)
            system.revive();
        table.screen.explotando.clear();
        table.screen.explotando.addAll(systems);
        table.screen.porExplotar.clear();
        // A zero delay makes a new burst due on the next frame, but with the pool empty none can
        // start.
        Host.set(table.screen, "randTmNueExpl", 0f);
        table.host.frames(1);
        // The same systems remain, since none was added while none had died.
        assertEquals(systems.size(), table.screen.explotando.size());

        // Iniciar on the game-over table starts a new game.
        table.host.tap(106, 54);
        table.host.frames(1);
        // The new game's deal waits for South.
        assertEquals(EstadoJuego.StopJugada, table.screen.estado);
        assertNotEquals(oldGame, juego().id);
        assertEquals(1, juego().getTurnos().size());
        assertFalse((Boolean) Host.get(table.screen, "fuegosArtif"));
    }

    @Test
    public void pauseStopsTheTurnoAndResumeReloadsTexturesAndGoesOn() {
        table.iniciar();
        table.tapCard(table.firstPlayable());
        // Frames run until the other seats are playing.
        while (table.screen.estado != EstadoJuego.Corriendo)
            table.host.frames(1);
        int turno = juego().getTurno().id;
        int played = juego().getTurno().getBasa().crt_jugadas.size();

        table.host.controller.pause();
        assertEquals(EstadoJuego.Pausado, table.screen.estado);
        // Pausing deletes one texture.
        assertEquals(1, table.host.hostGL.count("glDeleteTextures"));

        int loaded = table.host.hostGL.count("glGenTextures");
        table.host.controller.resume();
        // A new surface, as after a lost context, loads two textures again.
        table.host.surface();
        assertEquals(loaded + 2, table.host.hostGL.count("glGenTextures"));
        table.continuar();
        table.host.frames(3);
        // Continuar resumes the same turno, and more cards are played.
        assertEquals(turno, juego().getTurno().id);
        assertTrue(juego().getTurno().getBasa().crt_jugadas.size() > played);
    }
}
