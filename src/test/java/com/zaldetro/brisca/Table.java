package com.zaldetro.brisca;

import com.zaldetro.brisca.BriscaOGLStartScreen.EstadoJuego;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Juego;
import com.zaldetro.brisca.elem.Jugador;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The game screen played as a person plays it: taps where the screen draws its buttons and
 * South's cards, with the real-time waits that the screen asks for.
 */
class Table {
    final Host host;
    final BriscaOGLStartScreen screen;

    /** The game screen in a new process, its pause between plays short. */
    Table() {
        Assets.tmJugadas = 0.001f;
        Host.freshProcess();
        host = Host.on(2);
        screen = (BriscaOGLStartScreen) host.game.getCurrentScreen();
        host.frames(1);
    }

    static void waitClick() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Juego juego() {
        return Juego.getJuego();
    }

    static List<Carta> hand(String seat) {
        return juego().getJug(seat).lMano;
    }

    void iniciar() {
        host.tap(106, 125);
    }

    /** After the 0.5 s that the score table waits: "Continuar". */
    void continuar() {
        waitClick();
        host.tap(148, 66);
    }

    /** Frames until South is to play (true) or the turno is over (false). */
    boolean untilSouth() {
        for (int i = 0; i < 5000; i++) {
            if (screen.estado == EstadoJuego.StopJugada) {
                host.frames(1);
                return true;
            }
            if (screen.estado == EstadoJuego.Listo || screen.estado == EstadoJuego.GameOver)
                return false;
            host.frames(1);
        }
        throw new AssertionError("stuck in " + screen.estado);
    }

    /** Where the screen draws South's card j, in layout units. */
    float[] cardAt(int j) {
        float x = screen.posx, y = screen.posy;
        for (int i = 0; i < j; i++) {
            if (i != 0 && i % 5 == 0) {
                x = screen.posx;
                y = screen.posy - (Carta.h + screen.espacio);
            } else
                x += Carta.w + screen.espacio;
        }
        return new float[]{x, y};
    }

    /** South taps card j, after the 0.5 s that the screen waits between taps. */
    void tapCard(int j) {
        waitClick();
        float[] at = cardAt(j);
        host.tap(at[0], at[1]);
    }

    int firstPlayable() {
        List<Carta> hand = hand("S");
        for (int j = 0; j < hand.size(); j++)
            if (!hand.get(j).bloq)
                return j;
        throw new AssertionError("no playable card");
    }

    /** Plays the turno to its end, South always taking its first playable card. */
    void playTurno() {
        while (untilSouth())
            tapCard(firstPlayable());
    }

    static List<String[]> rows(String sql, String... args) {
        try {
            return new ArrayList<String[]>(
                    BriscaOGLStartScreen.contenedorDao.queryRaw(sql, args).getResults());
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    static void exec(String sql, String... args) {
        try {
            BriscaOGLStartScreen.contenedorDao.executeRaw(sql, args);
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** The dealt card with this nick, wherever it is. */
    static Carta card(String nick) {
        for (String seat : new String[]{"S", "E", "N", "O"})
            for (Carta c : hand(seat))
                if (c.nick.equals(nick))
                    return c;
        throw new AssertionError(nick + " not in a hand");
    }

    /**
     * Moves a dealt card into South's hand in exchange for South's card at index j, in the hands
     * and in the turno's rows.
     */
    static void giveSouth(String nick, int j) {
        Carta wanted = card(nick);
        String seat = wanted.Jugador;
        if (seat.equals("S"))
            return;
        Carta given = hand("S").get(j);
        hand(seat).set(hand(seat).indexOf(wanted), given);
        hand("S").set(j, wanted);
        given.setJugador(seat);
        wanted.setJugador("S");
        Jugador south = juego().getJug("S"), other = juego().getJug(seat);
        String turno = String.valueOf(juego().getTurno().id);
        exec("update contenedor set jugadores_id = ? where turno_id = ? and cartas_id = ?",
                String.valueOf(south.id), turno, String.valueOf(wanted.id));
        exec("update contenedor set jugadores_id = ? where turno_id = ? and cartas_id = ?",
                String.valueOf(other.id), turno, String.valueOf(given.id));
    }

    /** The score table's rows: for each turno, group 1's and group 2's "brisca|monos|bonus|acuse|total|". */
    @SuppressWarnings("unchecked")
    static List<String[]> scores() {
        return (List<String[]>) Host.get(BriscaOGLStartScreen.class, "pts");
    }
}
