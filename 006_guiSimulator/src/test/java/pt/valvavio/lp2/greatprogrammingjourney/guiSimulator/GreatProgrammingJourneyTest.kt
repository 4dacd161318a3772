/*
 * Starts the real program through main() and drives its window with the SwingDriver helpers,
 * covering the player-count prompt, board and toolbar colours, dice rolls by button and by
 * keyboard, the results dialog, restart and credits.
 */
package pt.valvavio.lp2.greatprogrammingjourney.guiSimulator

import java.awt.Color
import java.awt.event.KeyEvent
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JToolBar
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import pt.valvavio.lp2.greatprogrammingjourney.GameManager
import pt.valvavio.lp2.testdriver.SwingDriver.*

class GreatProgrammingJourneyTest {
    @AfterEach fun close() = closeAll()

    private fun open(n: String): SimulatorGUIFrame {
        start { main() }
        answer("Quantos jogadores", n)
        return frame() as SimulatorGUIFrame
    }

    private fun finish(f: SimulatorGUIFrame) {
        // On the EDT both players jump 77, from square 1 to 78 of the 79; the real roll then takes
        // the first player to 79 with any roll of 1 or more.
        onEdt { f.manager.moveCurrentPlayer(77); f.manager.moveCurrentPlayer(77) }
        click(f.diceBtn)
        accept("Saiu")
        assertTrue(accept("Jogo terminado").contains("Ganhou Joshua Bloch"))
    }

    @Test fun startDialog() {
        start { main() }
        assertNotNull(find(dialog("Quantos jogadores"), JLabel::class.java) { it.icon != null })
        // 5 and a non-number are both rejected before the prompt comes back.
        for (bad in listOf("5", "x")) {
            answer("Quantos jogadores", bad)
            accept("Valor inválido")
        }
        press(dialog("Quantos jogadores"), "Cancelar")
        // Cancelling ends the program with exit status 0.
        waitFor("exit") { exitStatus() == 0 }
    }

    @Test fun boardAndToolbar() {
        val f = open("3")
        val c = GameManager().customizeBoard()
        assertEquals(Color.decode(c["toolbarBackgroundColor"]), find(f, JToolBar::class.java) { true }.background)
        assertEquals(Color.decode(c["gridBackgroundColor"]), f.board.background)
        val cells = read { all(f.board, JLabelWithPosition::class.java).associateBy { it.pos } }
        // The frame builds one cell per square, numbered exactly 1 to 79.
        assertEquals((1..79).toSet(), cells.keys)
        assertEquals(Color.decode(c["slotBackgroundColor"]), cells[1]!!.background)
        // Each pair must share a column (equal x), fixing where these squares are laid out in the
        // grid.
        for ((a, b) in listOf(15 to 17, 1 to 33, 31 to 33, 49 to 47)) assertEquals(cells[a]!!.x, cells[b]!!.x)
        assertEquals("Joshua Bloch", f.jLabelCurrentPlayerName.text)
        assertNotNull(f.jLabelCurrentPlayerIcon.icon)
    }

    @Test fun roll() {
        val f = open("2")
        click(f.diceBtn)
        assertNotNull(find(dialog("Saiu"), JOptionPane::class.java) { true }.icon)
        // The roll is read from the message, then the first player must be on square 1 + n.
        val n = Regex("Saiu (\\d)").find(accept("Saiu"))!!.groupValues[1].toInt()
        waitFor("next player") { f.jLabelCurrentPlayerName.text == "Guido van Rossum" }
        assertTrue(tooltip(find(f, JLabelWithPosition::class.java) { it.pos == 1 + n }).contains("Joshua Bloch"))
        // Alt+R rolls like the button; with two players the turn then returns to the first player.
        keys(f, KeyEvent.VK_ALT, KeyEvent.VK_R)
        accept("Saiu")
        waitFor("first player again") { f.jLabelCurrentPlayerName.text == "Joshua Bloch" }
    }

    @Test fun gameOver() {
        val f = open("2")
        finish(f)
        val d = dialog("VENCEDOR")
        for (h in listOf("THE GREAT PROGRAMMING JOURNEY", "NR. DE TURNOS", "VENCEDOR", "RESTANTES"))
            assertTrue(find(d, JLabel::class.java) { it.text == h }.font.isBold)
        // Three moves in all: the two jumps and the roll; the second player stays on 78.
        assertTrue(text(d).contains("NR. DE TURNOS\n3\n \nVENCEDOR\nJoshua Bloch\n \nRESTANTES\nGuido van Rossum 78"))
        press(d, "Fechar")
        assertFalse(f.diceBtn.isEnabled)
    }

    @Test fun restart() {
        val f = open("2")
        finish(f)
        press(dialog("VENCEDOR"), "Fechar")
        menu(f, "Ficheiro", "Reiniciar Jogo")
        waitFor("dice on") { f.diceBtn.isEnabled }
        val tips = read { all(f.board, JLabelWithPosition::class.java).filter { it.toolTipText != null } }
        // After restart every player is back on square 1, so only that cell has a tooltip, and it
        // lists both.
        assertEquals(listOf(1), tips.map { it.pos })
        assertTrue(tips[0].toolTipText.matches(Regex("1 \\| Joshua Bloch \\| 1 .*, 2 \\| Guido van Rossum \\| 1 .*")))
        assertEquals("Joshua Bloch", f.jLabelCurrentPlayerName.text)
    }

    @Test fun credits() {
        menu(open("2"), "Créditos")
        assertTrue(text(dialog("Créditos")).contains("The Great Programming Journey"))
    }
}
