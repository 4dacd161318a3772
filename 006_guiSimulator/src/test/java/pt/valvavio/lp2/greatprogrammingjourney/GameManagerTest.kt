/*
 * Checks GameManager on its own with the player rows from the guiSimulator package: turn order,
 * square contents, clamping at the last square, the result lines and a reset by a second
 * createInitialBoard.
 */
package pt.valvavio.lp2.greatprogrammingjourney

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import pt.valvavio.lp2.greatprogrammingjourney.guiSimulator.players

class GameManagerTest {
    private val game = GameManager()

    @Test fun turnsSquaresAndResults() {
        game.createInitialBoard(players.sliceArray(0..2), 10)
        game.moveCurrentPlayer(4)
        // Players 1 and 2 each move 4, from square 1 to 5, so player 3 is next.
        game.moveCurrentPlayer(4)
        assertEquals(3, game.getCurrentPlayerID())
        assertArrayEquals(arrayOf("1,2"), game.getSlotInfo(5))
        game.moveCurrentPlayer(2)
        assertArrayEquals(arrayOf(""), game.getSlotInfo(1))
        assertNull(game.getSlotInfo(11))
        assertFalse(game.gameIsOver())
        // Player 1 goes 5 + 6 = 11, clamped to 10; that is the fourth move.
        game.moveCurrentPlayer(6)
        assertTrue(game.gameIsOver())
        assertEquals("10", game.getProgrammerInfo(1)[4])
        assertEquals(listOf("THE GREAT PROGRAMMING JOURNEY", "", "NR. DE TURNOS", "4", "", "VENCEDOR",
            "Joshua Bloch", "", "RESTANTES", "Guido van Rossum 5", "Ada Lovelace 3"), game.getGameResults())
        assertEquals("goal.png", game.getImagePng(10))
        assertNull(game.getImagePng(9))
    }

    @Test fun newBoardStartsOver() {
        game.createInitialBoard(players.sliceArray(0..1), 10)
        game.moveCurrentPlayer(9)
        // The second call resets squares, turn and count, so one move of 9 wins in turn 1.
        game.createInitialBoard(players.sliceArray(0..1), 10)
        assertFalse(game.gameIsOver())
        assertEquals(1, game.getCurrentPlayerID())
        assertArrayEquals(arrayOf("1,2"), game.getSlotInfo(1))
        game.moveCurrentPlayer(9)
        assertEquals("1", game.getGameResults()[3])
    }
}
