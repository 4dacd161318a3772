/*
 * Runs a Swing window for a board game driven by a GameManager. At start-up it asks for two to
 * four players, has the manager build a board with a random layout of abysses and tools, and draws
 * the grid from what the manager reports. Each dice press moves the current player through the
 * manager and asks it to react to the landing slot. It then redraws the grid and status bar, and
 * either ends the game or shows the next player in the toolbar. The lateinit grid, labels and
 * button are created inside initGUI, so methods that touch them rely on initGUI having run first.
 */
package pt.valvavio.lp2.deisiGreatGame.guiSimulator

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.GridLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import java.awt.event.KeyEvent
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
import javax.swing.JToolBar
import javax.swing.KeyStroke
import javax.swing.SwingConstants
import javax.swing.Timer
import javax.swing.border.BevelBorder
import javax.swing.border.EmptyBorder

import pt.valvavio.lp2.deisiGreatGame.GameManager
import pt.valvavio.lp2.deisiGreatGame.Programmer

const val rows = 9
const val cols = 15
const val worldSize = 79

/**
 * Each row holds an id, a name, a language and a colour as strings. initGUI and restartGame pass
 * the first numJogadores rows to the manager, so with 3 players only the first three rows are
 * used.
 */
val players : Array< Array<String> > = arrayOf(
        arrayOf("1", "Joshua Bloch", "Java", "Purple"),
        arrayOf("2", "Guido van Rossum", "Python", "Blue"),
        arrayOf("3", "Ada Lovelace", "Ada", "Green"),
        arrayOf("4", "John McCarthy", "Lisp", "Brown")
)

class SimulatorGUIFrame : JFrame()
{
    lateinit var board : JGrid
    lateinit var jLabelCurrentPlayerIcon : JLabel
    lateinit var jLabelCurrentPlayerName : JLabel
    lateinit var diceBtn: JButton
    lateinit var jLabelStatusBar : JLabel
    // Remembered so that restartGame can rebuild the board with the same number of players.
    var numJogadores : Int = 0
    // Single game state shared by the whole window; every refresh of the grid, toolbar and status
    // bar reads from it.
    val manager = GameManager()

    // Keeps prompting until a count from 2 to 4 is entered; cancelling or closing the prompt ends
    // the program with status 1.
    init
    {
        while(true)
        {
            val s = JOptionPane.showInputDialog(
                this,
                "Quantos jogadores? (2-4)",
                "Estás prestes a iniciar o DEISI Great Game",
                JOptionPane.QUESTION_MESSAGE
            )
            // Non-numeric text gives 0, which reaches the error dialog like an out-of-range integer.
            val n = s?.toIntOrNull() ?: 0
            if (s == null)
            {
                //Recebe null se se carregar no Cancel ou ESC.
                System.exit(1)
                continue
            }
            // For example, input 5 gives 5 and input abc gives 0; both are outside 2..4, so the
            // error is shown and the prompt repeats.
            if(n in 2..4)
            {
                initGUI(n)
                break
            }
            else
            {
                JOptionPane.showMessageDialog(
                    this,
                    "Valor inválido",
                    "Erro",
                    JOptionPane.ERROR_MESSAGE
                )
            }
        }

    }

    // Builds the random layout passed to createInitialBoard. It places one abyss of each type 0 to
    // 9 at positions 39 to 78, then two tools of each type 0 to 5 at positions 2 to 37, giving 22
    // entries. The map is keyed by position, and a slot is redrawn whenever it is taken, so no two
    // items share a position. The ranges hold 40 and 36 slots, which leaves room for 10 and 12
    // items.
    fun generateRandomAbyssesAndTools(): Array<Array<String>> {
        val possibleAbyssTypes = 0..9
        val possibleToolTypes = 0..5
        val positions = HashMap<Int,Pair<SlotType,Int>>()
        for(x in 0..0)
        {
            for(type in possibleAbyssTypes)
            {
                var pos = (39 until worldSize).random()
                while(positions[pos] != null)
                {
                    pos = (39 until worldSize).random()
                }
                positions[pos] = Pair(SlotType.ABYSS, type)
            }
        }
        for(x in 0..1)
        {
            for(type in possibleToolTypes)
            {
                var pos = (2 until 38).random()
                while(positions[pos] != null)
                {
                    pos = (2 until 38).random()
                }
                positions[pos] = Pair(SlotType.TOOL, type)
            }
        }
        // Each row is the slot type value, the item type and the position, all as strings; row
        // order follows the map's key iteration, not placement order.
        val result = Array(positions.size) {Array(3){""} }
        for((i,pos) in positions.keys.withIndex())
        {
            val values = positions[pos]
            if(values != null)
            {
                result[i] = arrayOf(values.first.value.toString(), values.second.toString(), pos.toString())
            }
        }
        return result
    }

    // Order matters: the manager's board must exist before setupToolbar looks up the current
    // player, setupStatusBar must create jLabelStatusBar before its text is set, and board must be
    // assigned before drawBoard runs.
    fun initGUI(numJogadores : Int)
    {
        this.numJogadores = numJogadores
        manager.createInitialBoard(players.slice(0 until numJogadores).toTypedArray(), worldSize, generateRandomAbyssesAndTools())
        title = "The DEISI Great Game"
        jMenuBar = setupMenuBar()
        val toolbar = setupToolbar()
        add(toolbar, BorderLayout.NORTH)
        board = JGrid(rows, cols)
        add(board, BorderLayout.CENTER)
        val statusBar = setupStatusBar()
        add(statusBar, BorderLayout.SOUTH)
        jLabelStatusBar.text = manager.getProgrammersInfo()
        drawBoard()

    }

    fun setupToolbar() : JToolBar
    {
        val toolbar = JToolBar()
        toolbar.layout = GridLayout(1, 10, 5, 0)
        toolbar.isFloatable=false
        toolbar.isBorderPainted = false
        toolbar.margin = Insets(8,8,8,8)
        val panel = JPanel()
        try
        {
            // first throws NoSuchElementException when no programmer has the current ID; the catch
            // below then leaves the labels and dice button unset and adds the panel without them.
            val currentPlayer = manager.getProgrammers(false).first { it.id == manager.getCurrentPlayerID() }
            val iconPlayer = getIcon("player${currentPlayer.color}.png")
            jLabelCurrentPlayerIcon = JLabel(iconPlayer)
            panel.add(jLabelCurrentPlayerIcon)
            jLabelCurrentPlayerName = JLabel(currentPlayer.name)
            panel.add(jLabelCurrentPlayerName)
            diceBtn = JButton(getIcon("dice.png"))
            diceBtn.addActionListener {
                evt ->
                // Com CTRL o valor do dado é escolhido pelo utilizador
                if ((ActionEvent.CTRL_MASK and evt.modifiers) != 0) {
                    // Cancel or non-numeric input yields 0, which rollDice still passes on to
                    // moveCurrentPlayer.
                    rollDice { JOptionPane.showInputDialog(this, "Valor do dado?")?.toIntOrNull() ?: 0 }
                } else {
                    rollDice { (1..6).random() }
                }
            }
            // Lets Alt+R press the dice button from the keyboard.
            diceBtn.mnemonic = KeyEvent.VK_R
            panel.add(diceBtn)
        }
        catch (e : NoSuchElementException)
        {

        }
        toolbar.add(panel)
        return toolbar
    }

    // The randomizer is called exactly once, so a typed value and a random roll follow the same
    // path. Values of 0 or less skip the result dialog but are still sent to the manager.
    fun rollDice(randomizer: () -> Int)
    {
        val random = randomizer()
        if(random > 0)
        {
            JOptionPane.showMessageDialog(
                this,
                "Saiu $random",
                "Lançamento do dado",
                JOptionPane.INFORMATION_MESSAGE
            )
        }
        // When the manager refuses the move, the reaction still runs but its message is discarded,
        // and verifyGameOver is not called, so the toolbar keeps showing the same player.
        if(manager.moveCurrentPlayer(random) == false)
        {
            JOptionPane.showMessageDialog(
                this,
                "Não é possível mover este jogador",
                "Aviso",
                JOptionPane.INFORMATION_MESSAGE
            )
            manager.reactToAbyssOrTool()
            refreshGUI()
        }
        else
        {
            // Redrawn before reacting, so the board shows where the player landed while the
            // reaction message is pending.
            refreshGUI()
            val message = manager.reactToAbyssOrTool()
            if(message != null)
            {
                // A single-shot 200 ms Swing timer opens the dialog later on the event thread,
                // after the board has had a chance to repaint. The refresh that follows shows
                // whatever the reaction changed before the game-over check runs.
                val timer = Timer(200){
                        JOptionPane.showMessageDialog(
                            this,
                            message,
                            "Aviso",
                            JOptionPane.INFORMATION_MESSAGE
                            )
                        refreshGUI()
                    verifyGameOver()
                }
                timer.isRepeats = false
                timer.start()
            }
            else
            {
                refreshGUI()
                verifyGameOver()

            }
        }

    }

    private fun verifyGameOver() {
        // Read after the move and its reaction: when the game is over, the winner.
        val currentPlayer = manager.getProgrammers(false).first { it.id == manager.getCurrentPlayerID() }
        // On game over it shows the winner, then the results list, then disables the dice so no
        // further moves can be made. Otherwise it only switches the toolbar to the player the
        // manager now reports as current.
        if (manager.gameIsOver()) {
            JOptionPane.showMessageDialog(
                this,
                "Jogo terminado! Ganhou ${currentPlayer.name}",
                "Aviso",
                JOptionPane.INFORMATION_MESSAGE
            )
            val gameResults = manager.getGameResults()
            createAndShowDialog("Resultado", gameResults)
            diceBtn.isEnabled = false
        } else {
            val newPlayer = manager.getProgrammers(false).first { it.id == manager.getCurrentPlayerID() }
            jLabelCurrentPlayerIcon.icon = getIcon("player${newPlayer.color}.png")
            jLabelCurrentPlayerName.text = newPlayer.name
        }
    }

    // Clears and redraws the whole grid from the manager each time rather than moving single
    // icons; revalidate and repaint make Swing lay out and paint the new contents.
    private fun refreshGUI() {
        board.reset()
        drawBoard()
        board.revalidate()
        board.repaint()
        jLabelStatusBar.text = manager.getProgrammersInfo()
    }

    // The credits item is added directly to the menu bar rather than inside a menu, so it acts as
    // a top-level entry.
    fun setupMenuBar() : JMenuBar
    {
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

    private fun showCredits() {
        createAndShowCreditsDialog("Créditos", manager.getAuthorsPanel())
    }

    // Starts over with the same player count and a new random layout. The dice button is
    // re-enabled because verifyGameOver disables it at the end of a game.
    private fun restartGame()
    {
        manager.createInitialBoard(players.slice(0 until numJogadores).toTypedArray(), worldSize, generateRandomAbyssesAndTools())
        board.reset()
        drawBoard()
        board.revalidate()
        board.repaint()
        diceBtn.isEnabled = true
        val currentPlayer = manager.getProgrammers(false).first { it.id == manager.getCurrentPlayerID() }
        jLabelCurrentPlayerIcon.icon = getIcon("player${currentPlayer.color}.png")
        jLabelCurrentPlayerName.text = currentPlayer.name
        jLabelStatusBar.text = manager.getProgrammersInfo()
    }

    private fun saveGameFile() {
        TODO("Not yet implemented")
    }

    private fun loadGameFile() {
        TODO("Not yet implemented")
    }



    // For each position from 1 to numPositions + 1, asks the manager which programmers stand
    // there, which background image to use and whether there is a title, then hands these to the
    // grid.
    fun drawBoard()
    {
        for (i in 1..board.numPositions +1)
        {
            val programmers = manager.getProgrammers(i)
            val bgImage = manager.getImagePng(i)
            // A null programmer list gives an empty image array, so only the background is drawn
            // for that slot.
            val images = programmers?.map { "player${it.color}.png" }?.toTypedArray() ?: emptyArray()
            var tooltip = programmers?.joinToString (
                transform = { it.name }
            )
            //Se houver título:
            val title = manager.getTitle(i)
            if(title != null)
            {
                // For example, title Abyss with players A and B on the slot gives the tooltip
                // "Abyss - A, B"; with no players it is just "Abyss".
                tooltip = title + if(tooltip.isNullOrEmpty()) "" else " - $tooltip"
            }

            board.setImage(
                images,
                i,
                tooltip,
                bgImage
            )
        }
    }

    // The dialog is modal, so setting isVisible blocks until it is closed; pressing Escape
    // anywhere in the window disposes it through the ESCAPE action binding.
    private fun createAndShowDialog(title: String, conteudo: List<String>)
    {
        val dialog = JDialog(this, title, true)
        val conteudoPanel = JPanel()
        conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS)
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

    // When the manager returns no panel, placeholder lines are shown instead; otherwise the
    // returned panel is added as it is.
    private fun createAndShowCreditsDialog(title: String, conteudo : JPanel?){
        val dialog = JDialog(this, title, true)
        if(conteudo == null)
        {
            val conteudoPanel = JPanel()
            conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS)
            val list = listOf("Altera isto", "implementando a função", "getAuthorsPanel()")
            addStringsToPanel(conteudoPanel, list)
            dialog.add(conteudoPanel)
        }
        else
        {
            dialog.add(conteudo)
        }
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

    // Empty strings become a single space so that their JLabel keeps a line's height. A "-----"
    // separator is appended after the lines, so an empty list shows only the separator.
    private fun addStringsToPanel(
        resultsPane: JPanel,
        strings: List<String>
    ) {
        for (resLine in strings) {
            val results = JLabel()
            results.text = resLine.ifEmpty { " " }
            resultsPane.add(results)
        }
        val results = JLabel()
        results.text = "-----"
        resultsPane.add(results)
    }

    // Must run before anything sets jLabelStatusBar.text, because this is where that lateinit
    // label is created. The preferred width is the frame's width at the time of the call, and the
    // height is fixed at 20.
    fun setupStatusBar() : JPanel
    {
        val statusPanel = JPanel()
        statusPanel.border = BevelBorder(BevelBorder.LOWERED)
        statusPanel.preferredSize = Dimension(width, 20)
        statusPanel.layout = BoxLayout(statusPanel, BoxLayout.X_AXIS)
        jLabelStatusBar = JLabel("")
        jLabelStatusBar.horizontalAlignment = SwingConstants.LEFT
        jLabelStatusBar.border = EmptyBorder(0, 10, 0, 0)
        jLabelStatusBar.font = jLabelStatusBar.font.deriveFont(11.0f)
        jLabelStatusBar.foreground = Color.GRAY
        statusPanel.add(jLabelStatusBar)
        return statusPanel
    }


}
