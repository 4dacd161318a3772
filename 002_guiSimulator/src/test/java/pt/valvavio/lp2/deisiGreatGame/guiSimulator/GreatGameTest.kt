/*
 * Drives a later Swing version of the Great Game through the launcher's main. The tests cover
 * player-count validation, dice rolls by click and by keys, chosen dice values, winning by
 * reaching the last square or by being the last one not defeated, restart and credits. Some tests
 * first place programmers by calling the frame's manager directly.
 */
package pt.valvavio.lp2.deisiGreatGame.guiSimulator

import java.awt.event.KeyEvent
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

    fun cheat(value: Int) {
        ctrlClick(f.diceBtn)
        // In this version the chosen-value prompt is titled "Valor do dado?".
        answer("Valor do dado?", "$value")
    }

    /** Closes the dice message and the square's one (squares 2 to 7 hold tools or nothing); returns the value. */
    fun roll(next: String): Int {
        // Reads the rolled value from the first digit after "Saiu" in the dice message.
        val n = Regex("Saiu (\\d)").find(accept("Saiu"))!!.groupValues[1].toInt()
        waitFor(next) { dialogShowing() || playing() == next }
        if (dialogShowing()) accept("apanhou a ferramenta")
        waitFor(next) { playing() == next }
        return n
    }

    @Test
    fun startAsksAgainOnBadValueAndCancelExits() {
        start { main() }
        answer("Quantos jogadores", "5")
        accept("Valor inválido")
        answer("Quantos jogadores", "x")
        accept("Valor inválido")
        answer("Quantos jogadores", "4")
        f = frame() as SimulatorGUIFrame
        // All four programmers start on square 1, so its tooltip lists every name in turn order.
        assertEquals("Joshua Bloch, Guido van Rossum, Ada Lovelace, John McCarthy", tip(1))
        closeAll()
        start { main() }
        press(dialog("Quantos jogadores"), "Cancel")
        waitFor("exit 1") { exitStatus() == 1 }
    }

    @Test
    fun rollByClickAndAltRMovesShowsTheSquareAndPassesTheTurn() {
        play(2)
        click(f.diceBtn)
        assertTrue(tip(1 + roll("Guido van Rossum")).contains("Joshua Bloch"))
        keys(f, KeyEvent.VK_ALT, KeyEvent.VK_R)
        assertTrue(tip(1 + roll("Joshua Bloch")).contains("Guido van Rossum"))
        assertEquals(read { f.manager.getProgrammersInfo() }, read { f.jLabelStatusBar.text })
    }

    @Test
    fun ctrlClickMovesTheChosenValueOrSaysTheMoveIsRefused() {
        play(2)
        cheat(6)
        roll("Guido van Rossum")
        assertTrue(tip(7).contains("Joshua Bloch"))
        // A chosen 7 is shown as rolled and then refused; the turn stays, so the second programmer
        // remains on square 1.
        cheat(7)
        accept("Saiu 7")
        accept("Não é possível mover este jogador")
        assertTrue(tip(1).contains("Guido van Rossum"))
    }

    @Test
    fun reachingTheLastSquareShowsWinnerAndResultsAndTurnsTheDiceOff() {
        play(2)
        // Negative values skip the dice limit: the first programmer goes from 1 to 78, and the
        // second to 2. The turn comes back to the first, and a 1 reaches the last square.
        onEdt { f.manager.moveCurrentPlayer(-77); f.manager.moveCurrentPlayer(-1) }
        cheat(1)
        accept("Saiu 1")
        accept("Jogo terminado! Ganhou Joshua Bloch")
        val results = dialog("Resultado")
        assertTrue(text(results).contains("VENCEDOR\nJoshua Bloch\n \nRESTANTES\nGuido van Rossum 2"))
        onEdt { results.dispose() }
        waitFor("dice off") { !f.diceBtn.isEnabled }
        // The roller is defeated: the other one wins
        menu(f, "Ficheiro", "Reiniciar Jogo")
        // Finds the first defeating abyss on squares 39 to 78.
        val abyss = read { (39..78).first { f.manager.getImagePng(it) == "abyss9.png" } }
        // 1 + (abyss - 2) puts the first programmer one square short of the abyss; after the
        // second programmer's move, a chosen 1 lands the first on it. With only one programmer
        // left, the other wins.
        onEdt { f.manager.moveCurrentPlayer(-(abyss - 2)); f.manager.moveCurrentPlayer(-1) }
        cheat(1)
        accept("Saiu 1")
        accept("Joshua Bloch caiu em Disco formatado e foi derrotado")
        accept("Jogo terminado! Ganhou Guido van Rossum")
        assertTrue(text(dialog("Resultado")).contains("VENCEDOR\nGuido van Rossum"))
    }

    @Test
    fun restartPutsThePlayersBackOnSquare1AndClearsTheStatusBar() {
        play(3)
        val tool = read { (2..37).first { f.manager.getImagePng(it)?.startsWith("tool") == true } }
        // Moves the first programmer onto the tool and applies it straight away, so the status bar
        // must list that tool after the next rolls.
        onEdt { f.manager.moveCurrentPlayer(-(tool - 1)); f.manager.reactToAbyssOrTool() }
        cheat(2)
        roll("Ada Lovelace")
        assertTrue(read { f.jLabelStatusBar.text }.contains("Joshua Bloch : " + f.manager.getTitle(tool)))
        menu(f, "Ficheiro", "Reiniciar Jogo")
        waitFor("Joshua's turn") { playing() == "Joshua Bloch" }
        // After a restart every programmer is back on square 1, and the status bar matches a fresh
        // getProgrammersInfo.
        assertEquals("Joshua Bloch, Guido van Rossum, Ada Lovelace", tip(1))
        assertEquals(read { f.manager.getProgrammersInfo() }, read { f.jLabelStatusBar.text })
    }

    @Test
    fun creditsShowTheAuthors() {
        play(2)
        menu(f, "Créditos")
        assertTrue(text(dialog("Créditos")).contains("Linguagens de Programação II"))
    }
}
