/*
 * Tests of the foodless model on a 10-square jungle where every player starts with 5 energy. They
 * cover setup validation, the energy cost of moving, resting after a refusal, turn passing, and
 * the winner and last-square cap.
 */
package pt.valvavio.lp2.deisiJungle;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GameManagerTest {
    GameManager m = new GameManager();

    boolean create(String[]... players) {
        return m.createInitialJungle(10, 5, players);
    }

    @Test
    void onlyTwoToFourNamedPlayersWithDistinctIdsAndKnownSpecies() {
        String[] ana = {"1", "Ana", "E"};
        // Each false case breaks one rule: too few players, a repeated id, a non-numeric id, a
        // blank name, an unknown species, or five players.
        assertFalse(create(ana));
        assertFalse(create(ana, ana));
        assertFalse(create(ana, new String[]{"x", "Rui", "E"}));
        assertFalse(create(ana, new String[]{"2", " ", "E"}));
        assertFalse(create(ana, new String[]{"2", "Rui", "Q"}));
        assertFalse(create(ana, ana, ana, ana, ana));
        assertTrue(create(ana, new String[]{"7", "Rui", "L"}));
        assertArrayEquals(new String[]{"7", "Rui", "L", "5"}, m.getPlayerInfo(7));
    }

    @Test
    void movesCostEnergyPerSquareAndRefusalsRestAndPassTheTurn() {
        create(new String[]{"1", "Ana", "E"}, new String[]{"2", "Rui", "T"});
        // Seven is above 6, so Ana rests at 5 and the turn still passes to Rui.
        assertFalse(m.moveCurrentPlayer(7, false));
        assertEquals("2", m.getCurrentPlayerInfo()[0]);
        // Rui moves 3 squares: he goes from square 1 to square 4, and his energy drops from 5 to
        // 2.
        assertTrue(m.moveCurrentPlayer(3, false));
        assertEquals("2", m.getPlayerInfo(2)[3]);
        assertTrue(m.moveCurrentPlayer(0, true));
        // Three is more than Rui's 2 energy, so he stays on square 4 and rests back to 5.
        assertFalse(m.moveCurrentPlayer(3, false));
        assertArrayEquals(new int[]{2}, m.getPlayerIds(4));
        assertEquals("5", m.getPlayerInfo(2)[3]);
    }

    @Test
    void firstToReachTheLastSquareWinsAndMovesStopThere() {
        create(new String[]{"1", "Ana", "E"}, new String[]{"2", "Rui", "T"});
        assertNull(m.getWinnerInfo());
        // Ana's move of 30 stops at square 10, min(31, 10), and her energy stops at 0, max(0, 5 -
        // 30).
        assertTrue(m.moveCurrentPlayer(30, true));
        assertArrayEquals(new int[]{1}, m.getPlayerIds(10));
        assertEquals("0", m.getPlayerInfo(1)[3]);
        // Rui also reaches square 10, but the winner is set only while none exists, so Ana stays
        // the winner.
        m.moveCurrentPlayer(9, true);
        assertEquals("Ana", m.getWinnerInfo()[1]);
        assertEquals("finish.png", m.getSquareInfo(10)[0]);
    }
}
