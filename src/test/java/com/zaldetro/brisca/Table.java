package com.zaldetro.brisca;

import com.zaldetro.brisca.BriscaOGLStartScreen.EstadoJuego;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Juego;
import com.zaldetro.brisca.elem.Jugador;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

    /** Plays the new turno to its end, South always taking its first playable card. */
    void playTurno() {
        noCapote();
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
     * and in the turno's rows; a card that South holds already changes places in its hand.
     */
    static void giveSouth(String nick, int j) {
        give("S", nick, j);
    }

    /** As giveSouth, for the hand of the seat to. */
    static void give(String to, String nick, int j) {
        Carta wanted = card(nick);
        String seat = wanted.Jugador;
        if (seat.equals(to)) {
            Collections.swap(hand(to), hand(to).indexOf(wanted), j);
            return;
        }
        Carta given = hand(to).get(j);
        hand(seat).set(hand(seat).indexOf(wanted), given);
        hand(to).set(j, wanted);
        given.setJugador(seat);
        wanted.setJugador(to);
        Jugador receiver = juego().getJug(to), other = juego().getJug(seat);
        String turno = String.valueOf(juego().getTurno().id);
        exec("update contenedor set jugadores_id = ? where turno_id = ? and cartas_id = ?",
                String.valueOf(receiver.id), turno, String.valueOf(wanted.id));
        exec("update contenedor set jugadores_id = ? where turno_id = ? and cartas_id = ?",
                String.valueOf(other.id), turno, String.valueOf(given.id));
    }

    /**
     * Lays out the new deal so that neither pair can end the turno at 0, a capote that would end
     * the game: one pair holds the ace of trump and takes its basa; the other holds the three,
     * king and horse of trump, which lose only to the ace and fall in two basas at least. The ace
     * is with South's pair unless a top trump leads already. The hands stay sorted as dealt.
     */
    static void noCapote() {
        String trump = juego().getTurno().triunfo.substring(0, 1);
        List<String> top = Arrays.asList(trump + "A", trump + "3", trump + "K", trump + "C");
        String ace = "S", rest = "E";
        List<String> led = new ArrayList<String>();
        for (Carta c : juego().getTurno().getBasa().crt_jugadas) {
            led.add(c.nick);
            String other = juego().getJug(c.Jugador).grupo == 1 ? "E" : "S";
            if (c.nick.equals(top.get(0))) {
                ace = c.Jugador;
                rest = other;
            } else if (top.contains(c.nick)) {
                rest = c.Jugador;
                ace = other;
            }
        }
        for (String nick : top) {
            String to = nick.equals(top.get(0)) ? ace : rest;
            if (!led.contains(nick)
                    && juego().getJug(card(nick).Jugador).grupo != juego().getJug(to).grupo) {
                int j = 0;
                while (top.contains(hand(to).get(j).nick))
                    j++;
                give(to, nick, j);
            }
        }
        for (String seat : new String[]{"S", "E", "N", "O"})
            juego().getJug(seat).ordenaMano();
    }

    /** The score table's rows: for each turno, group 1's and group 2's "brisca|monos|bonus|acuse|total|". */
    @SuppressWarnings("unchecked")
    static List<String[]> scores() {
        return (List<String[]>) Host.get(BriscaOGLStartScreen.class, "pts");
    }
}
