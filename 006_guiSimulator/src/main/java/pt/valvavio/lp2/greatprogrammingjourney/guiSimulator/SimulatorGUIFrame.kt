/*
 * Runs the game window. On construction it asks for the number of players in a modal dialog,
 * repeating until the answer is 2 to 4; initGUI then starts the game in a GameManager and builds a
 * toolbar with the current player and the dice button, plus a JGrid board. After each roll or
 * restart, the board is cleared and drawBoard asks the manager, position by position, for the
 * programmers there and the cell image, and passes them to the grid. The frame keeps only the
 * player count, the customization map and the Swing parts it updates; everything else is read back
 * from the manager.
 */
package pt.valvavio.lp2.greatprogrammingjourney.guiSimulator

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import java.awt.GridLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import java.awt.event.KeyEvent
import javax.swing.AbstractAction
import javax.swing.BorderFactory
import javax.swing.Box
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
import javax.swing.JTextField
import javax.swing.JToolBar
import javax.swing.KeyStroke
import pt.valvavio.lp2.greatprogrammingjourney.GameManager

/**
 * With JGrid's snake path, 9 rows of 15 give five full rows (75 cells) plus one link cell in each
 * of the four odd rows, 79 in all, which is exactly worldSize.
 */
public const val rows = 9  // Número de linhas
public const val cols = 15 // Número de colunas
/**
 * Passed both to the manager and to JGrid, so both count the same cells; with 79 the grid's
 * numPositions is 78, and drawBoard covers positions 1 to 79.
 */
public const val worldSize = 79 // Número total de quadrados
/**
 * Each entry is id, name, language and colour, as strings; only the first numJogadores entries are
 * given to the manager.
 */
val players = arrayOf(arrayOf("1","Joshua Bloch", "Java", "Purple"),
    arrayOf("2","Guido van Rossum", "Python", "Blue"),
    arrayOf("3","Ada Lovelace", "Ada", "Green"),
    arrayOf("4","John McCarthy", "Lisp", "Brown"))

class SimulatorGUIFrame : JFrame() {
    lateinit var board: JGrid
    lateinit var jLabelCurrentPlayerIcon: JLabel
    lateinit var jLabelCurrentPlayerName: JLabel
    lateinit var diceBtn: JButton
    // Set by initGUI and reused by restartGame to rebuild the game with the same players.
    var numJogadores: Int = 0
    lateinit var customization: HashMap<String, String>
    // Declared before the init block, so it already exists when init calls customizeBoard.
    val manager = GameManager()
    init {
        // Read before the dialog is shown because showCustomPlayerDialog takes the logo name from
        // this map.
        customization = manager.customizeBoard()
        // Loop até receber um valor válido
        var numJogadores: Int? = null
        // Repeats until Cancel or a count from 2 to 4; text that is not a number arrives as 0 and
        // brings up the error message.
        while (true) {
            numJogadores = showCustomPlayerDialog()

            // Se clicou em Cancelar, sai do jogo
            if (numJogadores == null) {
                // Ends the process, so a null count never reaches initGUI.
                System.exit(0)
            }

            // Se é um número válido entre 2 e 4, continua
            if (numJogadores in 2..4) {
                break
            }

            // Se não é válido, mostra mensagem e repete
            JOptionPane.showMessageDialog(
                this,
                "Valor inválido",
                "Erro",
                JOptionPane.ERROR_MESSAGE
            )
        }

        // Reached only through the break above, so the value is in 2..4 here.
        initGUI(numJogadores!!)
    }
    /**
     * Mostra diálogo customizado para inserir número de jogadores
     * @return Int? - Retorna o número de jogadores ou null se cancelar
     */
    private fun showCustomPlayerDialog(): Int? {
        val beigeBackground = Color(232, 212, 184) // #e8d4b8
        val darkBrownText = Color(92, 74, 58) // #5c4a3a

        // Modal: setting isVisible to true further down blocks until one of the buttons disposes
        // the dialog.
        val dialog = JDialog(this, "The Great Programming Journey", true)
        // Closing with the window's close button leaves result null, which the caller handles like
        // Cancel.
        dialog.defaultCloseOperation = JDialog.DISPOSE_ON_CLOSE

        val mainPanel = JPanel()
        mainPanel.layout = BoxLayout(mainPanel, BoxLayout.Y_AXIS)
        mainPanel.background = beigeBackground
        mainPanel.border = BorderFactory.createEmptyBorder(20, 20, 20, 20)

        // Logo
        val logoImageName = customization["logoImage"] ?: "logo.png"
        // The logo and the space below it are added only when the image is found.
        val logo = getIcon(logoImageName)
        if (logo != null) {
            val logoLabel = JLabel(logo)
            logoLabel.alignmentX = Component.CENTER_ALIGNMENT
            mainPanel.add(logoLabel)
            mainPanel.add(Box.createVerticalStrut(20))
        }

        // Texto de boas-vindas
        val welcomeLabel = JLabel("Estás prestes a iniciar o jogo")
        welcomeLabel.alignmentX = Component.CENTER_ALIGNMENT
        welcomeLabel.foreground = darkBrownText
        welcomeLabel.font = welcomeLabel.font.deriveFont(16f)
        mainPanel.add(welcomeLabel)
        mainPanel.add(Box.createVerticalStrut(20))

        // Pergunta sobre jogadores
        val questionLabel = JLabel("Quantos jogadores? (2-4)")
        questionLabel.alignmentX = Component.CENTER_ALIGNMENT
        questionLabel.foreground = darkBrownText
        questionLabel.font = questionLabel.font.deriveFont(18f)
        mainPanel.add(questionLabel)
        mainPanel.add(Box.createVerticalStrut(10))

        // Campo de texto
        val inputField = JTextField(10)
        inputField.maximumSize = Dimension(100, 35)
        inputField.alignmentX = Component.CENTER_ALIGNMENT
        inputField.font = inputField.font.deriveFont(16f)
        mainPanel.add(inputField)
        mainPanel.add(Box.createVerticalStrut(20))

        // Painel de botões
        val buttonPanel = JPanel()
        buttonPanel.background = beigeBackground
        buttonPanel.alignmentX = Component.CENTER_ALIGNMENT

        // Written by the button listeners and read after the modal dialog returns.
        var result: Int? = null

        // Botão OK
        val okButton = JButton("OK")
        okButton.background = Color(168, 199, 142) // Verde #a8c78e
        okButton.foreground = darkBrownText
        okButton.font = okButton.font.deriveFont(Font.BOLD, 14f)
        okButton.isFocusPainted = false
        okButton.preferredSize = Dimension(100, 35)
        okButton.border = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(darkBrownText, 1),
            BorderFactory.createEmptyBorder(5, 15, 5, 15)
        )
        okButton.addActionListener {
            val text = inputField.text
            // Text that is not an integer, or is empty, gives 0, which the caller rejects as invalid.
            result = text.toIntOrNull() ?: 0
            dialog.dispose()
        }

        // Botão Cancelar
        val cancelButton = JButton("Cancelar")
        cancelButton.background = Color(212, 184, 152) // Bege mais escuro #d4b898
        cancelButton.foreground = darkBrownText
        cancelButton.font = cancelButton.font.deriveFont(Font.BOLD, 14f)
        cancelButton.isFocusPainted = false
        cancelButton.preferredSize = Dimension(100, 35)
        cancelButton.border = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(darkBrownText, 1),
            BorderFactory.createEmptyBorder(5, 15, 5, 15)
        )
        cancelButton.addActionListener {
            result = null
            dialog.dispose()
        }

        buttonPanel.add(okButton)
        buttonPanel.add(Box.createHorizontalStrut(10))
        buttonPanel.add(cancelButton)
        mainPanel.add(buttonPanel)

        dialog.contentPane.add(mainPanel)
        dialog.contentPane.background = beigeBackground
        dialog.pack()
        dialog.setLocationRelativeTo(this)

        // Enter no campo = OK
        inputField.addActionListener { okButton.doClick() }

        // Blocks here until the dialog is disposed; only then is result returned.
        dialog.isVisible = true

        return result
    }

    // Order matters: the manager's board must exist before setupToolbar reads the current player,
    // and defaults must be in the map before JGrid reads cellSpacing and slotNumberFontSize with
    // !! and decodes the colours.
    fun initGUI(numJogadores:Int) {
        this.numJogadores=numJogadores
        // This takes the first numJogadores entries of players, so players must hold at least 4
        // entries. worldSize is also the size given to JGrid below, and the one used in
        // restartGame.
        manager.createInitialBoard(players.slice(0..<numJogadores).toTypedArray(), worldSize)
        title = "The Great Programming Journey"
        jMenuBar = setupMenuBar()
        // Replaces the map fetched in init with a new one from the manager; the defaults below go
        // into this one.
        customization = manager.customizeBoard()
        applyDefaultCustomization(customization)
        val toolbar = setupToolbar(customization)
        add(toolbar, BorderLayout.NORTH)
        board = JGrid(rows, cols, customization, worldSize)
        add(board, BorderLayout.CENTER)
        val statusBar = JPanel()
        add(statusBar, BorderLayout.SOUTH)
        // Fills the grid only after it has been created and added.
        drawBoard()
    }


    fun setupToolbar(customization: HashMap<String, String>): JToolBar {
        val toolbar = JToolBar()
        // One row of up to ten columns with a 5-pixel horizontal gap; the toolbar holds only one
        // panel.
        toolbar.layout = GridLayout(1, 10, 5, 0)
        toolbar.isFloatable = false
        toolbar.isBorderPainted = false
        toolbar.margin = Insets(8, 8, 8, 8)

        // Aplicar cor de fundo da toolbar
        customization["toolbarBackgroundColor"]?.let { colorHex ->
            toolbar.background = parseHexColor(colorHex)
            toolbar.isOpaque = true
        }

        val panel = JPanel()
        panel.isOpaque = false

        // From getProgrammerInfo, index 1 is shown as the name and index 3 picks the icon by
        // colour.
        val currentPlayerInfo = manager.getProgrammerInfo(manager.getCurrentPlayerID())
        val iconPlayer = getIcon(getPlayerIconPath(currentPlayerInfo[3]))

        jLabelCurrentPlayerIcon = JLabel(iconPlayer)
        panel.add(jLabelCurrentPlayerIcon)

        jLabelCurrentPlayerName = JLabel(currentPlayerInfo[1])
        jLabelCurrentPlayerName.font = jLabelCurrentPlayerName.font.deriveFont(Font.BOLD, 16f)
        jLabelCurrentPlayerName.foreground = Color(92, 74, 58)
        panel.add(jLabelCurrentPlayerName)

        diceBtn = JButton(getIcon("dice.png"))
        // Alt+R presses this button as well as a click.
        diceBtn.addActionListener { rollDice() }
        diceBtn.mnemonic = KeyEvent.VK_R
        panel.add(diceBtn)

        toolbar.add(panel)
        return toolbar
    }

    private fun parseHexColor(hex: String): Color {
        val cleanHex = hex.removePrefix("#")
        // For "#A8C78E" the prefix is removed and the hex text parses to red 168, green 199, blue
        // 142; this Color constructor ignores any alpha bits.
        return Color(Integer.parseInt(cleanHex, 16))
    }

    /**
     * Aplica valores default à customização se não estiverem definidos
     */
    private fun applyDefaultCustomization(customization: HashMap<String, String>) {
        // Só aplica se não estiver definido no customizeBoard
        if (!customization.containsKey("slotNumberColor")) {
            // Each key is filled only when missing, and the values go into the map passed in,
            // which is the frame's own customization that JGrid and setupToolbar read.
            customization["slotNumberColor"] = "#C4B0A0"
        }
        if (!customization.containsKey("slotNumberFontSize")) {
            customization["slotNumberFontSize"] = "28"
        }
        if (!customization.containsKey("slotBackgroundColor")) {
            customization["slotBackgroundColor"] = "#E8D4B8"
        }
        if (!customization.containsKey("cellSpacing")) {
            customization["cellSpacing"] = "3"
        }
        if (!customization.containsKey("gridBackgroundColor")) {
            customization["gridBackgroundColor"] = "#A8C78E"
        }
        if (!customization.containsKey("toolbarBackgroundColor")) {
            customization["toolbarBackgroundColor"] = "#E8D4B8"
        }
    }


    /**
     * Retorna o caminho da imagem do jogador baseado na cor,
     * usando customizeBoard() como fonte das imagens
     */
    private fun getPlayerIconPath(color: String): String {
        val customKey = "player${color}Image"
        // For the colour "Purple" it looks up "playerPurpleImage" in the customization and falls
        // back to "playerPurple.png".
        return customization[customKey] ?: "player${color}.png"
    }


    fun rollDice(){
        // Read before the move, so the end-of-game message names the player who just rolled.
        var currentPlayerInfo = manager.getProgrammerInfo(manager.getCurrentPlayerID())
        // A uniform value from 1 to 6; the matching dice_N.png icon is shown with it.
        val valorDado = (1..6).random()
        val diceIcon = getIcon("dice_${valorDado}.png")
        JOptionPane.showMessageDialog(
            this,
            "Saiu $valorDado",
            "Lançamento do dado",
            JOptionPane.INFORMATION_MESSAGE,
            diceIcon
        )
        manager.moveCurrentPlayer(valorDado)
        // Needed before redrawing because setImage changes a tooltip or overlay only when given
        // one, so without the reset, old tooltips and overlays would stay on cells.
        board.reset()
        drawBoard()
        board.revalidate()
        board.repaint()
        // When the game has ended the dice button is turned off; otherwise the toolbar is moved on
        // to the player the manager now reports as current.
        if (manager.gameIsOver()) {
            JOptionPane.showMessageDialog(this, "Jogo terminado! Ganhou ${currentPlayerInfo[1]}","Aviso",JOptionPane.INFORMATION_MESSAGE)
            var gameResults = manager.getGameResults()
            createAndShowDialog("Resultado", gameResults)
            // No more rolls are possible until restartGame turns the button back on.
            diceBtn.isEnabled = false
        } else {
            currentPlayerInfo = manager.getProgrammerInfo(manager.getCurrentPlayerID())
            jLabelCurrentPlayerIcon.icon = getIcon(getPlayerIconPath(currentPlayerInfo[3]))
            jLabelCurrentPlayerName.text = currentPlayerInfo[1]
        }
    }

    fun setupMenuBar():JMenuBar{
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

    private fun showCredits(){
        // When getAuthorsPanel returns null, the credits dialog shows a placeholder text.
        createAndShowCreditsDialog("Créditos", manager.getAuthorsPanel())
    }



    private fun restartGame(){
        // Uses the same players and worldSize as initGUI, then redraws in the same order as
        // rollDice.
        manager.createInitialBoard(players.slice(0..<numJogadores).toTypedArray(), worldSize)
        board.reset()
        drawBoard()
        board.revalidate()
        board.repaint()
        // Undoes the disabling done when a game ends.
        diceBtn.isEnabled = true
        val currentPlayerInfo = manager.getProgrammerInfo(manager.getCurrentPlayerID())
        jLabelCurrentPlayerIcon.icon = getIcon(getPlayerIconPath(currentPlayerInfo[3]))
        jLabelCurrentPlayerName.text = currentPlayerInfo[1]
    }


    private fun saveGameFile(){
        TODO("Not yet implemented")
    }

    private fun loadGameFile(){
        TODO("Not yet implemented")
    }
    fun drawBoard() {
        // Runs from 1 to numPositions + 1, which is every cell of the grid, 79 with the current
        // sizes.
        for (i in 1..board.numPositions+1) {
            val slotInfo = manager.getSlotInfo(i)
            val bgImage = manager.getImagePng(i)
            // slotInfo[0] is a comma-separated list of programmer ids; for "1,3" it gives [1, 3]
            // and one icon path for each, by colour; null or an empty string gives no icons.
            val images = if (slotInfo != null && slotInfo[0].isNotEmpty()) {
                // A part that is not an integer makes toInt throw.
                val programmerIds = slotInfo[0].split(",").map { it.toInt() }
                programmerIds.map { getPlayerIconPath(manager.getProgrammerInfo(it)[3]) }.toTypedArray()
            } else {
                arrayOf<String>()
            }
            val tooltip = if (slotInfo != null && slotInfo[0].isNotEmpty()) {
                val programmerIds = slotInfo[0].split(",").map { it.toInt() }
                // joinToString uses ", " as the separator, so two programmers give one tooltip
                // with both descriptions; a cell with none gets null, leaving the tooltip that
                // reset cleared.
                programmerIds.joinToString { manager.getProgrammerInfoAsStr(it) }
            } else {
                null
            }
            // bgImage goes in as the overlay, drawn above the blank cell and below the player
            // icons.
            board.setImage(images, i, tooltip, bgImage)
        }
    }
    /**
     * Mostra diálogo customizado com resultados do jogo
     */
    private fun createAndShowDialog(title: String, conteudo: List<String>) {
        val beigeBackground = Color(232, 212, 184) // #e8d4b8
        val darkBrownText = Color(92, 74, 58) // #5c4a3a

        // Modal, so rollDice continues only after the results dialog is closed.
        val dialog = JDialog(this, title, true)
        dialog.contentPane.background = beigeBackground

        val conteudoPanel = JPanel()
        conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS)
        conteudoPanel.background = beigeBackground
        conteudoPanel.border = BorderFactory.createEmptyBorder(20, 20, 20, 20)

        // Configurar ESC para fechar
        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent) {
                dialog.dispose()
            }
        }

        val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever component inside it has
        // the focus.
        dialog.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE")
        dialog.rootPane.actionMap.put("ESCAPE", closeAction)

        // Adicionar strings como labels com formatação
        for (line in conteudo) {
            // An empty line becomes a single space so the label still takes up one line of height.
            val label = JLabel(if (line.isEmpty()) " " else line)
            label.alignmentX = Component.CENTER_ALIGNMENT
            label.foreground = darkBrownText

            // The three section titles are bold at 16 points, the game title bold at 15, and every
            // other line plain at 14.
            when (line) {
                "VENCEDOR" -> {
                    label.font = label.font.deriveFont(Font.BOLD, 16f)
                }
                "NR. DE TURNOS" -> {
                    label.font = label.font.deriveFont(Font.BOLD, 16f)
                }
                "RESTANTES" -> {
                    label.font = label.font.deriveFont(Font.BOLD, 16f)
                }
                "THE GREAT PROGRAMMING JOURNEY" -> {
                    label.font = label.font.deriveFont(Font.BOLD, 15f)
                }
                else -> {
                    label.font = label.font.deriveFont(14f)
                }
            }

            conteudoPanel.add(label)
        }

        // Adicionar espaço antes do botão
        conteudoPanel.add(Box.createVerticalStrut(15))

        // Botão Fechar
        val closeButton = JButton("Fechar")
        closeButton.alignmentX = Component.CENTER_ALIGNMENT
        closeButton.background = Color(168, 199, 142) // Verde #a8c78e
        closeButton.foreground = darkBrownText
        closeButton.font = closeButton.font.deriveFont(Font.BOLD, 14f)
        closeButton.isFocusPainted = false
        closeButton.preferredSize = Dimension(120, 35)
        closeButton.maximumSize = Dimension(120, 35)
        closeButton.border = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(darkBrownText, 1),
            BorderFactory.createEmptyBorder(5, 15, 5, 15)
        )
        closeButton.addActionListener { dialog.dispose() }

        conteudoPanel.add(closeButton)

        dialog.add(conteudoPanel)
        // Set before pack so the dialog opens at 350 by 400.
        dialog.preferredSize = Dimension(350, 400)
        dialog.pack()
        dialog.setLocationRelativeTo(this)
        dialog.isVisible = true
    }
    /**
     * Cria e exibe diálogo customizado para créditos
     * @param title Título da janela
     * @param conteudo Conteúdo do painel de autores
     */
    private fun createAndShowCreditsDialog(title: String, conteudo: JPanel?) {
        val dialog = JDialog(this, title, true)
        // Placeholder panel used while getAuthorsPanel returns null.
        if(conteudo == null){
            val conteudoPanel = JPanel()
            conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS)
            conteudoPanel.addStringsToPanel(arrayOf("Altera isto","implementando a função","getAuthorsPanel()").asList())
            dialog.add(conteudoPanel)
        }else{
            dialog.add(conteudo)
        }

        // Configurar ESC para fechar
        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent) {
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

    // Adds one label for each string, with empty strings shown as a space, and always ends with a
    // "-----" label.
    private fun JPanel.addStringsToPanel(strings: List<String>) {
        for (resLine in strings) {
            val results = JLabel()
            results.text = if (resLine.isEmpty()) " " else resLine
            add(results)
        }
        val results = JLabel()
        results.text = "-----"
        add(results)
    }
}
