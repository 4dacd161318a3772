/*
 * Unit tests of FandeisiaGameManager that build boards from text lines in the format c and o
 * produce, start a game on them, and check budget codes, movement, treasure catching, spells, the
 * end of the game and save/load round trips. JUnit makes a new instance for each test, so each
 * test gets a fresh manager in m.
 */
package pt.valvavio.lp2.fandeisiaGame;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FandeisiaGameManagerTest {
    FandeisiaGameManager m = new FandeisiaGameManager();

    static String c(int id, String type, int team, int x, int y, String ori) {
        return "id: " + id + ", type: " + type + ", teamId: " + team + ", x: " + x + ", y: " + y + ", orientation: " + ori;
    }

    static String o(int id, String type, int x, int y) {
        return "id: " + id + ", type: " + type + ", x: " + x + ", y: " + y;
    }

    /**
     * Creature i gets id team * 10 + i and stands at x = i, y = team / 10, facing Sul; for example
     * army(20, "Elfo", "Anão") gives ids 200 and 201 at (0,2) and (1,2).
     */
    static List<String> army(int team, String... types) {
        List<String> lines = new ArrayList<>();
        for (String t : types) lines.add(c(team * 10 + lines.size(), t, team, lines.size(), team / 10, "Sul"));
        return lines;
    }

    /**
     * Adds one gold treasure at (5,5) to both armies, so every board started here has a treasure.
     */
    int start(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        all.add(o(-1, "gold", 5, 5));
        return m.startGame(all.toArray(new String[0]), 10, 12);
    }

    @Test
    void startGameChecksEachTeamsBudget() {
        List<String> over10 = army(10, "Dragão", "Dragão", "Dragão", "Anão"); // 32 > 30
        List<String> over20 = army(20, "Dragão", "Dragão", "Elfo", "Elfo"); // 30 + 1 more below
        over20.add(c(299, "Anão", 20, 9, 9, "Norte"));
        List<String> ok20 = army(20, "Elfo");
        // The expected codes are 1 when both teams are over budget, 2 when only team 10 is, and 3
        // when only team 20 is; a refused start leaves no creatures.
        assertEquals(1, start(over10, over20));
        assertEquals(2, start(over10, ok20));
        assertEquals(3, start(army(10, "Anão"), over20));
        assertTrue(m.getCreatures().isEmpty());
        assertEquals(Map.of("Anão", 3, "Elfo", 2, "Dragão", 1), m.createComputerArmy());
        assertEquals(0, start(army(10, "Dragão", "Anão"), army(20, "Anão", "Anão", "Anão", "Elfo", "Elfo", "Dragão")));
        assertEquals(18, m.getCoinTotal(10));
        assertEquals(4, m.getCoinTotal(20));
    }

    @Test
    void creaturesWalkTheirRangeCatchTreasuresAndTurnWhenBlocked() {
        // On this 3 by 3 board the elf facing Este should walk over the silver and then the gold,
        // reaching (2,0) with a score of 5. The blocked creatures only turn.
        assertEquals(0, m.startGame(new String[]{c(1, "Elfo", 10, 0, 0, "Este"), o(-1, "silver", 1, 0), o(-2, "gold", 2, 0),
                c(2, "Anão", 10, 0, 2, "Oeste"), o(-100, "hole", 2, 1), c(3, "Anão", 20, 2, 2, "Norte"),
                c(4, "Anão", 20, 1, 2, "Este"), o(-3, "bronze", 1, 1)}, 3, 3));
        m.processTurn();
        assertEquals(1, m.getElementId(2, 0));
        assertEquals(2, m.getElementId(0, 2)); // limite: roda para Norte
        assertEquals(5, m.getCurrentScore(10));
        assertEquals(23 + 5, m.getCoinTotal(10));
        assertEquals(20, m.getCurrentTeamId());
        m.processTurn();
        assertEquals(3, m.getElementId(2, 2)); // buraco: roda para Este
        assertEquals(4, m.getElementId(1, 2)); // criatura: roda para Sul
        m.processTurn();
        // Team 10 plays again on the third turn: dwarf 2, now facing Norte, steps from (0,2) to
        // (0,1). The bronze at (1,1) is still on the board, so the game goes on.
        assertEquals(2, m.getElementId(0, 1));
        assertEquals(1, m.getElementId(2, 0));
        assertFalse(m.gameIsOver());
    }

    @Test
    void spellsCostCoinsAndChangeTheNextMove() {
        m.startGame(new String[]{c(1, "Anão", 10, 2, 0, "Este"), c(2, "Anão", 10, 2, 1, "Este"), c(3, "Dragão", 20, 0, 2, "Este"),
                c(4, "Dragão", 20, 0, 3, "Este"), c(5, "Dragão", 20, 0, 4, "Este"), o(-1, "gold", 9, 9)}, 10, 12);
        assertFalse(m.enchant(5, 5, "Congela")); // ninguém na posição
        assertFalse(m.enchant(2, 0, null));
        // The two spells are paid as the 1 and 2 in 26 - 1 - 2 below.
        assertTrue(m.enchant(2, 0, "Inverte"));
        assertTrue(m.enchant(2, 1, "Acelera"));
        assertEquals("Acelera", m.getSpell(2, 1));
        assertEquals(26 - 1 - 2, m.getCoinTotal(10));
        m.processTurn();
        // Inverte turns creature 1 so it steps from (2,0) to (1,0). Acelera carries creature 2 two
        // cells, from (2,1) to (4,1), and the spell is gone after that move.
        assertEquals(1, m.getElementId(1, 0));
        assertEquals(2, m.getElementId(4, 1));
        assertNull(m.getSpell(4, 1));
        assertFalse(m.enchant(0, 2, "Congela")); // a RESISTENCIA gastou o plafond todo
    }

    @Test
    void gameEndsWithoutTreasuresOrAfter15TurnsWithoutOne() {
        m.startGame(new String[]{c(1, "Anão", 10, 0, 0, "Norte"), c(2, "Anão", 20, 1, 0, "Norte"), o(-100, "hole", 0, 1),
                o(-101, "hole", 1, 1), o(-102, "hole", 2, 0), o(-1, "gold", 5, 1)}, 2, 12); // ninguém se pode mover
        // No creature can move and no treasure is caught, so 14 turns do not end the game and the
        // 15th does.
        for (int i = 0; i < 14; i++) m.processTurn();
        assertFalse(m.gameIsOver());
        m.processTurn();
        assertTrue(m.gameIsOver());
        List<String> results = m.getResults();
        results.add("x");
        assertTrue(results.contains("Resultado: Empate") && results.contains("Nr. de turnos jogados: 15"), results.toString());
    }

    @Test
    void savedGameLoadsBackWhole(@TempDir Path dir) throws Exception {
        m.startGame(new String[]{c(1, "Elfo", 10, 0, 0, "Sul"), c(2, "Anão", 20, 5, 0, "Oeste"), o(-1, "gold", 0, 1),
                o(-2, "bronze", 3, 3), o(-100, "hole", 4, 4)}, 10, 12);
        m.processTurn();
        m.enchant(5, 0, "Congela");
        File a = dir.resolve("a.txt").toFile(), b = dir.resolve("b.txt").toFile();
        assertTrue(m.saveGame(a));
        FandeisiaGameManager loaded = new FandeisiaGameManager();
        assertTrue(loaded.loadGame(a));
        loaded.saveGame(b);
        // A save, a load into a new manager and a second save must give the same text. This shows
        // the file holds the whole state, including the turn passed to team 20.
        assertEquals(Files.readString(a.toPath()), Files.readString(b.toPath()));
        assertEquals(20, loaded.getCurrentTeamId());
        // An unknown orientation or a missing file makes loadGame return false, and the state
        // loaded before stays, as the Congela check below shows.
        Files.writeString(b.toPath(), Files.readString(a.toPath()).replace("Oeste", "Sudoeste"));
        assertFalse(loaded.loadGame(b));
        assertFalse(loaded.loadGame(dir.resolve("none.txt").toFile()));
        assertEquals("Congela", loaded.getSpell(5, 0));
    }
}
