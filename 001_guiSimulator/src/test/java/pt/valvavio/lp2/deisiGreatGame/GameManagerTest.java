/*
 * Unit tests drive GameManager directly, building boards from string rows and tracing moves square
 * by square. They check positions, messages, turn order and results, and check that refused moves,
 * bad save files and bad console commands leave the game as it was.
 */
package pt.valvavio.lp2.deisiGreatGame;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameManagerTest {
    static final String[][] PLAYERS = {{"1", "Ana", "Java", "Purple"}, {"2", "Rui", "C", "Blue"}, {"3", "Eva", "Ada", "Green"}};
    GameManager m = new GameManager();

    /**
     * Searches defeated programmers too, so a defeated one's square can still be read.
     */
    int pos(int id) {
        return m.getProgrammers(true).stream().filter(p -> p.getId() == id).findFirst().get().position;
    }

    @Test
    void abyssSendsBackByKindNeverBeforeOneAndKindNineDefeats() {
        // Ana goes from 1 to 4 and lands on kind 4, which sends her back 5 squares; 4 - 5 = -1,
        // which is raised to 1.
        m.createInitialBoard(PLAYERS, 20, new String[][]{{"0", "4", "4"}, {"0", "1", "9"}, {"0", "9", "5"}});
        m.moveCurrentPlayer(3);
        assertEquals("Ana caiu em Conflito no merge e recua 5 casas", m.reactToAbyssOrTool());
        assertEquals(1, pos(1));
        // A negative value skips the limit of 6: Rui goes 1 + 8 = 9, then kind 1 sends him back 2
        // squares, to 7.
        m.moveCurrentPlayer(-8);
        m.reactToAbyssOrTool();
        assertEquals(7, pos(2));
        // Eva reaches 5, where kind 9 defeats her, so she is no longer on any square in play.
        m.moveCurrentPlayer(4);
        assertTrue(m.reactToAbyssOrTool().endsWith("foi derrotado"));
        assertNull(m.getProgrammers(5));
        assertEquals(2, m.getProgrammers(false).size());
        assertFalse(m.gameIsOver());
        // Two programmers are still in play, and the turn passes from Eva back to Ana.
        assertEquals(1, m.getCurrentPlayerID());
        // The previous reaction already cleared the pending move, so there is nothing left to
        // apply.
        assertNull(m.reactToAbyssOrTool());
    }

    @Test
    void toolIsCollectedAndTheLastOneInPlayWins() {
        // Two players on a 10-square board, with Café (tool kind 5) on square 2 and the defeating
        // abyss on square 3.
        m.createInitialBoard(new String[][]{PLAYERS[0], PLAYERS[1]}, 10, new String[][]{{"1", "5", "2"}, {"0", "9", "3"}});
        m.moveCurrentPlayer(1);
        assertEquals("Ana apanhou a ferramenta Café", m.reactToAbyssOrTool());
        assertEquals("Ana : Café | Rui : Sem ferramentas", m.getProgrammersInfo());
        // Rui lands on 3 and is defeated. The move had already passed the turn to Ana, and she is
        // now the only one left, so she wins.
        m.moveCurrentPlayer(2);
        m.reactToAbyssOrTool();
        assertTrue(m.gameIsOver());
        assertEquals(1, m.getCurrentPlayerID());
        assertEquals(List.of("VENCEDOR", "Ana", "", "RESTANTES", "Rui 3"), m.getGameResults().subList(5, 10));
        assertFalse(m.moveCurrentPlayer(1));
    }

    @Test
    void refusedMoveChangesNothingAndTheLastSquareEndsTheGameOnTheWinnersTurn() {
        m.createInitialBoard(PLAYERS, 10);
        // Both 0 and 7 are refused before anything changes, so the turn stays with the first
        // programmer.
        assertFalse(m.moveCurrentPlayer(0));
        assertFalse(m.moveCurrentPlayer(7));
        assertEquals(1, m.getCurrentPlayerID());
        m.moveCurrentPlayer(6);
        assertEquals(2, m.getCurrentPlayerID());
        // 1 + 20 is held to 10. Reaching the last square ends the game, so the turn does not pass
        // on.
        m.moveCurrentPlayer(-20);
        assertEquals(10, pos(2));
        assertTrue(m.gameIsOver());
        assertEquals(2, m.getCurrentPlayerID());
        // Two moves were accepted. The rest are listed by position, highest first: Ana on 7, then
        // Eva on 1.
        assertEquals(List.of("NR. DE TURNOS", "2", "", "VENCEDOR", "Rui", "", "RESTANTES", "Ana 7", "Eva 1"),
                m.getGameResults().subList(2, 11));
    }

    @Test
    void badFileOrCommandChangesNothing(@TempDir File tmp) throws Exception {
        m.createInitialBoard(PLAYERS, 10);
        m.moveCurrentPlayer(2);
        File file = new File(tmp, "x.txt");
        // The header line is right, but the second line holds "x" where a number is expected, so
        // the load fails on parsing.
        Files.writeString(file.toPath(), "DEISI GREAT GAME\n10\tx\n");
        assertFalse(m.loadGame(file));
        assertFalse(m.loadGame(new File(tmp, "none")));
        assertEquals(2, m.getCurrentPlayerID());
        assertEquals(3, pos(1));
        // No programmer has that name, and "x" is not a number, so both commands answer null.
        assertNull(CommandsKt.router().invoke(CommandType.GET).invoke(m, List.of("PLAYER", "Ze")));
        assertNull(CommandsKt.router().invoke(CommandType.POST).invoke(m, List.of("MOVE", "x")));
        assertEquals(2, m.getCurrentPlayerID());
    }
}
