/*
 * Drives the simplest Swing version of the Great Game, using only the real dice. The tests cover
 * player-count prompts and exit on cancel, a roll that moves and passes the turn, winning from the
 * square before the last, restart and credits.
 */
package pt.valvavio.lp2.deisiGreatGame.guiSimulator

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import pt.valvavio.lp2.testdriver.SwingDriver.*

class GreatGameTest {
    lateinit var f: SimulatorGUIFrame

    @AfterEach
    fun close() = closeAll()

    fun play(players: Int) {
        start { main() }
        answer("Quantos jogadores", "$players")
        f = frame() as SimulatorGUIFrame
    }

    fun playing() = read { f.jLabelCurrentPlayerName.text }

    fun tip(pos: Int) = tooltip(read { f.board.cells[pos - 1] })

    /** Clicks the dice, closes its message and returns the value. */
    fun roll(): Int {
        click(f.diceBtn)
        return Regex("Saiu (\\d)").find(accept("Saiu"))!!.groupValues[1].toInt()
    }

    @Test
    fun startAsksAgainOnBadValueAndCancelExits() {
        start { main() }
        answer("Quantos jogadores", "5")
        accept("Valor inválido")
        // A word instead of a number is refused like an out-of-range count.
        answer("Quantos jogadores", "dois")
        accept("Valor inválido")
        answer("Quantos jogadores", "3")
        f = frame() as SimulatorGUIFrame
        assertEquals("Joshua Bloch, Guido van Rossum, Ada Lovelace", tip(1))
        assertEquals("Joshua Bloch", playing())
        closeAll()
        start { main() }
        press(dialog("Quantos jogadores"), "Cancel")
        waitFor("exit 1") { exitStatus() == 1 }
    }

    @Test
    fun rollMovesRedrawsTheBoardAndPassesTheTurn() {
        play(2)
        val n = roll()
        waitFor("Guido's turn") { playing() == "Guido van Rossum" }
        // Here the tooltip holds only the names on the square: the first programmer alone on 1 +
        // n, the second still on 1.
        assertEquals("Joshua Bloch", tip(1 + n))
        assertEquals("Guido van Rossum", tip(1))
    }

    @Test
    fun reachingTheLastSquareShowsWinnerAndResultsAndTurnsTheDiceOff() {
        play(2)
        // Puts the first programmer on 78 and the second on 2, and gives the turn back to the
        // first before the real roll.
        onEdt { f.manager.moveCurrentPlayer(-77); f.manager.moveCurrentPlayer(-1) }
        roll()
        accept("Jogo terminado! Ganhou Joshua Bloch")
        val results = dialog("Resultado")
        assertTrue(text(results).contains("VENCEDOR\nJoshua Bloch\n \nRESTANTES\nGuido van Rossum 2"))
        onEdt { results.dispose() }
        waitFor("dice off") { !f.diceBtn.isEnabled }
    }

    @Test
    fun restartPutsThePlayersBackOnSquare1() {
        play(2)
        roll()
        waitFor("Guido's turn") { playing() == "Guido van Rossum" }
        menu(f, "Ficheiro", "Reiniciar Jogo")
        waitFor("Joshua's turn") { playing() == "Joshua Bloch" }
        // A restart puts both programmers back on square 1 and gives the first the turn.
        assertEquals("Joshua Bloch, Guido van Rossum", tip(1))
    }

    @Test
    fun creditsShowTheAuthors() {
        play(2)
        menu(f, "Créditos")
        assertTrue(text(dialog("Créditos")).contains("Linguagens de Programação II"))
    }
}
