/*
 * Builds and runs the game window: it asks for the number of players and creates the game in a
 * GameManager from the first entries of a fixed player list, with random abysses and tools. It
 * then shows a toolbar with the current player and the dice, the board grid and a status bar.
 * Rolls, console commands, loading and restarting change the manager first and then redraw every
 * cell from it, so the window only mirrors the manager's state. worldSize must equal the number of
 * cells JGrid lays out.
 */
package pt.valvavio.lp2.deisiGreatGame.guiSimulator

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.FileDialog
import java.awt.FlowLayout
import java.awt.Font
import java.awt.GridLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.io.File
import java.util.NoSuchElementException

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
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.JToolBar
import javax.swing.KeyStroke
import javax.swing.SwingConstants
import javax.swing.Timer
import javax.swing.border.BevelBorder
import javax.swing.border.EmptyBorder

import pt.valvavio.lp2.deisiGreatGame.CommandType
import pt.valvavio.lp2.deisiGreatGame.GameManager
import pt.valvavio.lp2.deisiGreatGame.Programmer
import pt.valvavio.lp2.deisiGreatGame.router

/**
 * Each row is id, name, languages separated by semicolons, and colour. The colour also names the
 * icon file player<colour>.png, and only the first numJogadores rows enter a game.
 */
val players = arrayOf(
    arrayOf("1", "Joshua Bloch", "Java;C;Python;C#", "Purple"),
    arrayOf("2", "Guido van Rossum", "Python;Common Lisp;C", "Blue"),
    arrayOf("3", "Ada Lovelace", "Ada;C,C#", "Green"),
    arrayOf("4", "John McCarthy", "Lisp;C,C#", "Brown")
)

const val rows = 9
/**
 * With 9 rows and 15 columns, worldSize below is 5*15 + 4 = 79, the same number of cells JGrid
 * fills along its path.
 */
const val cols = 15
// full even rows plus one cell in each odd row
const val worldSize = ((rows+1)/2)*cols + (rows-1)/2

/**
 * Constructing the frame runs the player-count prompt in init, so construction blocks on dialogs
 * until a valid count is entered or the program exits.
 */
class SimulatorGUIFrame : JFrame() {

    lateinit var board: JGrid

    lateinit var jLabelCurrentPlayerIcon: JLabel

    lateinit var jLabelCurrentPlayerName: JLabel

    lateinit var diceBtn: JButton

    lateinit var jLabelStatusBar: JLabel

    /**
     * Kotlin runs property initializers and init blocks in source order, so manager exists and
     * numJogadores is zeroed before init calls initGUI, and the count initGUI assigns is kept.
     */
    val manager = GameManager()

    var numJogadores = 0

    /**
     * Places ten abysses, one of each type 0 to 9, at distinct positions from 39 to worldSize-1,
     * and twelve tools, types 0 to 5 twice each, at distinct positions from 2 to 37. A taken
     * position is redrawn until a free one turns up, so a worldSize below 49 would leave the abyss
     * loop spinning. Each result row holds the slot type value, the item type and the position as
     * strings, in map order: 22 rows in all.
     */
    fun generateRandomAbyssesAndTools(): Array<Array<String>> {
        val possibleAbyssTypes = (0..9)
        val possibleToolTypes = (0..5)
        val positions : HashMap<Int, Pair<SlotType, Int>> = hashMapOf()

        for(i in possibleAbyssTypes) {
            var pos : Int
            do {
                pos = (39 until worldSize).random()
            } while(positions[pos] != null)
            positions[pos] = SlotType.ABYSS to i
        }

        for(round in 0..1) {
            // The outer loop only makes every tool type be placed twice.
            for(i in possibleToolTypes) {
                var pos : Int
                do {
                    pos = (2 until 38).random()
                } while(positions[pos] != null)
                positions[pos] = SlotType.TOOL to i
            }
        }

        var i = 0
        val res = Array(positions.size) {_ -> Array(3) {_ -> ""} }
        for(pos in positions.keys) {
            val v = positions[pos]
            if(v != null)
                res[i++] = arrayOf(v.first.value.toString(), v.second.toString(), pos.toString())
        }
        return res
    }
    fun initGUI(numJogadores: Int) {
        this.numJogadores = numJogadores
        // The game must exist before the toolbar is built, since setupToolbar looks up the current
        // player. restartGame passes the same worldSize and the same first numJogadores players.
        manager.createInitialBoard(players.slice(0 until numJogadores).toTypedArray(), worldSize, this.generateRandomAbyssesAndTools())
        title = "The DEISI Great Game"

        // The menu, toolbar, grid and status bar are added in this order. The status label exists
        // only after setupStatusBar and drawBoard needs the grid, so the last two lines must stay
        // after them.
        jMenuBar = this.setupMenuBar();

        val toolbar:JComponent = setupToolbar();
        add(toolbar, BorderLayout.NORTH);

        board = JGrid(rows, cols);
        add(board, BorderLayout.CENTER);

        val statusBar:JComponent = setupStatusBar();
        add(statusBar, BorderLayout.SOUTH);
        jLabelStatusBar.text = manager.getProgrammersInfo();
        drawBoard();
    }

    init {
        while(true) {
            val s = JOptionPane.showInputDialog(this,"Quantos jogadores? (2-4)", "Estás prestes a iniciar o DEISI Great Game", JOptionPane.QUESTION_MESSAGE)
            val numJogadores = s?.toIntOrNull() ?: 0
            // Cancel ends the program with status 1; non-numeric input is refused below and asked again.
            if(s === null) {
                System.exit(1)
                continue
            }
            if(numJogadores in (2..4)) {
                initGUI(numJogadores)
                break
            }
            JOptionPane.showMessageDialog(this, "Valor inválido", "Erro", JOptionPane.ERROR_MESSAGE)
        }
    }

    /**
     * The current player is found by matching getCurrentPlayerID against the ids from
     * getProgrammers(false). If none matches, first throws, the exception is swallowed and the
     * toolbar is added empty, with the player labels and dice button unset.
     */
    fun setupToolbar(): JToolBar {
        val jToolBar: JToolBar = JToolBar();
        jToolBar.layout = GridLayout(1, 10, 5, 0);
        jToolBar.isFloatable = false;
        jToolBar.isBorderPainted = false;
        jToolBar.margin = Insets(8, 8, 8, 8);
        val toolBarLeft:JPanel = JPanel();


        try {
            val currentPlayer = manager.getProgrammers(false).first {
                it.id == manager.getCurrentPlayerID()
            }

            val iconPlayer = getIcon("player" + currentPlayer.color + ".png");

            this.jLabelCurrentPlayerIcon = JLabel(iconPlayer);
            toolBarLeft.add(jLabelCurrentPlayerIcon)
            this.jLabelCurrentPlayerName = JLabel(currentPlayer.name);
            toolBarLeft.add(jLabelCurrentPlayerName);
            this.diceBtn = JButton(getIcon("dice.png"))
            diceBtn.addActionListener {
                // Ctrl+click lets the player choose the dice value
                if((it.modifiers and ActionEvent.CTRL_MASK) != 0) {
                    // The typed value is negated, so rollDice gets zero or a negative number and
                    // skips the "Saiu" message. Typing 4 moves by -4, and non-numeric or cancelled
                    // input gives 0.
                    rollDice {
                        val s = JOptionPane.showInputDialog(this, "Descobriste um easter egg!! Envia email aos professores e não digas a mais ninguém!\n\n\nQual o valor que queres para o dado?", "Batota", JOptionPane.QUESTION_MESSAGE)
                        -(s?.toIntOrNull() ?: 0)
                    }
                } else {
                    rollDice { (1..6).random() }
                }
            };

            diceBtn.mnemonic = KeyEvent.VK_R
            toolBarLeft.add(diceBtn);
        } catch (ignored: NoSuchElementException) {
        }
        jToolBar.add(toolBarLeft);

        return jToolBar;
    }

    /**
     * The randomizer supplies the move, and only positive values are announced. Whether or not the
     * manager accepts the move, reactToAbyssOrTool runs, the board is redrawn and the game-over
     * check updates the toolbar; when the move is refused, the reaction's message is dropped.
     */
    fun rollDice(randomizer: (() -> Int)) {
        val random = randomizer();
        if(random > 0)
            JOptionPane.showMessageDialog(this, "Saiu $random", "Lançamento do dado", JOptionPane.INFORMATION_MESSAGE)

        if (!manager.moveCurrentPlayer(random)) {
            JOptionPane.showMessageDialog(
                this,
                "Não é possível mover este jogador",
                "Aviso",
                JOptionPane.INFORMATION_MESSAGE
            );
            manager.reactToAbyssOrTool();
            refreshGUI();
            val currentPlayer = manager.getProgrammers(false).first {
                it.id == manager.getCurrentPlayerID()
            }
            verifyGameOver(currentPlayer)
        } else {
            // Redrawing before reacting shows the player on the landing cell before any abyss or
            // tool message appears.
            refreshGUI();
            val message = manager.reactToAbyssOrTool();

            if (message != null) {
                // The message waits 200 ms on a one-shot Swing timer whose callback runs on the
                // event thread. A second redraw then shows what the abyss or tool changed.
                val timer: Timer = Timer(200) {
                    JOptionPane.showMessageDialog(this, message, "Aviso", JOptionPane.INFORMATION_MESSAGE);

                    this.refreshGUI();
                    val currentPlayer = manager.getProgrammers(false).first {
                        it.id == manager.getCurrentPlayerID()
                    }
                    verifyGameOver(currentPlayer)
                }
                timer.isRepeats = false;
                timer.start()
            } else {
                this.refreshGUI();
                val currentPlayer = manager.getProgrammers(false).first {
                    it.id == manager.getCurrentPlayerID()
                }
                verifyGameOver(currentPlayer)
            }
        }
    }

    /**
     * The winner named is the player passed in, who was looked up as current after the move.
     * Otherwise the parameter is shadowed and the toolbar shows whoever is current now. The dice
     * stay disabled until restartGame enables them again.
     */
    private fun verifyGameOver(currentPlayer: Programmer) {
        if (manager.gameIsOver()) {
            JOptionPane.showMessageDialog(
                this,
                "Jogo terminado! Ganhou " + currentPlayer.name,
                "Aviso",
                JOptionPane.INFORMATION_MESSAGE
            );
            val gameResults = manager.getGameResults();
            this.createAndShowDialog("Resultado", gameResults)
            this.diceBtn.isEnabled = false;
        } else {
            val currentPlayer = manager.getProgrammers(false).first {
                it.id == manager.getCurrentPlayerID()
            }
            this.jLabelCurrentPlayerIcon.icon = getIcon("player" + currentPlayer.color + ".png");
            this.jLabelCurrentPlayerName.text = currentPlayer.name;
        }
    }

    /**
     * reset must come first: setImage leaves a cell's tooltip and overlay alone when given null,
     * so without it, stale tooltips, overlays and hidden position numbers from the last draw would
     * remain.
     */
    private fun refreshGUI() {
        board.reset();
        drawBoard();
        board.revalidate();
        board.repaint();
        jLabelStatusBar.text = manager.getProgrammersInfo();
    }

    /**
     * Restart, load and save sit in the Ficheiro menu; the console and credits items are placed
     * directly on the bar.
     */
    fun setupMenuBar(): JMenuBar {
        val menuBar = JMenuBar();
        menuBar.layout = FlowLayout(FlowLayout.LEFT);

        val fileMenu = JMenu("Ficheiro");
        fileMenu.mnemonic = KeyEvent.VK_F;

        val restartGameMenuItem = JMenuItem("Reiniciar Jogo");

        restartGameMenuItem.addActionListener { e ->
            this.restartGame()
        };

        val loadGameMenuItem = JMenuItem("Carregar Jogo Gravado");
        loadGameMenuItem.mnemonic = KeyEvent.VK_C;
        loadGameMenuItem.addActionListener { e ->
            this.loadGameFile()
        };

        val saveGameMenuItem = JMenuItem("Gravar Jogo");
        saveGameMenuItem.mnemonic = KeyEvent.VK_G;
        saveGameMenuItem.addActionListener { _ ->
            this.saveGameFile()
        };

        fileMenu.add(restartGameMenuItem);
        fileMenu.add(loadGameMenuItem);
        fileMenu.add(saveGameMenuItem);

        val consoleMenuItem = JMenuItem("Consola");

        consoleMenuItem.addActionListener { _ ->
            this.showConsole()
        };

        val aboutMenuItem = JMenuItem("Créditos");
        aboutMenuItem.addActionListener { e ->
            this.showCredits()
        };

        menuBar.add(fileMenu);
        menuBar.add(consoleMenuItem);
        menuBar.add(aboutMenuItem);

        return menuBar;
    }

    private fun showCredits() {
        // When getAuthorsPanel returns null, the dialog shows placeholder text instead.
        this.createAndShowCreditsDialog("Créditos", this.manager.getAuthorsPanel());
    }

    /**
     * true starts a new game with the startup player count and fresh random abysses and tools;
     * loadGameFile passes false so the loaded state is only redrawn. The dice stay enabled only
     * while the game is not over.
     */
    private fun restartGame(createInitialBoard:Boolean = true) {
        if(createInitialBoard) {
            manager.createInitialBoard(players.slice(0 until numJogadores).toTypedArray(), worldSize, this.generateRandomAbyssesAndTools());
        }
        board.reset();
        drawBoard();
        board.revalidate();
        board.repaint();
        this.diceBtn.isEnabled = !manager.gameIsOver()
        val currentPlayer = manager.getProgrammers(false).first {
            it.id == manager.getCurrentPlayerID()
        }
        this.jLabelCurrentPlayerIcon.icon = getIcon("player" + currentPlayer.color + ".png");
        this.jLabelCurrentPlayerName.text = currentPlayer.name;

        this.jLabelStatusBar.text = manager.getProgrammersInfo();
    }

    private fun saveGameFile() {
        // The dialog opens in the working directory. Cancelling leaves file null, so nothing is
        // written and no message shows.
        val fd = FileDialog(this, "Escolha o ficheiro de gravação do jogo", FileDialog.SAVE)
        fd.setLocationRelativeTo(this)
        fd.directory = File(".").absolutePath
        fd.isVisible = true

        var ficheiro: File? = null
        val filename: String? = fd.file

        if (filename != null) {
            ficheiro = File(fd.directory, filename)
        }

        if (ficheiro != null) {
            val res = this.manager.saveGame(ficheiro)
            if (!res) {
                val output = "Ocorreu um erro a escrever o ficheiro.";
                JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE)
                return;
            }
            val output = "Jogo escrito com sucesso.";
            JOptionPane.showMessageDialog(this, output, "Aviso", JOptionPane.INFORMATION_MESSAGE)
        }
    }

    private fun loadGameFile() {
        val fd = FileDialog(this, "Escolha o ficheiro com o jogo gravado", FileDialog.LOAD)
        fd.setLocationRelativeTo(this)
        fd.directory = File(".").absolutePath
        fd.isVisible = true

        // fd.file is null when the dialog is cancelled: nothing is loaded.
        if (fd.file == null) return

        val filename = fd.directory + fd.file

        val ficheiro = File(filename);

        // If loadGame reports failure, the board is left as it was and an error is shown.
        val success = manager.loadGame(ficheiro);

        if (!success) {
            val output = "Ocorreu um erro a ler o ficheiro.";
            JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE)
            return;
        }

        this.restartGame(false);

        val output = "Jogo lido com sucesso.";
        JOptionPane.showMessageDialog(this, output, "Aviso", JOptionPane.INFORMATION_MESSAGE)
    }

    /**
     * Redraws positions 1 to numPositions+1 from the manager's players, background image and title
     * at each position. The tooltip joins the players' toString values with ", " and puts any
     * title in front with " - ". A titled cell with two players reads "title - p1, p2", and an
     * empty titled cell reads just "title".
     */
    fun drawBoard() {
        for (i in 1..(board.numPositions + 1)) {
            val programmers = manager.getProgrammers(i)
            val bgImage = manager.getImagePng(i)

            val images = programmers?.map {
                "player" + it.color + ".png"
            }?.toTypedArray() ?: arrayOf()

            var tooltip = programmers?.joinToString {
                it.toString()
            }
            if(manager.getTitle(i) !== null)
                tooltip = manager.getTitle(i) + (if(!tooltip.isNullOrEmpty()) " - $tooltip" else "")

            // A null tooltip keeps the one reset already cleared, and a null bgImage leaves the
            // position number showing.
            board.setImage(images, i, tooltip, bgImage);
        }
    }

    /**
     * The dialog is modal, so this call returns only after it closes. Escape closes it through a
     * root-pane binding that works while the window has focus.
     */
    private fun createAndShowDialog(title: String, conteudo: List<String>) {
        val dialog = JDialog(this, title, true);

        val conteudoPanel = JPanel();
        conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS);
        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent) {
                dialog.dispose()
            }
        }
        val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
        dialog.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE")
        dialog.rootPane.actionMap.put("ESCAPE", closeAction)
        addStringsToPanel(conteudoPanel, conteudo)

        dialog.add(conteudoPanel)

        dialog.preferredSize = Dimension(300, 300);

        dialog.pack()

        dialog.setLocationRelativeTo(this);
        dialog.isVisible = true;
    }

    private fun createAndShowCreditsDialog(title: String, conteudo: JPanel?) {
        val dialog = JDialog(this, title, true);
        if (conteudo == null) {
            val conteudoPanel = JPanel();
            conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS);
            this.addStringsToPanel(conteudoPanel, listOf("Altera isto", "implementando a função", "getAuthorsPanel()"));
            dialog.add(conteudoPanel);
        } else {
            dialog.add(conteudo);
        }
        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent) {
                dialog.dispose()
            }
        }
        val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
        dialog.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE")
        dialog.rootPane.actionMap.put("ESCAPE", closeAction)
        dialog.preferredSize = Dimension(300, 300);
        dialog.pack();
        dialog.isResizable = false;
        dialog.setLocationRelativeTo(this);
        dialog.isVisible = true;
    }

    /**
     * Empty lines become a single space so they still take up a row, and a "-----" line is always
     * added at the end, even for an empty list.
     */
    private fun addStringsToPanel(resultsPane: JPanel, strings: List<String>) {
        for (resLine in strings) {
            val results = JLabel();
            results.text = if (resLine.isEmpty()) " " else resLine
            resultsPane.add(results);
        }
        val results = JLabel();
        results.text = "-----"
        resultsPane.add(results);
    }

    /**
     * Creates jLabelStatusBar, which initGUI, refreshGUI and restartGame later fill with
     * getProgrammersInfo.
     */
    fun setupStatusBar(): JPanel {
        val statusPanel = JPanel();
        statusPanel.setBorder(BevelBorder(BevelBorder.LOWERED))
        statusPanel.preferredSize = Dimension(this.width, 20)
        statusPanel.layout = BoxLayout(statusPanel, BoxLayout.X_AXIS)
        this.jLabelStatusBar = JLabel("")
        this.jLabelStatusBar.horizontalAlignment = SwingConstants.LEFT;
        jLabelStatusBar.border = EmptyBorder(0, 10, 0, 0);
        jLabelStatusBar.font = jLabelStatusBar.font.deriveFont(11f);
        jLabelStatusBar.foreground = Color.GRAY;
        statusPanel.add(jLabelStatusBar)
        return statusPanel;
    }

    /**
     * Opens a modal console. Pressing Enter in the field parses the text as a verb and arguments,
     * runs the matching endpoint against the manager and shows its reply in the read-only area.
     */
    private fun showConsole() {
        val dialog = JDialog(this, "Console", true)
        val panel = JPanel()
        panel.layout = BorderLayout()

        val queryPanel = JPanel()
        panel.add(queryPanel, BorderLayout.NORTH)
        queryPanel.layout = FlowLayout()
        queryPanel.add(JLabel("Comando"))
        val jTextField = JTextField(30)
        jTextField.font = Font("Courier", Font.PLAIN, 16)
        queryPanel.add(jTextField)

        val jTextArea = JTextArea(50, 100)
        jTextArea.isEditable = false
        jTextArea.font = Font("Courier", Font.PLAIN,14)
        jTextArea.background = Color.BLACK
        jTextArea.foreground = Color.WHITE
        panel.add(jTextArea, BorderLayout.CENTER)
        dialog.add(panel)

        jTextField.addKeyListener(object : KeyAdapter() {
            override fun keyPressed(keyEvent: KeyEvent?) {
                if (keyEvent != null && keyEvent.keyCode == KeyEvent.VK_ENTER) {
                    val input = jTextField.text
                    if(input.isNullOrEmpty()) {
                        jTextArea.text = "Comando inválido"
                        return
                    }
                    // Splitting on single spaces keeps empty parts, so "GET  a" gives ["GET", "",
                    // "a"]. At least a verb and one argument are required.
                    val inputParts = input.split(" ");
                    if (inputParts.size < 2) {
                        jTextArea.text = "Comando inválido"
                        return
                    }

                    // Only the exact words GET and POST are accepted; anything else, including
                    // lower case, shows an error and leaves the field text in place.
                    val command = when(inputParts[0]) {
                        "GET" -> CommandType.GET
                        "POST" -> CommandType.POST
                        else -> null
                    } ?: run {
                        jTextArea.text = "Comando inválido"
                        return;
                    }

                    // router() maps the command type to an endpoint, which receives the manager
                    // and every part after the verb; "GET a b" passes ["a", "b"].
                    val endpoint = router().invoke(command)
                    val resposta = endpoint.invoke(manager, inputParts.slice(1 until inputParts.size))

                    // A null reply keeps the typed text. Any other reply, whatever the verb,
                    // redraws the board, runs the game-over check and clears the field.
                    if(resposta === null) {
                        jTextArea.text = "Erro a executar o comando"
                    } else {
                        jTextArea.text = resposta
                        this@SimulatorGUIFrame.refreshGUI();
                        val currentPlayer = manager.getProgrammers(false).first {
                            it.id == manager.getCurrentPlayerID()
                        }
                        this@SimulatorGUIFrame.verifyGameOver(currentPlayer);
                        jTextField.text = ""
                    }
                }
            }
        })
        val closeAction = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent) {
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
