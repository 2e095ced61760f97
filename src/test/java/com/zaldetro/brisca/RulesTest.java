package com.zaldetro.brisca;

import static com.zaldetro.brisca.Table.exec;
import static com.zaldetro.brisca.Table.hand;
import static com.zaldetro.brisca.Table.juego;
import static com.zaldetro.brisca.Table.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetro.brisca.elem.Basa;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Jugador;
import com.zaldetro.brisca.elem.Turno;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules that the game screen rests on, on a dealt turno with South to play. Cards are the
 * dealt ones, found by nick and laid out for each case.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    Table table;
    Turno turno;
    final Map<String, Carta> deck = new HashMap<String, Carta>();

    @Before
    public void setUp() {
        table = new Table();
        table.iniciar();
        turno = juego().getTurno();
        for (String seat : new String[]{"S", "E", "N", "O"})
            for (Carta c : hand(seat))
                deck.put(c.nick, c);
    }

    private Carta card(String nick) {
        return deck.get(nick);
    }

    @After
    public void tearDown() {
        table.host.destroy();
    }

    private List<Carta> cards(String... nicks) {
        List<Carta> list = new ArrayList<Carta>();
        for (String nick : nicks)
            list.add(card(nick));
        return list;
    }

    /** A new basa with these plays, seat and nick, as the screen adds them each frame. */
    private Basa basa(String... plays) {
        List<Carta> played = new ArrayList<Carta>();
        for (int i = 0; i < plays.length; i += 2)
            played.add(card(plays[i + 1]));
        turno.setBasa();
        for (int i = 0; i < played.size(); i++) {
            played.get(i).setJugador(plays[2 * i]);
            turno.getBasa().setCartaBasa(played.get(i), false);
            turno.setGanadora(played.get(i));
        }
        return turno.getBasa();
    }

    private void holds(String seat, List<Carta> cards) {
        hand(seat).clear();
        hand(seat).addAll(cards);
        for (Carta c : cards) {
            c.setJugador(seat);
            c.bloq = false;
        }
    }

    /** South's hand after a frame: the nicks that are not blocked. */
    private List<String> southMayPlay(String... nicks) {
        List<Carta> southHand = cards(nicks);
        holds("S", southHand);
        table.host.frames(1);
        List<String> playable = new ArrayList<String>();
        for (Carta c : southHand)
            if (!c.bloq)
                playable.add(c.nick);
        return playable;
    }

    @Test
    public void southMustFollowAndBeatOrTrumpUnlessNorthWins() {
        turno.triunfo = "Copa";
        basa("E", "O5");
        assertEquals(Arrays.asList("O7"), southMayPlay("O7", "O2", "E3", "C4"));
        basa("N", "O5");
        assertEquals(Arrays.asList("O7", "O2"), southMayPlay("O7", "O2", "E3", "C4"));
        basa("E", "O5", "N", "O4", "O", "C5");
        assertEquals(Arrays.asList("C7"), southMayPlay("E3", "C4", "C7"));
        basa("E", "O5", "N", "C5");
        assertEquals(Arrays.asList("E3", "C4"), southMayPlay("E3", "C4"));
        basa("E", "O5");
        assertEquals(Arrays.asList("E3", "B2"), southMayPlay("E3", "B2"));
    }

    @Test
    public void trumpWinsThenTheLedSuitsHigherCard() {
        turno.triunfo = "Copa";
        assertEquals("C2", basa("E", "O3", "N", "C2", "O", "OA").ganadora.nick);
        assertEquals("C7", basa("E", "C4", "N", "C7", "O", "C5").ganadora.nick);
        assertEquals("O5", basa("E", "O5", "N", "EA", "O", "B3").ganadora.nick);
        assertEquals("OK", basa("E", "O5", "N", "OK", "O", "O7").ganadora.nick);
    }

    /** Machine East plays into the current basa from this hand; the card it chose. */
    private String eastPlays(String... nicks) {
        Jugador east = juego().getJug("E");
        holds("E", cards(nicks));
        east.decideJugar(turno.getBasa());
        return turno.getBasa().getUltJugada().nick;
    }

    @Test
    public void machineLeadsAndFollows() {
        turno.triunfo = "Copa";
        basa();
        assertEquals("O7", eastPlays("OA", "O7", "E2"));
        // A trump run that scores more does not take the lead from the other suit.
        basa();
        assertEquals("O5", eastPlays("CA", "C3", "O7", "O5"));
        // An unprotected three gives way to a card of another run, not to the first card.
        basa();
        assertEquals("E2", eastPlays("C7", "C3", "O2", "O3", "E2"));
        basa("S", "O5");
        assertEquals("O7", eastPlays("OA", "O7", "O2"));
        basa("S", "O5");
        assertEquals("O2", eastPlays("O4", "O2"));
        basa("O", "O5");
        assertEquals("OA", eastPlays("O7", "OA"));
        basa("S", "O5");
        assertEquals("C4", eastPlays("C7", "C4", "E3"));
        basa("S", "O5");
        assertEquals("B2", eastPlays("E3", "BK", "B2"));
    }

    private int acuseRow(Carta c) {
        return Integer.parseInt(rows("select acuse from contenedor where turno_id = ? and cartas_id = ?",
                String.valueOf(turno.id), String.valueOf(c.id)).get(0)[0]);
    }

    @Test
    public void acuseNeedsKingAndHorseOfOneSuitInOnePair() {
        // North's horse with South's king in the basa.
        basa("S", "OK", "E", "O2", "N", "OC");
        juego().acuse("S", "N");
        assertTrue(card("OC").acuse);
        assertEquals(1, acuseRow(card("OC")));
        assertEquals("S", turno.acuseJug);
        assertTrue(turno.vibra && turno.animMano);

        // East's king with the horse in East's hand.
        holds("E", cards("EC", "B2"));
        basa("S", "E2", "E", "EK");
        juego().acuse("E", "E");
        assertTrue(card("EK").acuse);

        // Not a king or horse, the pair's cards in an opponent's hand, or marked already.
        holds("S", cards("BK", "BC"));
        basa("S", "B7");
        juego().acuse("S", "S");
        assertFalse(card("B7").acuse);
        holds("O", cards("CC"));
        basa("S", "CK");
        juego().acuse("S", "S");
        assertFalse(card("CK").acuse);
        turno.acuseJug = null;
        basa("S", "OK", "E", "O2", "N", "OC");
        juego().acuse("N", "N");
        assertEquals(null, turno.acuseJug);
    }

    private boolean over;

    /**
     * The score table's row after the finished turno's basas are won as winners[basa - 1] says (a
     * player id), with acuse on the given cards; over tells whether the game is over.
     */
    private String[] score(int[] winners, String... acuseNicks) throws SQLException {
        String id = String.valueOf(turno.id);
        exec("update contenedor set gano = 0, acuse = 0 where turno_id = ?", id);
        for (int b = 1; b <= 10; b++)
            exec("update contenedor set gano = 1 where turno_id = ? and idbasa = ? and jugadores_id = ?",
                    id, String.valueOf(b), String.valueOf(winners[b - 1]));
        for (String nick : acuseNicks)
            exec("update contenedor set acuse = 1 where turno_id = ? and cartas_id = ?", id,
                    String.valueOf(cardId(nick)));
        over = table.screen.puntajes();
        return Table.scores().get(0);
    }

    private static int cardId(String nick) {
        return Integer.parseInt(rows("select id from cartas where nick = ?", nick).get(0)[0]);
    }

    @Test
    public void scoresFromTheStoredRows() throws SQLException {
        table.playTurno();
        turno = juego().getTurno();
        int[] south = new int[10];
        Arrays.fill(south, 1);

        // South's pair takes every card: 8 briscas, 40 monos, the last basa: a capote.
        String[] all = score(south);
        assertEquals("80|40|10|0|130|", all[0]);
        assertEquals("0|0|0|0|0|", all[1]);
        assertTrue(over);
        assertTrue((Boolean) Host.get(table.screen, "fuegosArtif"));

        // East takes the last basa and its bonus; no capote, and one pata is not the game.
        int[] lastToEast = south.clone();
        lastToEast[9] = 2;
        String[] split = score(lastToEast);
        assertEquals("10", split[1].split("\\|")[2]);
        assertEquals("0", split[0].split("\\|")[2]);
        assertFalse(over);

        // An acuse is 40 in trump and 20 in another suit, for the group of the card's player.
        String trump = rows("select b.pinta from turnos a inner join cartas b on a.idtriunfo = b.id "
                + "where a.id = ?", String.valueOf(turno.id)).get(0)[0];
        String trumpKing = trump.substring(0, 1) + "K";
        String otherKing = (trump.equals("Oro") ? "E" : "O") + "K";
        assertEquals("40", field(score(south, trumpKing), groupOf(trumpKing), 3));
        assertEquals("20", field(score(south, otherKing), groupOf(otherKing), 3));

        // With one pata to play for, winning the turno ends the game.
        juego().patas = 1;
        score(lastToEast);
        assertTrue(over);
    }

    private int groupOf(String nick) {
        return Integer.parseInt(rows("select c.grupo from contenedor a inner join jugadores c "
                + "on a.jugadores_id = c.id where a.turno_id = ? and a.cartas_id = ?",
                String.valueOf(turno.id), String.valueOf(cardId(nick))).get(0)[0]) - 1;
    }

    private static String field(String[] row, int group, int index) {
        return row[group].split("\\|")[index];
    }
}
