/*
 * Builds the Swing main window for the jungle game simulator and keeps it in step with one
 * GameManager that holds all game state. Construction asks the species chooser for the players,
 * scatters two foods per food type over random squares, creates the jungle and then lays out the
 * menu bar, toolbar, board grid and status bar. Every user action (a dice roll, a console command,
 * loading, saving or restarting) calls into the manager and then rebuilds the toolbar and board
 * from the manager's query methods instead of patching single widgets. The lateinit widgets are
 * assigned only inside initGUI, so every other method depends on it having run first.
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
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.io.File

import javax.swing.AbstractAction
import javax.swing.Action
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
import javax.swing.SwingConstants
import javax.swing.border.BevelBorder
import javax.swing.border.EmptyBorder
import javax.swing.border.LineBorder

import kotlin.system.exitProcess

import pt.valvavio.lp2.deisiJungle.CommandType
import pt.valvavio.lp2.deisiJungle.GameManager
import pt.valvavio.lp2.deisiJungle.InvalidInitialJungleException
import pt.valvavio.lp2.deisiJungle.MovementResultCode
import pt.valvavio.lp2.deisiJungle.router

/**
 * Each frame owns its own GameManager, so every player, square and food shown here is read back
 * from that one object.
 */
class SimulatorGUIFrame :  JFrame(){

    lateinit var toolbar: JToolBar
    /**
     * Only this inner panel is rebuilt on refresh; the toolbar around it is built once in
     * setupToolbar.
     */
    lateinit var toolbarPanel : JPanel
    lateinit var board: JGrid//5x15
    /**
     * Replaced by a new button on every updateToolbar call, so code that disables it must run
     * after the last refresh.
     */
    lateinit var diceBtn: JButton
    lateinit var jLabelStatusBar: JLabel
    /**
     * Rows returned by the species chooser, kept so restartGame can rebuild the jungle with the
     * same players.
     */
    var players: Array<Array<String>>

    val manager = GameManager()

    /**
     * The players and the food list must both exist before initGUI, because creating the jungle
     * needs them.
     */
    init{
        val species = manager.getSpecies()

        require(species != null && species.isNotEmpty()){
            "GameManager.getSpecies() tem que retornar valores válidos"
        }

        val speciesChooserDialog = SpeciesChooserDialog(this, species)
        speciesChooserDialog.isVisible = true
        players = speciesChooserDialog.getPlayers()
        val foodsList = generateRandomFoods()
        initGUI(players, foodsList.toTypedArray())
    }

    /**
     * Returns two entries per food type, each as [foodTypeId, position], with the id taken from
     * index 0 of each food-type row. For example, three food types give six entries on six
     * different squares.
     */
    private fun generateRandomFoods(): MutableList<Array<String>> {
        require(manager.getFoodTypes() != null && manager.getFoodTypes().isNotEmpty()){
            "GameManager.getFoodTypes() tem que retornar valores válidos"
        }

        // Shared by both passes, so no two foods land on the same square, even foods of different
        // types.
        val alreadyAssignedPositions = mutableListOf<Int>()
        val foodsList = mutableListOf<Array<String>>()
        for(i in 0..1){
            manager.getFoodTypes().map {it[0]}.forEach { foodTypeId ->
                val position = generateRandomPosition(alreadyAssignedPositions)
                foodsList.add(arrayOf(foodTypeId,position.toString()))
            }
        }
        return foodsList
    }

    /**
     * Método que cria a GUI
     */
    fun initGUI(players: Array<Array<String>>, foods: Array<Array<String>>) {
        try{
            // This must succeed before any widget is built, because the toolbar and board read
            // their contents straight from the manager.
            manager.createInitialJungle(JUNGLE_SIZE, players, foods)
        }
        catch(e: InvalidInitialJungleException){
            // An invalid initial jungle is fatal: the message is shown and the process exits with
            // status 1.
            JOptionPane.showMessageDialog(this, e.message, "Error", JOptionPane.ERROR_MESSAGE)
            exitProcess(1)
        }

        this.setTitle("DEISI Jungle")

        jMenuBar = setupMenuBar()

        // setupToolbar fills in player panels through updateToolbar, so the jungle must already
        // exist here.
        toolbar = setupToolbar()
        this.add(toolbar, BorderLayout.NORTH)

        board = JGrid(ROWS, COLS)
        this.add(board, BorderLayout.CENTER)

        val statusBar = setupStatusBar()
        this.add(statusBar, BorderLayout.SOUTH)

        // Runs last because it writes into the board created above.
        drawBoard()
    }

    /**
     * Builds the fixed toolbar shell. toolbarPanel is assigned just before updateToolbar, which
     * fills it and needs it set.
     */
    fun setupToolbar(): JToolBar {
        val toolbar = JToolBar()
        toolbar.background = BACKGROUND_COLOR
        toolbar.layout = GridLayout(1, 10, 5,0)
        toolbar.isFloatable  = false
        toolbar.isBorderPainted  = false
        toolbar.margin = Insets(8, 8, 8, 8)

        toolbarPanel = JPanel()
        toolbarPanel.layout = FlowLayout(FlowLayout.LEFT, 40, 0)
        toolbarPanel.background = BACKGROUND_COLOR
        updateToolbar()

        toolbar.add(toolbarPanel)
        return toolbar
    }

    /**
     * Stacks the species icon and name above an energy bar. The player whose turn it is gets a
     * blue line border.
     */
    private fun createPlayerPanel(player: InternalPlayer, active: Boolean): JPanel{

        val outerPanel = JPanel()
        outerPanel.layout = BoxLayout(outerPanel, BoxLayout.Y_AXIS)
        if (active){
            outerPanel.border = LineBorder(Color.BLUE)
        }

        // FlowLayout(0) is left alignment.
        val panel = JPanel(FlowLayout(0))
        panel.background = BACKGROUND_COLOR

        val iconLb = JLabel(getIcon(player.icon))
        panel.add(iconLb)

        val nameLb = JLabel(player.name)
        panel.add(nameLb)
        outerPanel.add(panel)

        val energyPb = JProgressBar(0, MAX_ENERGY)
        energyPb.preferredSize =  Dimension(80, 10)
        energyPb.maximumSize =  Dimension(80, 10)
        energyPb.value = player.energy
        // The bar has no text of its own, so the numeric energy is shown as a tooltip.
        energyPb.toolTipText = energyPb.value.toString()
        outerPanel.add(energyPb)


        return outerPanel
    }


    /**
     * Lança o dado e move o jogador atual conforme a escolha feita no diálogo.
     * Valores não positivos são aplicados diretamente, sem validação.
     */
    fun rollDice(range: IntRange, randomizer:() -> Int){

        // For a normal roll the randomizer returns a value from the player's range. The Ctrl path
        // returns the negated typed value, which sends it to the non-positive branch below.
        var random = randomizer()

        var bypassValidation = false
        // Example: a roll of 4 asks the manager what moving 4 squares would cost and what staying
        // would restore. The player then picks forward (+4), backward (-4) or stay (0).
        if(random > 0){
            val currentPlayerEnergyInfo = manager.getCurrentPlayerEnergyInfo(random)
            val energyConsumption = currentPlayerEnergyInfo[0]
            val energyRest = currentPlayerEnergyInfo[1]

            // Index 3 of the current player's info is shown as the current energy.
            val message = """<html><center>Energia atual: ${manager.getCurrentPlayerInfo()[3]}<br>Movimentar: -$energyConsumption | Ficar: +$energyRest</center></html>"""

            val result = MoveDialog.show(this, "Lançamento do dado", message, getIcon(
                "dice_$random.png"
            ))

            when(result){
                MoveType.BACKWARD -> random = -random
                MoveType.FORWARD -> random = random
                MoveType.STAY -> random = 0
            }
        }
        else{
            // A zero or negative value has its sign flipped and is sent with bypassValidation set.
            // A typed 7 arrives as -7 and moves 7, and non-numeric input becomes 0.
            random = -random
            bypassValidation = true
        }
        val result = manager.moveCurrentPlayer(random, bypassValidation)
        // A blocked move only produces a notice; the board is still refreshed below.
        if(result.code() == MovementResultCode.INVALID_MOVEMENT || result.code() == MovementResultCode.NO_ENERGY ) {
            JOptionPane.showMessageDialog(this, "Não é possível mover este jogador ${if (result.code() == MovementResultCode.INVALID_MOVEMENT) "(movimento inválido)" else "(sem energia)"}", "Aviso", JOptionPane.INFORMATION_MESSAGE)
        }
        if(result.code() == MovementResultCode.CAUGHT_FOOD){
            JOptionPane.showMessageDialog(this, result.message(), "Informação", JOptionPane.INFORMATION_MESSAGE)
        }

        // refreshGUI runs before verifyGameOver because refreshing creates a new dice button, and
        // that new button is the one the game-over check must disable.
        refreshGUI()
        verifyGameOver()
    }

    /**
     * A non-null winner info means the game has ended. Element 1 is shown as the winner, then the
     * manager's results list, and then rolling is turned off.
     */
    private fun verifyGameOver(){
        val winnerInfo = manager.getWinnerInfo()
        if (winnerInfo != null) {
            val playerWinner = winnerInfo[1]
            JOptionPane.showMessageDialog(this, "Jogo terminado! Ganhou $playerWinner", "Aviso", JOptionPane.INFORMATION_MESSAGE)
            createAndShowDialog("Resultado", manager.getGameResults())
            // Only the button now in the toolbar is affected; a later updateToolbar call builds a
            // fresh, enabled one.
            diceBtn.isEnabled = false
        }
    }

    /**
     * Clears and redraws every square from manager state. revalidate and repaint make Swing lay
     * out and paint the replaced squares, and the toolbar is rebuilt for new energies and turn
     * order.
     */
    private fun refreshGUI(){
        board.reset()
        drawBoard()
        board.revalidate()
        board.repaint()
        updateToolbar()
    }

    /**
     * Método que cria o menu bar
     */
    fun setupMenuBar(): JMenuBar {
        val menuBar = JMenuBar()

        val fileMenu = JMenu("Ficheiro")
        fileMenu.mnemonic = KeyEvent.VK_F

        val restartGameMenuItem = JMenuItem("Reiniciar Jogo")
        restartGameMenuItem.addActionListener{ restartGame() }
        val loadGameMenuItem = JMenuItem("Carregar Jogo Gravado")
        loadGameMenuItem.mnemonic = KeyEvent.VK_C
        loadGameMenuItem.addActionListener{ loadGameFile() }
        val saveGameMenuItem = JMenuItem("Gravar Jogo")
        saveGameMenuItem.mnemonic = KeyEvent.VK_G
        saveGameMenuItem.addActionListener{ saveGameFile() }
        fileMenu.add(restartGameMenuItem)
        fileMenu.add(loadGameMenuItem)
        fileMenu.add(saveGameMenuItem)

        // Console and Credits are added straight to the menu bar as items with no submenu.
        val consoleMenuItem = JMenuItem("Consola")
        consoleMenuItem.addActionListener{ showConsole() }

        val aboutMenuItem = JMenuItem("Créditos")
        aboutMenuItem.mnemonic = KeyEvent.VK_C
        aboutMenuItem.addActionListener{ showCredits() }

        menuBar.add(fileMenu)
        menuBar.add(consoleMenuItem)
        menuBar.add(aboutMenuItem)

        return menuBar
    }

    private fun showCredits(){
        createAndShowCreditsDialog("Créditos", manager.getAuthorsPanel())
    }

    /**
     * With true, new random foods are placed and the jungle is recreated with the same players.
     * With false, the manager's current state (for example after a load) is only redrawn. The dice
     * is re-enabled in case a finished game had disabled it.
     */
    private fun restartGame(createInitialJungle: Boolean = true){
        if(createInitialJungle){
            val foodsList = generateRandomFoods()
            manager.createInitialJungle(JUNGLE_SIZE, players, foodsList.toTypedArray())
        }
        updateToolbar()
        board.reset()
        drawBoard()
        board.revalidate()
        board.repaint()
        diceBtn.isEnabled = true
    }

    private fun saveGameFile() {
        var ficheiro: File? = null
        // java.awt.FileDialog is modal, so the code after isVisible runs only once the user has
        // chosen a file or cancelled.
        val fd = java.awt.FileDialog(this, "Escolha o ficheiro de gravação do jogo", java.awt.FileDialog.SAVE)
        fd.setLocationRelativeTo(this)
        // The dialog opens in the process working directory.
        fd.directory = File(".").absolutePath
        fd.isVisible = true
        // no file is chosen when the dialog is cancelled
        var filePath = if (fd.file != null) fd.directory + '/' + fd.file else null
        if (filePath != null) {
            ficheiro = File(filePath)
        }
        if (ficheiro != null) {
            val output : String
            // saveGame reports success as a Boolean, which selects between the error notice and
            // the success notice.
            val res = manager.saveGame(ficheiro)
            if (!res) {
                output = "Ocorreu um erro a escrever o ficheiro."
                JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE)
            }
            else {
                output = "Jogo escrito com sucesso."
                JOptionPane.showMessageDialog(this, output, "Aviso", JOptionPane.INFORMATION_MESSAGE)
            }
        }
    }

    private fun loadGameFile(){
        var ficheiro: File? = null
        val fd = java.awt.FileDialog(this, "Escolha o ficheiro com o jogo gravado", java.awt.FileDialog.LOAD)
        fd.setLocationRelativeTo(this)
        fd.directory = File(".").absolutePath
        fd.isVisible = true
        // no file is chosen when the dialog is cancelled: nothing is loaded
        if (fd.file == null) return
        var filePath = fd.directory + fd.file
        ficheiro = File(filePath)

        // On failure the board is left as it was and nothing is redrawn.
        val success = manager.loadGame(ficheiro)
        if(!success){
            val output = "Ocorreu um erro a ler o ficheiro."
            JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE)
            return
        }
        // false skips recreating the jungle, so the loaded state is what gets drawn.
        restartGame(false)
        val output = "Jogo lido com sucesso."
        JOptionPane.showMessageDialog(this, output, "Aviso", JOptionPane.INFORMATION_MESSAGE)

    }

    /**
     * Species rows hold the id at index 0 and the icon file name at index 2. An id with no match
     * throws, which stops toolbar or board drawing.
     */
    private fun getIconFromSpecieId(specieId: String): String{
        manager.getSpecies().forEach { specie ->
            if(specie[0] == specieId)
                return specie[2]
        }

        throw Exception("Didn't find any specie with id: $specieId")
    }

    /**
     * Método que desenha a toolbar
     */
    fun updateToolbar(){
        // Cleared first because the player panels and the dice button are appended anew each time.
        toolbarPanel.removeAll()

        require(manager.getPlayersInfo() != null){
            "GameManager.getPlayersInfo() tem que retornar um valor válido"
        }

        require(manager.getCurrentPlayerInfo() != null){
            "GameManager.getcurrentPlayerInfo() tem que retornar um valor válido"
        }


        // Each player-info row is read by position: 0 id, 1 name, 2 species id, 3 energy. The id
        // and energy must parse as Int.
        val players = manager.getPlayersInfo().map { playerInfo ->
            InternalPlayer(
                id = playerInfo[0].toInt(),
                name = playerInfo[1],
                icon = getIconFromSpecieId(playerInfo[2]),
                energy = playerInfo[3].toInt(),
            )
        }


        // The active player is matched by id against index 0 of the current player's info.
        val currentPlayerId = manager.getCurrentPlayerInfo()[0].toInt()

        for(player in players){
            toolbarPanel.add(createPlayerPanel(player, player.id == currentPlayerId))
        }

        // A new button and listener are made on every call; removeAll above drops the previous
        // ones.
        diceBtn = JButton(getIcon(
            "dice.png"
        ))


        diceBtn.addActionListener { evt ->
            if(evt.modifiers and ActionEvent.CTRL_MASK != 0) { // if ctrl pressed
                // The range argument is not used on this path; the value typed in the input box
                // decides the move.
                rollDice(1..1000) {
                    val s = JOptionPane.showInputDialog(this, "Descobriste um easter egg!! Envia email aos professores e não digas a mais ninguém!\n\n\nQual o valor que queres para o dado?", "Batota", JOptionPane.QUESTION_MESSAGE)
                    (s?.toIntOrNull()?: 0 )* -1
                }
            }
            else{
                // Index 4 holds the player's dice range as text, such as 1..6. It is split on
                // "..", both bounds are parsed, and the roll is a uniform pick from the inclusive
                // range.
                val s = manager.getCurrentPlayerInfo()[4]

                val (start, end) = s.split("..") //0..0
                val range = (start.toInt()..end.toInt())

                rollDice(range){
                    range.random()
                }
            }
        }
        diceBtn.mnemonic = KeyEvent.VK_R
        toolbarPanel.add(diceBtn)
    }

    /**
     * Método que desenha o tabuleiro
     */
    fun drawBoard(){
        // The inclusive range visits squares 1 through numPositions + 1, so squares are
        // numbered from 1, not 0. Each square is redrawn from the manager's state on every
        // refresh.
        for(i in 1..board.numPositions + 1) {

            // Each square's data is fetched again for every check and use. A failed require throws
            // IllegalArgumentException with the given message.
            require(manager.getPlayerIds(i) != null){
                "GameManager.getPlayerIds() tem que retornar valores válidos"
            }

            val playerIds: IntArray = manager.getPlayerIds(i)

            require(manager.getSquareInfo(i) != null && manager.getSquareInfo(i).isNotEmpty()){
                "GameManager.getSquareInfo() tem que retornar valores válidos"
            }

            // Index 0 of the square info names the background image.
            val bgImage =  manager.getSquareInfo(i)[0]


            require(if(playerIds.isNotEmpty()) manager.getPlayerInfo(playerIds.first()) != null && manager.getPlayerInfo(playerIds.first()).isNotEmpty() else true){
                "GameManager.getPlayerInfo() tem que retornar valores válidos"
            }

            // One icon per player on the square, found through the species id at index 2 of that
            // player's info.
            val images : Array<String> =    playerIds.map { playerId -> getIconFromSpecieId(manager.getPlayerInfo(playerId)[2]) }.toTypedArray()

            // Player names (index 1) are joined with the default ", " separator.
            var tooltip = playerIds.map { playerId -> manager.getPlayerInfo(playerId)[1] }.joinToString {
                it.toString()
            }

            // Example: square text "Banana" with players P1 and P2 gives "Banana - P1, P2". With
            // no players it gives just "Banana", and empty square text leaves only the names.
            if(!manager.getSquareInfo(i)[1].isNullOrEmpty()){
                tooltip = manager.getSquareInfo(i)[1] + if(tooltip.isEmpty()) "" else " - $tooltip"
            }

            board.setImage(
                images,
                i,
                tooltip,
                bgImage
            )
        }
    }



    /**
     * Shows the strings as a modal list. Because the dialog is modal, isVisible = true blocks
     * until it is disposed, so verifyGameOver disables the dice only after this dialog closes.
     */
    private fun createAndShowDialog(title: String, conteudo: List<String>) {
        val dialog = JDialog(this, title, true)
        val conteudoPanel = JPanel()
        conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS)

        val closeAction: Action = object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent) {
                dialog.dispose()
            }
        }

        // Binding Escape on the root pane with WHEN_IN_FOCUSED_WINDOW lets it close the dialog
        // whichever child has focus.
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
    private fun createAndShowCreditsDialog(title: String, conteudo: JPanel?) {
        val dialog = JDialog(this, title, true)


        // When the manager supplies no credits panel, placeholder lines are shown instead.
        if(conteudo == null){
            val conteudoPanel = JPanel()
            conteudoPanel.layout = BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS)

            addStringsToPanel(
                conteudoPanel,
                listOf(
                    "Altera isto",
                    "implementando a função",
                    "getAuthorsPanel()",
                )
            )
            dialog.add(conteudoPanel)

        }
        else
            dialog.add(conteudo)

        val closeAction: Action = object : AbstractAction() {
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
    /**
     * Each string becomes one label, and empty strings become a single space so blank lines still
     * take up a row. A "-----" label is always added after the list, even when the list is empty.
     */
    private fun addStringsToPanel(resultsPane: JPanel, strings: List<String>) {
        for (resLine in strings) {
            val results = JLabel()
            results.text = if(resLine.isEmpty()) " " else resLine
            resultsPane.add(results)
        }
        val results = JLabel()
        results.text = "-----"
        resultsPane.add(results)
    }

    /**
     * Cria a barra de informação na parte inferior da janela
     * @return JPanel
     */
    fun setupStatusBar(): JPanel {
        val statusPanel = JPanel()
        statusPanel.border = BevelBorder(BevelBorder.LOWERED)
        statusPanel.preferredSize = Dimension(width, 20)
        statusPanel.layout = BoxLayout(statusPanel, BoxLayout.X_AXIS)
        jLabelStatusBar = JLabel("")
        jLabelStatusBar.horizontalAlignment = SwingConstants.LEFT
        jLabelStatusBar.border = EmptyBorder(0, 10, 0, 0)
        jLabelStatusBar.font = jLabelStatusBar.font.deriveFont(11f)
        jLabelStatusBar.foreground = Color.GRAY
        statusPanel.add(jLabelStatusBar)
        return statusPanel
    }

    /**
     * Opens a modal console in which one command per line is typed and run on Enter. The output
     * area is replaced, not appended, on each run.
     */
    private fun showConsole(){
        val dialog = JDialog(this, "Console",true)

        val panel = JPanel()
        panel.layout = BorderLayout()

        val queryPanel = JPanel()
        panel.add(queryPanel, BorderLayout.NORTH)
        queryPanel.layout = FlowLayout()
        queryPanel.add(JLabel("Comando"))
        val jTextField = JTextField(40)
        jTextField.font = Font("Courier", Font.PLAIN, 16)
        queryPanel.add(jTextField)

        val jTextArea = JTextArea(50, 100)
        jTextArea.isEditable = false
        jTextArea.font = Font("Courier", Font.PLAIN, 14)
        jTextArea.background = Color.BLACK
        jTextArea.foreground = Color.WHITE
        panel.add(jTextArea, BorderLayout.CENTER)

        dialog.add(panel)

        jTextField.addKeyListener(object: KeyAdapter() {
            override fun keyPressed(e: KeyEvent?) {
                if (e?.keyCode == KeyEvent.VK_ENTER){
                    val input = jTextField.text
                    if(input.isNullOrEmpty()){
                        jTextArea.text = "Comando inválido"
                        return
                    }
                    // Input is split on single spaces, and a command needs a type word plus at
                    // least one argument. For example, "GET A B" gives type GET and arguments [A,
                    // B].
                    val inputParts = input.split(" ")

                    if(inputParts.size < 2){
                        jTextArea.text = "Comando inválido"
                        return
                    }


                    val commandType: CommandType? = when(inputParts[0]){
                        "GET" -> CommandType.GET
                        "POST" -> CommandType.POST
                        else -> null
                    }

                    if(commandType == null){
                        jTextArea.text = "Comando inválido"
                        return
                    }
                    // router() gives a lookup from command type to handler. The handler receives
                    // the manager and the argument words and returns the text to show, or null on
                    // failure.
                    val command = router()(commandType)

                    val result = command(
                        manager,
                        inputParts.slice(1 until inputParts.size),
                    )

                    // On failure the typed text stays so it can be edited. On success the board
                    // and toolbar are redrawn, because the command ran against the same manager
                    // they read from, and the field is cleared.
                    if(result == null){
                        jTextArea.text = "Erro a executar o comando"
                    }
                    else{
                        jTextArea.text = result
                        refreshGUI()
                        verifyGameOver()
                        jTextField.text = ""
                    }
                }
            }
        })


        val closeAction: Action = object : AbstractAction() {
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

    /**
     * Draws positions uniformly from 6..45 until one not yet in the list comes up, then records it
     * and returns it. The range holds 40 squares, so the loop ends only while fewer than 40 are
     * taken. With two foods per type, that allows at most 20 food types.
     */
    private fun generateRandomPosition(alreadyAssignedPositions: MutableList<Int>): Int{
        do{
            val position = (6..45).random()
            if(!alreadyAssignedPositions.contains(position)){
                alreadyAssignedPositions.add(position)
                return  position
            }
        }
        while (true)

    }
}
