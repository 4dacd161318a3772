/*
 * Swing window for a turn-based board game whose state lives in a GameManager: construction asks
 * the user for species through a dialog, creates the jungle, then builds a menu bar, a toolbar of
 * player panels with a dice button, a grid board and a status bar. Each dice click asks the
 * manager to move the current player, then rebuilds the board and toolbar by querying the manager
 * again and checks for a winner. The frame keeps no game state of its own beyond the chosen
 * players, which a restart reuses. initGUI must run before any refresh, since it assigns the
 * lateinit board, toolbarPanel and diceBtn.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.FlowLayout
import java.awt.Font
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
import javax.swing.JProgressBar
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.JToolBar
import javax.swing.KeyStroke
import javax.swing.border.BevelBorder
import javax.swing.border.EmptyBorder
import javax.swing.border.LineBorder

import kotlin.system.exitProcess

import pt.valvavio.lp2.deisiJungle.GameManager

/**
 * Passed to createInitialJungle as the board length; ROWS and COLS only size the visual grid.
 */
const val JUNGLE_SIZE = 47
const val ROWS = 5
const val COLS = 15
/**
 * Also the maximum of each player's energy bar, so an energy of 11 fills half the bar.
 */
const val INITIAL_ENERGY = 22

class SimulatorGUIFrame : JFrame() {

    val manager = GameManager()
    /**
     * Filled from the chooser dialog in init and kept so restartGame can recreate the jungle with
     * the same choices.
     */
    var players: Array<Array<String>>

    lateinit var toolbar: JToolBar
    lateinit var toolbarPanel: JPanel
    lateinit var jLabelStatusBar: JLabel
    lateinit var board: JGrid // criar board
    lateinit var diceBtn: JButton

    /**
     * The species list must be non-empty before the chooser opens, because the dialog and every
     * icon lookup read it.
     */
    init {
        require(manager.species != null && manager.species.isNotEmpty()) {
            "GameManager.getSpecies() tem que retornar valores válidos"
        }

        //populate players variable with user's choice
        val dialog = SpeciesChooserDialog(this, manager.species)
        // players is read right after the dialog is shown, so the dialog must have filled it by
        // then.
        dialog.isVisible = true
        players = dialog.players
        initGUI(players)
    }

    fun initGUI(players: Array<Array<String>>) {
        // An invalid starting setup shows an error and ends the process with status 1 before any
        // component is built.
        if (!manager.createInitialJungle(JUNGLE_SIZE, INITIAL_ENERGY, players)) {
            JOptionPane.showMessageDialog(this, "Mapa inicial inválido", "Error", JOptionPane.ERROR_MESSAGE)
            exitProcess(1)
        }
        title = "DEISI Jungle"
        jMenuBar = setupMenuBar()
        toolbar = setupToolbar()
        add(toolbar, BorderLayout.NORTH)
        board = JGrid(ROWS, COLS) // row num, col num
        add(board, BorderLayout.CENTER)

        val statusBar =  setupStatusBar()
        add(statusBar, BorderLayout.SOUTH)
        drawBoard()
    }

    fun setupToolbar(): JToolBar {
        val toolbar = JToolBar()
        toolbar.background = BACKGROUND_COLOR
        // One row of up to ten cells with 5 px gaps, though only toolbarPanel is ever added.
        toolbar.layout = GridLayout(1, 10, 5, 0)
        toolbar.isFloatable = false
        toolbar.isBorderPainted = false
        toolbar.margin = Insets(8, 8, 8, 8)

        toolbarPanel = JPanel()
        toolbarPanel.layout = FlowLayout(FlowLayout.LEFT, 40, 0)
        toolbarPanel.background = BACKGROUND_COLOR

        // Must follow the creation of toolbarPanel, because updateToolbar clears and refills it
        // and also creates diceBtn.
        updateToolbar()

        toolbar.add(toolbarPanel)

        return toolbar
    }

    /**
     * Builds one player's toolbar entry: icon and name on a row, energy bar below, with a blue
     * border marking whose turn it is.
     */
    private fun createPlayerPanel(player: InternalPlayer, active: Boolean): JPanel {
        val outerPanel = JPanel()
        val panel = JPanel(FlowLayout(FlowLayout.LEFT))
        panel.background = BACKGROUND_COLOR
        outerPanel.layout = BoxLayout(outerPanel, BoxLayout.Y_AXIS)

        if (active) outerPanel.border = LineBorder(Color.BLUE)

        val iconLb = JLabel(getIcon(player.icon))
        panel.add(iconLb)

        val nameLb = JLabel(player.name)
        panel.add(nameLb)
        outerPanel.add(panel)

        //JProgressBar with determinate value
        val energyPb = JProgressBar(0, INITIAL_ENERGY)
        energyPb.preferredSize = Dimension(80, 10)
        energyPb.maximumSize = Dimension(80, 10)
        energyPb.value = player.energy
        outerPanel.add(energyPb)

        return outerPanel
    }

    /**
     * A positive value is a normal roll and is announced with the matching dice image; a value of
     * zero or less comes from CTRL+click, is negated and moves with validation bypassed, so typing
     * 4 gives -4, then random 4 and bypassValidation true, while empty or non-numeric input gives
     * 0 and a bypassed move of 0.
     */
    fun rollDice(randomizer: () -> Int) {
        var random = randomizer()
        var bypassValidation = false

        if (random > 0) {
            JOptionPane.showMessageDialog(
                this, "Saiu $random", "Lançamento do dado",
                JOptionPane.INFORMATION_MESSAGE, getIcon("dice_${random}.png")
            )
        } else {
            random = -random
            bypassValidation = true
        }
        // A refused move only shows a warning; the refresh and the game-over check still run.
        if (!manager.moveCurrentPlayer(random, bypassValidation)) {
            JOptionPane.showMessageDialog(
                this, "Não é possível mover este jogador", "Aviso",
                JOptionPane.INFORMATION_MESSAGE
            )
        }
        refreshGUI()
        // Must come after refreshGUI, since updateToolbar replaces diceBtn with a new enabled
        // button and disabling must hit that new one.
        verifyGameOver()
    }

    private fun verifyGameOver() {
        val winnerInfo = manager.getWinnerInfo()
        if(winnerInfo != null) {
            // Element 1 of the winner info is what the message shows as the winner.
            val playerWinner = winnerInfo[1]
            JOptionPane.showMessageDialog(
                this, "Jogo terminado! Ganhou $playerWinner", "Aviso",
                JOptionPane.INFORMATION_MESSAGE
            )
            diceBtn.isEnabled = false
        }
    }

    /**
     * The board is cleared and every square redrawn from the manager, then revalidated and
     * repainted so Swing lays out the new images.
     */
    private fun refreshGUI() {
        board.reset()
        drawBoard()
        board.revalidate()
        board.repaint()
        updateToolbar()
    }

    fun setupMenuBar(): JMenuBar {
        val jb = JMenuBar()
        // Only the restart item is added to this menu; the credits item is placed directly on the
        // menu bar.
        val menuJogo = JMenu("Ficheiro")
        menuJogo.mnemonic = KeyEvent.VK_F

        val jmiReiniciar = JMenuItem("Reiniciar Jogo")
        jmiReiniciar.addActionListener{restartGame()}

        val jmiAbrir = JMenuItem("Carregar Jogo Gravado").apply {
            mnemonic = KeyEvent.VK_C
            addActionListener{loadGameFile()}
        }
        val jmiGravar = JMenuItem("Gravar Jogo").apply {
            mnemonic = KeyEvent.VK_G
            addActionListener{saveGameFile()}
        }

        menuJogo.add(jmiReiniciar)

        val jmiSobre = JMenuItem("Créditos").apply {
            mnemonic = KeyEvent.VK_C
            addActionListener{showCredits()}
        }

        jb.add(menuJogo)
        jb.add(jmiSobre)
        return jb
    }

    private fun showCredits() {
        createAndShowCreditsDialog("Créditos", manager.getAuthorsPanel())
    }

    /**
     * Recreates the jungle from the players chosen at startup and redraws everything; re-enabling
     * the dice undoes the disabling done at game over.
     */
    private fun restartGame() {
        manager.createInitialJungle(JUNGLE_SIZE, INITIAL_ENERGY, players)
        updateToolbar()
        board.reset()
        drawBoard()
        board.revalidate()
        board.repaint()
        diceBtn.isEnabled = true
    }



    private fun saveGameFile() {
        TODO("Not yet implemented")
    }

    private fun loadGameFile() {
        TODO("Not yet implemented")
    }

    /**
     * Species rows hold the id at index 0 and the icon file at index 2; an unknown id throws
     * instead of returning a default.
     */
    private fun getIconFromSpecieId(specieId: String): String {
        for (specie in manager.species) {
            if (specie[0] == specieId) return specie[2]
        }
        throw Exception("Didn't find any specie with id: $specieId")
    }

    /**
     * Rebuilds the toolbar from scratch on every call, which is why diceBtn is reassigned with a
     * fresh listener each time.
     */
    fun updateToolbar() {
        toolbarPanel.removeAll()

        require(manager.playersInfo != null) {
            "GameManager.getPlayersInfo() tem que retornar um valor válido"
        }
        require(manager.currentPlayerInfo != null) {
            "GameManager.getcurrentPlayerInfo() tem que retornar um valor válido"
        }

        // Player rows are read as id, name, species id and energy at indexes 0 to 3; id and energy
        // must parse as integers.
        val players = manager.playersInfo.map {
            InternalPlayer(it[0].toInt(), it[1], getIconFromSpecieId(it[2]), it[3].toInt())
        }
        // Element 0 of the current player's info is compared with each player id to pick the
        // highlighted panel.
        val playersTurn: Int = manager.currentPlayerInfo[0].toInt()

        players.forEach {
            toolbarPanel.add(createPlayerPanel(it, it.id == playersTurn))
        }

        //create and add dice to toolbar
        diceBtn = JButton(getIcon("dice.png"))
        diceBtn.addActionListener{
            // A click with CTRL held is detected from the event modifiers.
            if (it.modifiers and ActionEvent.CTRL_MASK != 0) {
                // CTRL+click: the value is typed in and returned negative, so the move skips validation
                rollDice { -(JOptionPane.showInputDialog(this, "Valor do dado")?.toIntOrNull() ?: 0) }
            }else{
                // A normal click draws a uniform value from 1 to 6, always positive, so rollDice
                // shows it and validates the move.
                rollDice(( 1..6)::random)
            }
        }
        // Alt+R triggers the dice button from the keyboard.
        diceBtn.mnemonic = KeyEvent.VK_R
        toolbarPanel.add(diceBtn)
    }

    fun drawBoard() {
        // Positions start at 1 and the loop covers numPositions + 1 indexes, querying the manager
        // for the players and square data at each.
        for (i in 1..board.numPositions + 1) {
            require(manager.getPlayerIds(i) != null) {
                "GameManager.getPlayerIds() tem que retornar valores válidos"
            }
            val playerIds: IntArray = manager.getPlayerIds(i)
            val squareInfo: Array<String>? = manager.getSquareInfo(i)

            require(squareInfo != null && squareInfo.isNotEmpty()) {
                "GameManager.getSquareInfo() tem que retornar valores válidos"
            }
            // Square info element 0 is the background image; element 1, checked below, is an
            // optional label.
            val bgImage = manager.getSquareInfo(i)[0]

            // Only the first player on a square is checked here; the others are read unchecked in
            // the maps below.
            if (playerIds.isNotEmpty()) {
                val playerInfo: Array<String>? = manager.getPlayerInfo(playerIds[0])

                require(playerInfo != null && playerInfo.isNotEmpty()) {
                    "GameManager.getPlayerInfo() tem que retornar valores válidos"
                }
            }

            val images = playerIds.map {
                val player = manager.getPlayerInfo(it)
                val specieId: String = player[2]
                getIconFromSpecieId(specieId)
            }.toTypedArray()

            val names = playerIds.map {
                val player = manager.getPlayerInfo(it)
                player[1]
            }
            var tooltip = names.joinToString { it }

            // A non-empty square label goes before the player names, so label "Banana" with
            // players P1 and P2 gives "Banana - P1, P2", no label gives "P1, P2", and an empty
            // square with no label gives an empty tooltip.
            if (manager.getSquareInfo(i)[1]?.isNotEmpty() == true) {
                tooltip = "${manager.getSquareInfo(i)[1]}" +
                        (if (tooltip.isEmpty()) "" else " - $tooltip")
            }
            board.setImage(images, i, tooltip, bgImage)
        }
    }

    /**
     * Modal dialog listing the strings as labels; Escape closes it through the root pane's key
     * bindings, which work wherever focus is inside the dialog.
     */
    private fun createAndShowDialog(title: String, conteudo: List<String>) {
        val dialog = JDialog(this, title, true)
        val conteudoPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.PAGE_AXIS) }

        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent?) {
                dialog.dispose()
            }
        }

        val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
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
     * Shows the manager's credits panel, or placeholder text when it is null.
     */
    private fun createAndShowCreditsDialog(title: String, conteudo: JPanel?) {
        val dialog = JDialog(this, title, true)

        if (conteudo == null){
            val conteudoPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.PAGE_AXIS) }
            addStringsToPanel(conteudoPanel, arrayOf("Altera isto", "implementando a função", "getAuthorsPanel()").asList())
            dialog.add(conteudoPanel)
        } else dialog.add(conteudo)

        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent?) {
                dialog.dispose()
            }
        }

        val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
        dialog.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE")
        dialog.rootPane.actionMap.put("ESCAPE", closeAction)

        dialog.preferredSize = Dimension(300, 300)
        dialog.pack()
        dialog.isResizable = false
        dialog.setLocationRelativeTo(this)
        dialog.isVisible = true
    }

    /**
     * An empty string becomes a single space so its label keeps a line's height, and a "-----"
     * separator label is appended after the list.
     */
    private fun addStringsToPanel(resultsPane: JPanel, strings: List<String>){
        for (resLine in strings) JLabel().apply {
            text = if(resLine.isEmpty()) " " else resLine
            resultsPane.add(this)
        }
        JLabel().apply {
            text = "-----"
            resultsPane.add(this)
        }
    }

    fun setupStatusBar(): JPanel {
        val statusPanel = JPanel()
        statusPanel.border = BevelBorder(BevelBorder.LOWERED)
        // The preferred width is the frame's width at the moment this runs; only the 20 px height
        // is fixed here.
        statusPanel.preferredSize = Dimension(width, 20)
        statusPanel.layout = BoxLayout(statusPanel, BoxLayout.X_AXIS)

        jLabelStatusBar = JLabel("")
        jLabelStatusBar.horizontalAlignment = JLabel.LEFT
        jLabelStatusBar.border = EmptyBorder(0, 10, 0, 0)

        jLabelStatusBar.font = jLabelStatusBar.font.deriveFont(11f)
        jLabelStatusBar.foreground = Color.GRAY

        statusPanel.add(jLabelStatusBar)


        return statusPanel
    }

    /**
     * Modal console layout: a command field above a read-only black text area, closed with Escape
     * like the other dialogs.
     */
    private fun showConsole() {
        val dialog = JDialog(this, "Console", true)
        val container = JPanel()
        container.layout = BorderLayout()
        val queryPanel = JPanel()

        container.add(queryPanel, BorderLayout.NORTH)
        queryPanel.layout = FlowLayout()

        queryPanel.add(JLabel("Comando"))

        val jTextField = JTextField(40).apply { font = Font("Courier", Font.PLAIN, 16) }
        queryPanel.add(jTextField)

        val jTextArea = JTextArea(50,100).apply {
            isEditable = false
            font = Font("Courier", Font.PLAIN, 14)
            background = Color.BLACK
            foreground = Color.WHITE
        }
        container.add(jTextArea, BorderLayout.CENTER)

        dialog.add(container)
        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent?) {
                dialog.dispose()
            }
        }

        val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
        dialog.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE")
        dialog.rootPane.actionMap.put("ESCAPE", closeAction)

        dialog.preferredSize = Dimension(600, 300)
        dialog.pack()
        dialog.isResizable = false
        dialog.setLocationRelativeTo(this)
        dialog.isVisible = true
    }
}
