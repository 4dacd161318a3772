package pt.valvavio.lp2.deisiGreatGame.guiSimulator

import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.GridLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import java.awt.event.KeyEvent
import javax.swing.AbstractAction
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenu
import javax.swing.JMenuBar
import javax.swing.JMenuItem
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JToolBar
import javax.swing.KeyStroke
import kotlin.system.exitProcess

import pt.valvavio.lp2.deisiGreatGame.GameManager

/**
 * A frame that displays the DEISI Great Game.
 * It allows players to set up initial configurations, make moves and see game results.
 */
class SimulatorGUIFrame: JFrame() {
    lateinit var board: JGrid
    lateinit var jLabelCurrentPlayerIcon: JLabel
    lateinit var jLabelCurrentPlayerName: JLabel
    lateinit var diceBtn: JButton
    var numJogadores = 0

    val manager = GameManager()

    init {
        // The dialog repeats until a whole number from 2 to 4 is entered, so initGUI only ever
        // runs with a valid player count; toIntOrNull turns text such as "abc" into null.
        // Cancel or Esc gives null and ends the program with status 1.
        while (true) {
            val input: String = JOptionPane.showInputDialog(this, "Quantos jogadores? (2-4)", "Estás prestes a iniciar o DEISI Great Game", JOptionPane.QUESTION_MESSAGE) ?: exitProcess(1)
            val valorJogadores = input.toIntOrNull()
            if (valorJogadores != null && valorJogadores in 2..4) {
                initGUI(valorJogadores)
                break
            } else {
                JOptionPane.showMessageDialog(this, "Valor inválido", "Erro", JOptionPane.ERROR_MESSAGE)
            }
        }
    }

    /**
     * Initializes the GUI components and sets up the game board.
     * @param numJogadores The number of players in the game.
     */
    fun initGUI(numJogadores: Int) {
        // Kept so restartGame rebuilds the board with the same number of players.
        this.numJogadores = numJogadores
        // The first numJogadores entries of players are used; for example, 3 gives the entries at
        // indexes 0, 1 and 2.
        manager.createInitialBoard(players.slice(0 until numJogadores).toTypedArray(), worldSize)

        title = "The DEISI Great Game"

        jMenuBar = setupMenuBar()

        val toolbar = setupToolbar()
        add(toolbar, BorderLayout.NORTH)

        board = JGrid(rows, cols)
        add(board, BorderLayout.CENTER)

        val statusBar = JPanel()
        add(statusBar, BorderLayout.SOUTH)

        drawBoard()
    }

    /**
     * Sets up the toolbar with game information.
     * @return The configured JToolBar.
     */
    fun setupToolbar(): JToolBar {
        val toolbar = JToolBar()
        // One row of ten cells with a 5-pixel horizontal gap.
        toolbar.layout = GridLayout(1, 10, 5, 0)
        toolbar.isFloatable = false
        toolbar.isBorderPainted = false
        toolbar.margin = Insets(8, 8, 8, 8)

        val panel = JPanel()

        // first throws NoSuchElementException if no programmer has the current player ID.
        val currentPlayer = manager.programmers.first { it.id == manager.getCurrentPlayerID() }
        val iconPlayer = getIcon("player${currentPlayer.color}.png")
        jLabelCurrentPlayerIcon = JLabel(iconPlayer)
        panel.add(jLabelCurrentPlayerIcon)

        jLabelCurrentPlayerName = JLabel(currentPlayer.name)
        panel.add(jLabelCurrentPlayerName)

        diceBtn = JButton(getIcon("dice.png"))
        diceBtn.addActionListener {
            rollDice()
        }
        // Lets Alt+R roll the dice without the mouse.
        diceBtn.mnemonic = KeyEvent.VK_R
        panel.add(diceBtn)

        toolbar.add(panel)
        return toolbar
    }

    /**
     * Simulates rolling a dice and updating the game state accordingly.
     */
    fun rollDice() {
        // Captured before the move, so the game-over message names the player who just rolled, not
        // whoever the manager makes current afterwards.
        var currentPlayer = manager.programmers.first { it.id == manager.getCurrentPlayerID() }
        val random = (1..6).random()
        JOptionPane.showMessageDialog(this, "Saiu $random", "Lançamento do dado", JOptionPane.INFORMATION_MESSAGE)
        manager.moveCurrentPlayer(random)

        // Old images are cleared before redrawing, so a player who moved does not still appear on
        // their previous square.
        board.reset()
        drawBoard()
        // revalidate and repaint make Swing lay out and redraw the grid after its contents change
        // outside a normal layout pass.
        board.revalidate()
        board.repaint()

        if (manager.gameIsOver()) {
            JOptionPane.showMessageDialog(this, "Jogo terminado! Ganhou ${currentPlayer.name}", "Aviso", JOptionPane.INFORMATION_MESSAGE)
            val gameResults = manager.gameResults
            createAndShowDialog("Resultado", gameResults)
            // The dice stays disabled until restartGame enables it again.
            diceBtn.isEnabled = false
        } else {
            // Read again after the move because the current player may have changed; the toolbar
            // always shows whoever rolls next.
            currentPlayer = manager.programmers.first { it.id == manager.getCurrentPlayerID() }
            jLabelCurrentPlayerIcon.icon = getIcon("player${currentPlayer.color}.png")
            jLabelCurrentPlayerName.text = currentPlayer.name
        }
    }

    /**
     * Sets up the menu bar for the game.
     * @return The configured JMenuBar.
     */
    fun setupMenuBar(): JMenuBar {
        val menuBar = JMenuBar()

        val fileMenu = JMenu("Ficheiro")
        fileMenu.mnemonic = KeyEvent.VK_F

        val restartGameMenuItem = JMenuItem("Reiniciar Jogo")
        restartGameMenuItem.addActionListener { restartGame() }

        val loadGameMenuItem = JMenuItem("Carregar Jogo Gravado")
        loadGameMenuItem.mnemonic = KeyEvent.VK_C
        loadGameMenuItem.addActionListener { loadGameFile() }

        val saveGameMenuItem = JMenuItem("Gravar Jogo")
        saveGameMenuItem.mnemonic = KeyEvent.VK_G
        saveGameMenuItem.addActionListener { saveGameFile() }

        fileMenu.add(restartGameMenuItem)

        val aboutMenuItem = JMenuItem("Créditos")
        aboutMenuItem.mnemonic = KeyEvent.VK_C
        aboutMenuItem.addActionListener { showCredits() }

        menuBar.add(fileMenu)
        menuBar.add(aboutMenuItem)

        return menuBar
    }

    /**
     * Displays the credits dialog.
     */
    private fun showCredits() {
        createAndShowCreditsDialog("Créditos", manager.authorsPanel)
    }

    /**
     * Restarts the game by resetting the game state and UI.
     */
    private fun restartGame() {
        // The game restarts with the same players chosen at startup.
        manager.createInitialBoard(players.slice(0 until numJogadores).toTypedArray(), worldSize)
        board.reset()

        drawBoard()
        board.revalidate()
        board.repaint()
        // Re-enables the dice after it was disabled at game over.
        diceBtn.isEnabled = true

        val currentPlayer = manager.programmers.first { it.id == manager.getCurrentPlayerID() }
        jLabelCurrentPlayerIcon.icon = getIcon("player${currentPlayer.color}.png")
        jLabelCurrentPlayerName.text = currentPlayer.name
    }

    /**
     * Saving the game to a file; not implemented yet.
     */
    private fun saveGameFile() {
        TODO("Not yet implemented")
    }

    /**
     * Loading a saved game file; not implemented yet.
     */
    private fun loadGameFile() {
        TODO("Not yet implemented")
    }

    /**
     * Draws the game board with programmers and their positions.
     */
    fun drawBoard() {
        for (i in 1..board.numPositions + 1) {
            val programmers = manager.getProgrammers(i)
            val bgImage = manager.getImagePng(i)
            // A square with no programmers gives an empty image array and a null tooltip.
            val images = programmers?.map { "player${it.color}.png" }?.toTypedArray() ?: arrayOf()

            val tooltip = programmers?.joinToString { it.name }
            board.setImage(images, i, tooltip, bgImage)
        }
    }

    /**
     * Creates and displays a dialog with the given texts and title.
     * @param title The title of the dialog.
     * @param conteudo The list of content strings to be displayed.
     */
    private fun createAndShowDialog(title: String, conteudo: List<String>) {
        // The dialog is modal, so setting it visible blocks until it is disposed.
        val dialog = JDialog(this, title, true)

        val conteudoPanel = JPanel()
        conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS)

        val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent?) {
                dialog.dispose()
            }
        }
        // WHEN_IN_FOCUSED_WINDOW makes Escape close the dialog whichever component inside it has
        // focus.
        dialog.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE")
        dialog.rootPane.actionMap.put("ESCAPE", closeAction)

        addStringsToPanel(conteudoPanel, conteudo)

        dialog.add(conteudoPanel)
        dialog.preferredSize = Dimension(300, 300)
        dialog.pack()
        dialog.setLocationRelativeTo(this)
        dialog.isVisible = true
    }


    /**
     * Displays a dialog showing the credits of the game.
     * The dialog can contain either a JPanel with developer information or a list of strings.
     * If no content is provided, a default message panel will be displayed.
     * @param title The title of the dialog.
     * @param conteudo A JPanel containing the credits information, or null to display a default message.
     */
    private fun createAndShowCreditsDialog(title: String, conteudo: JPanel?) {
        val dialog = JDialog(this, title, true)

        // When the manager gives no authors panel, a fixed list of text lines is shown instead.
        if (conteudo == null) {
            val conteudoPanel = JPanel()
            conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS)

            val list = listOf("Altera isto", "implementando a função", "getAuthorsPanel()")

            addStringsToPanel(conteudoPanel, list)

            dialog.add(conteudoPanel)
        } else {
            dialog.add(conteudo)
        }

        val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent?) {
                dialog.dispose()
            }
        }
        dialog.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE")
        dialog.rootPane.actionMap.put("ESCAPE", closeAction)

        dialog.preferredSize = Dimension(300, 300)
        dialog.pack()
        // The size stays at the packed 300 by 300.
        dialog.isResizable = false
        dialog.setLocationRelativeTo(this)
        dialog.isVisible = true
    }

    /**
     * Adds a list of strings to a JPanel, each as a separate JLabel.
     * @param resultsPane The JPanel where the strings will be added.
     * @param strings The list of strings to be added to the JPanel.
     */
    private fun addStringsToPanel(resultsPane: JPanel, strings: List<String>) {
        for (resLine in strings) {
            val results = JLabel()
            // An empty string becomes a single space so the label still takes up a blank line
            // instead of collapsing to zero height.
            results.text = if ("" == resLine) " " else resLine
            resultsPane.add(results)
        }

        // The dashed line is always added after the strings, even when the list is empty.
        val results = JLabel()
        results.text = "-----"
        resultsPane.add(results)
    }
}
