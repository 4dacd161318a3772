/*
 * Tests of the game model through its public calls. The first test checks that bad players or
 * foods are rejected at setup, matching part of the exception message. The second test scripts a
 * two-player game on 10 squares and checks move codes, energy, positions, the food message, the
 * winner and the final ranking. The third test checks that console commands given bad arguments
 * return null.
 */
package pt.valvavio.lp2.deisiJungle;

import static org.junit.jupiter.api.Assertions.*;
import static pt.valvavio.lp2.deisiJungle.MovementResultCode.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class GameManagerTest {
    final GameManager m = new GameManager();
    /**
     * Ana is species E and Rui species P; the scripted game's expected energies and ranking depend
     * on these choices.
     */
    final String[][] players = {{"1", "Ana", "E"}, {"2", "Rui", "P"}};

    /**
     * Every case uses a 10-square jungle, so square 10 is the last one. The actual message is
     * passed as the failure text, so a mismatch shows what was thrown.
     */
    void assertInvalid(String expected, String[][] players, String[][] foods) {
        var e = assertThrows(InvalidInitialJungleException.class, () -> m.createInitialJungle(10, players, foods));
        assertTrue(e.getMessage().contains(expected), e.getMessage());
    }

    @Test
    void invalidPlayersOrFoodsAreRejected() {
        // With no foods, only the players can make the first three cases fail.
        String[][] none = {};
        assertInvalid("Espécie inválida: X", new String[][]{{"1", "Ana", "E"}, {"2", "Rui", "X"}}, none);
        assertInvalid("repetido", new String[][]{{"1", "Ana", "E"}, {"1", "Rui", "L"}}, none);
        assertInvalid("não tem nome", new String[][]{{"1", " ", "E"}, {"2", "Rui", "L"}}, none);
        assertInvalid("Alimento inválido", players, new String[][]{{"z", "5"}});
        // A food on square 10, the last square of this jungle, is expected to be refused.
        assertInvalid("Posição de alimento inválida: 10", players, new String[][]{{"e", "10"}});
    }

    @Test
    void movesFollowSpeedEnergyAndBoardLimits() throws Exception {
        m.createInitialJungle(10, players, new String[][]{{"c", "3"}, {"b", "8"}});
        // Without bypass a 7 is refused, and with bypass a backward move from square 1 is refused
        // as well.
        assertEquals(INVALID_MOVEMENT, m.moveCurrentPlayer(7, false).code());
        assertEquals(INVALID_MOVEMENT, m.moveCurrentPlayer(-1, true).code());
        assertEquals("1", m.getCurrentPlayerInfo()[0]);
        assertEquals(VALID_MOVEMENT, m.moveCurrentPlayer(0, false).code());
        assertEquals("180", m.getPlayerInfo(1)[3]);
        assertEquals(NO_ENERGY, m.moveCurrentPlayer(20, true).code());
        // Rui goes from square 1 to square 3, where the "c" food lies. The expected message names
        // it and its energy effect.
        MovementResult food = m.moveCurrentPlayer(2, true);
        assertEquals(CAUGHT_FOOD, food.code());
        assertEquals("Rui apanhou Cogumelo venenoso: -30 de energia", food.message());
        assertEquals("32", m.getPlayerInfo(2)[3]);
        // Ana goes from square 1 to square 6, since her earlier 0-square move left her on square
        // 1.
        assertEquals(VALID_MOVEMENT, m.moveCurrentPlayer(5, false).code());
        m.moveCurrentPlayer(-2, true);
        // Rui's backward move of 2 takes him from square 3 to square 1, and he is alone there.
        assertArrayEquals(new int[]{2}, m.getPlayerIds(1));
        assertNull(m.getWinnerInfo());
        // From square 6, a move of 6 would pass square 10; the test expects Ana to stop on square
        // 10 and win.
        m.moveCurrentPlayer(6, false);
        assertArrayEquals(new int[]{1}, m.getPlayerIds(10));
        assertEquals("Ana", m.getWinnerInfo()[1]);
        // The winner comes first, then the other players, each with name, species name, square and
        // energy.
        assertEquals(List.of("#1 Ana, Elefante, casa 10, energia 136", "#2 Rui, Pássaro, casa 1, energia 24"),
                m.getGameResults());
        // Once there is a winner, any further move is refused.
        assertEquals(INVALID_MOVEMENT, m.moveCurrentPlayer(1, true).code());
    }

    @Test
    void consoleCommandsFailOnBadArguments() throws Exception {
        m.createInitialJungle(10, players, new String[0][]);
        // The router maps a command type to a handler that takes the manager and an argument list.
        // A null result marks a command that could not run: an unknown player name, a non-numeric
        // move, or an unknown POST command.
        var router = CommandsKt.router();
        assertNull(router.invoke(CommandType.GET).invoke(m, List.of("PLAYER_INFO", "Eva")));
        assertNull(router.invoke(CommandType.POST).invoke(m, List.of("MOVE", "x")));
        assertNull(router.invoke(CommandType.POST).invoke(m, List.of("JUMP", "1")));
    }
}
