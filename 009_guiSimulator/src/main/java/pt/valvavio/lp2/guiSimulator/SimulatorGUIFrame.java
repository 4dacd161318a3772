/*
 * Builds the Swing main window for the Fandeisia game and keeps it in step with a
 * FandeisiaGameManager, which holds all game state and rules. An army can come from the "Criar
 * exercito" button, which sends random placements of creatures, treasures and holes to startGame.
 * It can also come from a file read through loadGame. Every later action (processing a turn,
 * saving, showing results) is guarded by the armyCreated and initialized flags that these two
 * paths set. After each change the board is redrawn by clearing the Track rows and asking the
 * manager what sits in each cell. Scores, coins and the current team go through the CurrentMove
 * singleton, whose observers update the labels in the toolbar and info bar.
 */
package pt.valvavio.lp2.guiSimulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import pt.valvavio.lp2.fandeisiaGame.Creature;
import pt.valvavio.lp2.fandeisiaGame.FandeisiaGameManager;

class SimulatorGUIFrame extends JFrame {

    /**
     * The board is always 10 rows by 12 columns; the constructor copies these into rows and
     * columns before any panel is built.
     */
    static final int DEFAULT_BOARD_VERTICAL_LENGTH = 10;
    static final int DEFAULT_BOARD_HORIZONTAL_LENGTH = 12;

    /**
     * Team ids passed to the manager and compared with getCurrentTeamId. 10 is the user team shown
     * as LDR, and 20 is the computer team shown as RESISTENCIA.
     */
    static final int HUMAN_TEAM_ID = 10;
    static final int COMPUTER_TEAM_ID = 20;

    private FandeisiaGameManager simulador;
    /**
     * One Track per board row, indexed by y. It is rebuilt by layoutTracks, so a reference held
     * across a reload points to discarded rows.
     */
    private Track[] tracks;

    private int rows;
    private int columns;
    /**
     * Set once a game exists, from a file or a new army. nextTurn checks it and clears it when the
     * game ends.
     */
    private boolean initialized = false;
    private JPanel trackPanel;

    /**
     * Guards saving and turn processing. It only becomes true after loadGame succeeds or startGame
     * accepts both armies.
     */
    private boolean armyCreated = false;

    /**
     * Lets the user pick a file, hands it to the manager, and rebuilds the board from the loaded
     * state. A cancelled dialog or a failed read leaves the current board and both flags
     * untouched.
     */
    private void loadFile(){
        // 1. Ler as coisas com o 'seletor'
        FileDialog fd = new FileDialog(this, "Escolha o ficheiro de inicialização do jogo", FileDialog.LOAD);
        fd.setVisible(true);
        String filePath = fd.getFile();
        String folderPath = fd.getDirectory();
        File ficheiro = null;

        boolean error = false;

        // FileDialog returns a null file name when the user cancels, so ficheiro stays null and
        // none of the later steps run.
        if (filePath != null) {
            ficheiro = new File(folderPath, filePath);
        }

        if (ficheiro != null) {
            // 2. Ler a informação do ficheiro
            boolean res = simulador.loadGame(ficheiro);
            // On a failed load the method returns before the panel is cleared, so the old board
            // stays on screen.
            if (!res) {
                error = true;
                String output = "Ocorreu um erro a ler o ficheiro.";
                JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // 3. Reconstruir o mundo, tabuleiro
        if (!error && ficheiro != null) {

            trackPanel.removeAll(); // Necessário quando vamos ler um segundo ficheiro
            // The Track array is recreated here, so drawPieces must run after layoutTracks and
            // never before it.
            layoutTracks(trackPanel);
            drawPieces();
            pack();

            // 4. Mensagens
            String message = "Ficheiro lido com sucesso.";
            message += System.getProperty("line.separator");
            message += System.getProperty("line.separator");
            // Any team id other than 10 is shown as the computer team.
            String currentTeamName = (simulador.getCurrentTeamId() == HUMAN_TEAM_ID ? "LDR (User)" : "RESISTENCIA (CPU)");
            message += "A equipa que vai jogar agora: " + currentTeamName;
            JOptionPane.showMessageDialog(this, message, "Sucesso", JOptionPane.INFORMATION_MESSAGE);
            // These setters feed the CurrentMove observers, so the labels show the loaded team,
            // scores and coins without a separate refresh.
            CurrentMove.getInstance().setEquipaActual(simulador.getCurrentTeamId());
            CurrentMove.getInstance().setPontuacoes(simulador.getCurrentScore(HUMAN_TEAM_ID), simulador.getCurrentScore(COMPUTER_TEAM_ID));
            CurrentMove.getInstance().setMoedas(simulador.getCoinTotal(HUMAN_TEAM_ID), simulador.getCoinTotal(COMPUTER_TEAM_ID));

            // A loaded game counts as an army, so saving and processing turns are allowed straight
            // after a successful load.
            initialized = true;
            armyCreated = true;

        }
    }

    /**
     * Writes the manager's current game to a user-chosen file, with fandeisia.txt offered as the
     * default name. It refuses to run before an army exists, and does nothing if the dialog is
     * cancelled.
     */
    private void saveFile(){

        if (!armyCreated) {
            JOptionPane.showMessageDialog(this, "Tem que criar o exercito primeiro.", "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }

        FileDialog fd = new FileDialog(this, "Escolha o ficheiro onde pretende gravar o jogo", FileDialog.SAVE);
        fd.setFile("fandeisia.txt");
        fd.setVisible(true);
        String filePath = fd.getFile();
        String folderPath = fd.getDirectory();
        File ficheiro = null;

        // As with loading, a null name means the user cancelled, and nothing is saved.
        if (filePath != null) {
            ficheiro = new File(folderPath, filePath);
        }

        if (ficheiro != null) {
            // 2. Gravar o jogo no ficheiro
            boolean res = simulador.saveGame(ficheiro);
            if (!res) {
                String output = "Ocorreu um erro a gravar o ficheiro.";
                JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }

    /**
     * Clears and redraws the board while the game goes on. Once the manager reports game over, it
     * draws the final board, clears initialized so a new file must be read, empties the rows, and
     * shows the results.
     */
    private void nextTurn(){

        if (!initialized) {
            JOptionPane.showMessageDialog(this, "Tem que ler ficheiro primeiro", "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }

        boolean gameOver = simulador.gameIsOver();
        System.out.println("game Over: " + gameOver);
        if (!gameOver) {
            // Each Track is cleared first, so that cells a piece has left are not still drawn.
            for(Track track : tracks) {
                track.reset();
            }
            drawPieces();
        } else {
            drawPieces();
            JOptionPane.showMessageDialog(this, "O jogo terminou", "Sucesso", JOptionPane.INFORMATION_MESSAGE);
            initialized = false;

            // limpar
            for(Track track : tracks) {
                track.reset();
            }
            showResultsWindow();
            revalidate();
        }
    }

    /**
     * Adds one label per string, top to bottom, and then a trailing "-----" label. An empty list
     * gives a panel holding only that separator.
     */
    private void addStringsToPanel(JPanel resultsPane, List<String> strings) {
        for (String resLine : strings) {
            JLabel results = new JLabel();
            results.setText(resLine);
            resultsPane.add(results);
        }

        // Apenas para evitar ser a ultima linha, a ULTIM
        JLabel results = new JLabel();
        results.setText("-----");
        resultsPane.add(results);
    }

    /**
     * Adds two lines to the list returned by getResults: a divider, then the sponsor line from
     * whoIsLordEder. It then shows everything in a dialog.
     */
    private void showResultsWindow(){
        List<String> results = simulador.getResults();

        results.add("----------");
        results.add("Torneio patrocinado por: " + simulador.whoIsLordEder());

        createAndShowDialog("Resultados", results);
    }

    private void showCredits(){
        createAndShowDialog("Creditos", simulador.getAuthors());
    }

    /**
     * Opens a dialog that is not modal, stacking the strings vertically. It returns at once,
     * without waiting for the dialog to close.
     */
    private void createAndShowDialog(String title, List<String> conteudo){
        JDialog newWindow = new JDialog(this, title);

        JPanel resultsPane = new JPanel();
        resultsPane.setLayout(new BoxLayout(resultsPane, BoxLayout.PAGE_AXIS));
        addStringsToPanel(resultsPane, conteudo);

        newWindow.add(resultsPane);
        newWindow.setSize(300, 300);
        newWindow.setVisible(true);
        // pack runs after setSize, so the dialog ends up at the preferred size of its labels
        // rather than 300 by 300.
        newWindow.pack();
        newWindow.setLocationRelativeTo(this);
    }

    /**
     * Linear search by id; it returns null when no creature in the list has that id.
     */
    private Creature getPieceById(List<Creature> pieces, int id){
        for (Creature p : pieces) {
            if (p.getId() == id) return p;
        }
        return null;
    }

    /**
     * Repaints every cell from the manager's element ids. A positive id is a creature, an id below
     * -99 is a hole, other negative ids are treasures, and 0 is left blank. Tracks should be reset
     * first, because cells with id 0 are never touched here.
     */
    void drawPieces(){

        List<Creature> pieces = simulador.getCreatures();

        for(int y = 0; y < rows; ++y) {
            for(int x = 0; x < columns; ++x) {

                // The manager is asked with x (column) first, while the tracks array is indexed by
                // row, y.
                int id = simulador.getElementId(x, y);

                // Example: id 5 is looked up as a creature; id -100 is a hole; id -3 is a treasure
                // whose type comes from treasureTypeFromId.
                if (id > 0) {
                    Creature piece = getPieceById(pieces, id);
                    boolean hasSpell = simulador.getSpell(x, y) != null;
                    // setImage takes the row before the column. The spell flag only marks creature
                    // cells.
                    tracks[y].setImage(piece.getImagePNG(), hasSpell, y, x);
                }
                else if (id < -99) {
                    // Hole
                    DefaultHole hole = new DefaultHole(id);
                    // A new DefaultHole is built for each hole cell on every redraw, only to get
                    // its image.
                    tracks[y].setImage(hole.getImagePNG(), false, y, x);
                }
                else if (id < 0) {
                    // Treasure
                    DefaultTreasure treasure = new DefaultTreasure(id, treasureTypeFromId.get(id));
                    // treasureTypeFromId is filled by placeTreasuresInWorld, so the type for id -3
                    // is whatever that method drew for it.
                    tracks[y].setImage(treasure.getImagePNG(), false, y, x);
                }
            }
        }
        // revalidate makes Swing lay out and repaint the rows after their images change.
        this.revalidate();
    }

    /**
     * Builds the top toolbar: the army creation button, a live "current team" label and the
     * credits button. It also registers an observer on CurrentMove that keeps the team label
     * current.
     */
    public JToolBar setupToolbarButtons(){

        // Toolbar
        JToolBar buttons = new JToolBar();
        buttons.setBackground(Color.WHITE);
        buttons.setLayout(new GridLayout(1, 10, 10, 10));
        buttons.setFloatable(false);
        buttons.setBorderPainted(true);
        buttons.setMargin(new Insets(5, 5, 5, 5));

        // Botão Criar Exercito
        JButton createArmyBtn = new JButton("Criar exercito");
        buttons.add(createArmyBtn, 0);
        // Full army creation flow. First the user's army from a modal dialog, then the computer's
        // army from the manager. Both are placed at random and passed to startGame, which can
        // reject them through its return code.
        createArmyBtn.addActionListener(e -> {
            String[][] creatureTypes = simulador.getCreatureTypes();
            Map<String, Integer> userArmy = new HashMap<>();

            ArmyChooserDialog dialog = new ArmyChooserDialog(this, creatureTypes, userArmy);
            dialog.setLocationRelativeTo(this);
            // The dialog is modal, so this call blocks until it closes, and userArmy is read only
            // afterwards.
            dialog.setVisible(true); // Modal

            // A user army totalling zero creatures ends the handler with no message and no change
            // to the game.
            if (nrOfCreatures(userArmy) == 0) {
                return;
            }

            // The computer's army is built by the manager and uses the same type-to-count map
            // format as the user's army.
            Map<String, Integer> computerArmy = simulador.createComputerArmy();

            // Um exercito vazio do computador apenas gera um aviso; a criacao continua
            if (nrOfCreatures(computerArmy) == 0) {
                String message = "O computador devolveu um exercito vazio. O jogo nao pode ser iniciado.";
                JOptionPane.showMessageDialog(this, message, "Erro", JOptionPane.INFORMATION_MESSAGE);
            }

            // Returns one description string per creature, treasure and hole. User creatures come
            // first, then computer creatures, then treasures, then holes.
            String[] worldElements = populateWorld(userArmy, computerArmy);

            // Codes 1 to 3 mean a budget failure: 3 for RESISTENCIA, 2 for LDR and 1 for both. Any
            // other code is treated as success.
            int code = simulador.startGame(worldElements, rows, columns);

            if (code == 3) {
                String message = "A equipa RESISTENCIA nao respeitou o plafond ao criar o seu exercito. O jogo nao pode ser iniciado.";
                JOptionPane.showMessageDialog(this, message, "Erro", JOptionPane.INFORMATION_MESSAGE);
                return;
            } else  if (code == 2) {
                String message = "A equipa LDR nao respeitou o plafond ao criar o seu exercito. O jogo nao pode ser iniciado.";
                JOptionPane.showMessageDialog(this, message, "Erro", JOptionPane.INFORMATION_MESSAGE);
                return;
            } else  if (code == 1) {
                String message = "Nenhuma das equipas respeitou o plafond resectivo ao criar o exercito. O jogo nao pode ser iniciado.";
                JOptionPane.showMessageDialog(this, message, "Erro", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Set only once startGame accepted both armies; codes 1 to 3 leave it as it was.
            armyCreated = true;

            // Sucesso! Agora, regras normais do jogo.

            CurrentMove.getInstance().setMoedas(simulador.getCoinTotal(HUMAN_TEAM_ID), simulador.getCoinTotal(COMPUTER_TEAM_ID));
            // Coins and scores are pushed before the start message so the info bar is already
            // current when the dialog appears.
            CurrentMove.getInstance().setPontuacoes(simulador.getCurrentScore(HUMAN_TEAM_ID), simulador.getCurrentScore(COMPUTER_TEAM_ID));

            int teamId = HUMAN_TEAM_ID;
            String teamName = "LDR (User)";

            // A new game always starts with the user team (10).
            simulador.setInitialTeam(teamId);

            String message = "O exercito foi criado com sucesso.";
            message += System.getProperty("line.separator");
            message += System.getProperty("line.separator");
            message += "A equipa que vai iniciar este jogo: " + teamName;
            JOptionPane.showMessageDialog(this, message, "Sucesso", JOptionPane.INFORMATION_MESSAGE);
            // The current team is read back from the manager instead of using teamId, so the label
            // shows whatever setInitialTeam produced.
            CurrentMove.getInstance().setEquipaActual(simulador.getCurrentTeamId());


            initialized = true; // Say all we did something

            trackPanel.removeAll(); // Necessário quando vamos ler um segundo ficheiro
            // Rebuilding the rows also clears any board from an earlier game or loaded file before
            // the new pieces are drawn.
            layoutTracks(trackPanel);
            drawPieces();

            pack();

        });

        JPanel equipaActualPanel = new JPanel();
        equipaActualPanel.setBackground(Color.WHITE);

        JLabel equipaActual = new JLabel("---------");
        equipaActual.setBackground(Color.WHITE);

        // The anonymous Observer rereads the singleton rather than using arg, so any notification
        // from CurrentMove refreshes the label.
        CurrentMove.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                String equipaActualAsStr = CurrentMove.getInstance().getEquipaActualAsStr();
                equipaActual.setText(equipaActualAsStr);

            }
        });
        equipaActualPanel.add(new JLabel("Equipa a jogar: "));
        equipaActualPanel.add(equipaActual);

        // Colocar na Tulbar Tambem quem joga actualmente
        buttons.add(equipaActualPanel);

        JButton showCredits = new JButton("Creditos");
        buttons.add(showCredits);
        showCredits.addActionListener(e -> showCredits());

        return buttons;
    }

    /**
     * Assembles the window. The toolbar and the score/coins bar go at the top, the turn/load/save
     * buttons sit above the board in the centre, and a blank vertical label takes the right edge.
     * It must run after rows and columns are set, because layoutTracks uses them.
     */
    private void initGUI() throws IOException {

        JPanel gui = new JPanel(new BorderLayout());

        trackPanel = new JPanel();
        trackPanel.setBackground(Color.WHITE);
        trackPanel.setLayout(new BoxLayout(trackPanel, BoxLayout.Y_AXIS));

        // The first layout draws empty rows; pieces only appear after an army is created or a file
        // is loaded.
        layoutTracks(trackPanel);

        JPanel currentMove = createCurrentMovePanel();

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(currentMove, BorderLayout.NORTH);
        mainPanel.add(trackPanel, BorderLayout.CENTER);

        JPanel toolbarAndInfosPanel = new JPanel();
        toolbarAndInfosPanel.setLayout(new BoxLayout(toolbarAndInfosPanel, BoxLayout.PAGE_AXIS));

        // Toolbar
        JToolBar buttons = setupToolbarButtons();
        // setupToolbarButtons also registers the team-label observer, so building it here ties
        // that label to CurrentMove.
        toolbarAndInfosPanel.add(buttons);

        JPanel infosPanel = new JPanel();
        infosPanel.setBackground(Color.WHITE);
        infosPanel.setLayout(new BoxLayout(infosPanel, BoxLayout.LINE_AXIS));
        infosPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        Font font = new Font("Comic Sans MS", Font.PLAIN, 24);
        JLabel team1JLabel = new JLabel("LDR: ");
        JLabel team2JLabel = new JLabel("RESISTENCIA: ");
        JLabel team1ScoreJLabel = new JLabel("0");
        JLabel team2ScoreJLabel = new JLabel("0");
        JLabel team1CoinsJLabel = new JLabel("0", AppLauncher.getIcon("coins.png"), SwingConstants.RIGHT);
        JLabel team2CoinsJLabel = new JLabel("0", AppLauncher.getIcon("coins.png"), SwingConstants.RIGHT);

        // A single observer updates all four score and coin labels. Index 0 feeds the LDR labels
        // and index 1 feeds the RESISTENCIA labels.
        CurrentMove.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                String score1AsStr = CurrentMove.getInstance().getScoreActualAsStr(0);
                String score2AsStr = CurrentMove.getInstance().getScoreActualAsStr(1);
                team1ScoreJLabel.setText(score1AsStr);
                team2ScoreJLabel.setText(score2AsStr);

                team1CoinsJLabel.setText(CurrentMove.getInstance().getCoinsActualAsStr(0));
                team2CoinsJLabel.setText(CurrentMove.getInstance().getCoinsActualAsStr(1));

            }
        });

        team1JLabel.setFont(font);
        team2JLabel.setFont(font);
        team1ScoreJLabel.setFont(font);
        team2ScoreJLabel.setFont(font);

        infosPanel.add(team1JLabel);
        infosPanel.add(team1ScoreJLabel);
        infosPanel.add(Box.createHorizontalStrut(20));
        infosPanel.add(team1CoinsJLabel);
        infosPanel.add(Box.createHorizontalGlue()); // Push the other component to the right
        infosPanel.add(team2JLabel);
        infosPanel.add(team2ScoreJLabel);
        infosPanel.add(Box.createHorizontalStrut(20));
        infosPanel.add(team2CoinsJLabel);

        toolbarAndInfosPanel.add(infosPanel);

        gui.add(toolbarAndInfosPanel, BorderLayout.NORTH);
        gui.add(mainPanel, BorderLayout.CENTER);

        // The single space gives an empty right-hand strip, drawn with the vertical label UI at
        // font size 30.
        gui.add(createVerticalLabel(" "), BorderLayout.EAST);

        add(gui);
    }

    /**
     * Clears every row so that the next drawPieces starts from a blank board.
     */
    void resetTracks(){
        for(Track t : tracks) {
            t.reset();
        }
    }

    /**
     * Runs one manager turn, then updates coins and either redraws for the next team or, on game
     * over, shows the results without redrawing.
     */
    private void processTurnAndUpdateGUI(){
        simulador.processTurn();

        CurrentMove.getInstance().setMoedas(simulador.getCoinTotal(0), simulador.getCoinTotal(1));

        boolean gameOver = simulador.gameIsOver();
        if (!gameOver) {

            CurrentMove.getInstance().setEquipaActual(simulador.getCurrentTeamId());

            resetTracks();
            drawPieces();
        } else {
            JOptionPane.showMessageDialog(this, "Jogo terminado!", "Aviso", JOptionPane.INFORMATION_MESSAGE);
            showResultsWindow();

        }
    }

    /**
     * Moves the manager's creatures one at a time. After each move it clears the board and waits
     * about one second before redrawing, and the sleep runs on the calling thread. At the end it
     * updates the current team and draws the final positions.
     */
    private void moveCreaturesOneByOne(){

        for (Creature fc : simulador.getCreatures()){
            simulador.moveCreature(fc);
            resetTracks();
            try {
                System.out.println("SLEEP 1000");
                // Any exception thrown by the sleep, interruption included, is ignored and the
                // loop goes on to the next creature.
                Thread.sleep(1000);
            }
            catch (Exception e) {}
            drawPieces();
        }

        CurrentMove.getInstance().setEquipaActual(simulador.getCurrentTeamId());
        resetTracks();
        drawPieces();
    }

    /**
     * Shows the animated image from getGifIcon in a dialog that is not modal. As in
     * createAndShowDialog, pack after setSize makes the image size decide the dialog size.
     */
    private void showGifWindow(){
        JDialog newWindow = new JDialog(this, "title");

        JPanel resultsPane = new JPanel();
        resultsPane.setLayout(new BorderLayout());
        ImageIcon gifIcon = getGifIcon();
        JLabel imageLbl = new JLabel(gifIcon);
        newWindow.add(imageLbl, BorderLayout.CENTER);
        newWindow.setSize(500, 500);
        newWindow.setVisible(true);
        newWindow.pack();
        newWindow.setLocationRelativeTo(this);
    }

    /**
     * ImageIcon with a plain path reads the file relative to the process working directory, not
     * from the classpath.
     */
    ImageIcon getGifIcon(){
        return new ImageIcon("images/tenor.gif");
    }

    /**
     * Builds the row above the board with the process, load and save buttons and wires their
     * handlers. The two read-only text fields are created but never added to the panel.
     */
    private JPanel createCurrentMovePanel() {
        JPanel currentMove = new JPanel();
        currentMove.setBackground(Color.WHITE);
        JButton processTurnBtn = new JButton("Processar turno");
        JButton loadGameBtn = new JButton("Ler ficheiro");
        JButton saveGameBtn = new JButton("Gravar ficheiro");

        currentMove.add(processTurnBtn);
        currentMove.add(loadGameBtn);
        currentMove.add(saveGameBtn);

        // Handlers
        processTurnBtn.addActionListener(event -> {

            // Turns may only be processed once an army exists, whether created here or loaded from
            // a file.
            if (!armyCreated) {
                JOptionPane.showMessageDialog(this, "Tem que criar o exercito primeiro.", "Erro", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The button only starts a turn when it is the user's; the computer's turn runs below,
            // inside the same click.
            if (simulador.getCurrentTeamId() != HUMAN_TEAM_ID) {
                JOptionPane.showMessageDialog(this, "Neste turno joga o computador.", "Erro", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // After each processTurn, scores and coins are pushed to CurrentMove before the
            // game-over check, so the final values are shown along with the results.
            simulador.processTurn();

            int pontos1 = simulador.getCurrentScore(HUMAN_TEAM_ID);
            int pontos2 = simulador.getCurrentScore(COMPUTER_TEAM_ID);
            CurrentMove.getInstance().setPontuacoes(pontos1, pontos2);
            CurrentMove.getInstance().setMoedas(simulador.getCoinTotal(HUMAN_TEAM_ID), simulador.getCoinTotal(COMPUTER_TEAM_ID));

            // On game over the handler returns before redrawing, and initialized stays true.
            boolean gameOver = simulador.gameIsOver();
            if (gameOver) {
                JOptionPane.showMessageDialog(this, "Jogo terminado!", "Aviso", JOptionPane.INFORMATION_MESSAGE);
                showResultsWindow();
                return;
            }

            CurrentMove.getInstance().setEquipaActual(simulador.getCurrentTeamId());
            resetTracks();
            drawPieces();

            // If the user's turn passed control to the computer, a notice is shown and the
            // computer's turn is processed straight away. The user never has to click for it.
            if (simulador.getCurrentTeamId() == COMPUTER_TEAM_ID) {
                JOptionPane.showMessageDialog(this, "O computador vai jogar agora!", "Aviso", JOptionPane.ERROR_MESSAGE);

                // The same update and game-over sequence as for the user's turn is repeated for
                // the computer's turn.
                simulador.processTurn();

                pontos1 = simulador.getCurrentScore(HUMAN_TEAM_ID);
                pontos2 = simulador.getCurrentScore(COMPUTER_TEAM_ID);
                CurrentMove.getInstance().setPontuacoes(pontos1, pontos2);
                CurrentMove.getInstance().setMoedas(simulador.getCoinTotal(HUMAN_TEAM_ID), simulador.getCoinTotal(COMPUTER_TEAM_ID));

                gameOver = simulador.gameIsOver();
                if (gameOver) {
                    JOptionPane.showMessageDialog(this, "Jogo terminado!", "Aviso", JOptionPane.INFORMATION_MESSAGE);
                    showResultsWindow();
                    return;
                }
    
                CurrentMove.getInstance().setEquipaActual(simulador.getCurrentTeamId());
                resetTracks();
                drawPieces();

            }


        });
        loadGameBtn.addActionListener(event -> { loadFile(); });
        saveGameBtn.addActionListener(event -> { saveFile(); });

        JTextField deTf = new JTextField(5);
        deTf.setEditable(false);
        JTextField paraTf = new JTextField(5);
        paraTf.setEditable(false);

        return currentMove;
    }

    /**
     * Adds a 30-pixel top gap, a column legend, one Track per row and a 30-pixel bottom gap. The
     * caller must empty the panel first, because everything is appended.
     */
    private void layoutTracks(JPanel trackPanel) {
        // The array is replaced outright, so any Track not added in this call is dropped from
        // drawing and reset.
        tracks = new Track[rows];
        trackPanel.add(Box.createVerticalStrut(30));

        {
            LegendaTopoPanel legendaTopo = new LegendaTopoPanel(columns);
            trackPanel.add(legendaTopo);
            for (int i = 0; i < rows; i++) {
                tracks[i] = new Track(columns, i, simulador, this);
                trackPanel.add(tracks[i]);
            }
            // The legend is linked to the first row, which assumes rows is at least 1; the fixed
            // 10 rows satisfy this.
            legendaTopo.setTrack(tracks[0]);
        }

        trackPanel.add(Box.createVerticalStrut(30));
    }

    /**
     * Builds the blank right-hand label with a white, opaque background and a rotated label UI.
     * The false argument is passed to VerticalLabelUI as is.
     */
    private JLabel createVerticalLabel(String text) {
        JLabel label = new JLabel(text);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setFont( new Font(label.getFont().getName(), Font.PLAIN, 30));
        label.setBackground(Color.WHITE);
        label.setOpaque(true);
        label.setUI(new VerticalLabelUI(false));
        return label;
    }

    /**
     * rows and columns must be set before initGUI, since it lays out the board from them.
     */
    public SimulatorGUIFrame(FandeisiaGameManager simulador) throws IOException {

        this.simulador = simulador;

        this.rows = DEFAULT_BOARD_VERTICAL_LENGTH;
        this.columns = DEFAULT_BOARD_HORIZONTAL_LENGTH;

        setTitle("FANDEISIA");
        initGUI();
    }

    /**
     * Picks random cells until it finds a null one and returns them as {x, y}. The grid must have
     * at least one free cell, or the loop never ends.
     */
    private int[] getEmptyXY(Object[][] world){

        boolean placed = false;
        int randomX = 0;
        int randomY = 0;
        while (!placed) {
            // A new Random is built on every try; picks are uniform over all rows and columns,
            // including cells already taken.
            Random randomGenerator = new Random();
            randomY = randomGenerator.nextInt(world.length);
            randomX = randomGenerator.nextInt(world[0].length);

            if (world[randomY][randomX] == null) placed = true;
        }
        return new int[]{randomX, randomY};
    }


    private boolean isSurroundedByACreature(Object[][] world, Position pos){
        // Verificacao da vizinhanca ainda nao implementada: devolve sempre false
        return false;
    }

    /**
     * Adds up all counts in a type-to-count map; an empty map gives 0. Example: {A=2, B=3} gives
     * 5.
     */
    private int nrOfCreatures(Map<String, Integer> quantities) {
        int nrOfCreatures = 0;
        for (String creatureType : quantities.keySet()) {
            int quantity = quantities.get(creatureType);
            nrOfCreatures += quantity;
        }

        return nrOfCreatures;
    }

    // Descreve a criatura num formato quase JSON: id: .., type: .., teamId: .., x: .., y: .., orientation: ..
    String writeCreatureToAlmostJSONString(int id, String creatureType, int teamId, int x, int y, String ori){
        // Example: (3, "T", 10, 4, 7, "Sul") gives "id: 3, type: T, teamId: 10, x: 4, y: 7,
        // orientation: Sul".
        String desc = "id: " + id + ", type: " + creatureType + ", teamId: " + teamId;
        desc += ", x: " + x;
        desc += ", y: " + y;
        desc += ", orientation: " + ori;
        return desc;
    }

    /**
     * Returns one of the four compass names in Portuguese, each with equal chance, from a fresh
     * Random.
     */
    private String getRandomOrientation() {

        Random r = new Random();
        int nr = r.nextInt(4); // 0 a 3
        if (nr == 0) return "Norte";
        if (nr == 1) return "Este";
        if (nr == 2) return "Sul";
        return "Oeste";

    }

    /**
     * A static counter shared by every frame and every army creation, so ids keep rising. For
     * example, a second army after a first of 8 creatures starts at id 9.
     */
    static int creatureId = 1;
    /**
     * Writes one description per creature into the next free slots of worldElements and marks each
     * creature's cell in world with its id. That way no later creature, treasure or hole can land
     * on it.
     */
    private void placeCharactersInWorld(Object[][] world, String[] worldElements, Map<String, Integer> quantities, int teamId) {

        // Starting at the first null slot lets the computer's army follow the user's army in the
        // same array.
        int firstEmptyIndex = findFirstEmptyIndex(worldElements);

        // nr de Criaturas (unidade)
        for (String creatureType : quantities.keySet()) {
            int quantity = quantities.get(creatureType);

            // nr de Criaturas (grupo)
            for (int i = 0; i < quantity; i++) {

                int[] position = getEmptyXY(world);
                int x = position[0];
                int y = position[1];

                String orientation = getRandomOrientation();

                String desc = writeCreatureToAlmostJSONString(creatureId, creatureType, teamId, x, y, orientation);
                worldElements[firstEmptyIndex] = desc;
                firstEmptyIndex++;

                // The stored value is only there to make the cell non-null for getEmptyXY; its
                // content is not read again here.
                world[y][x] = creatureId; // Apenas para nunca mais escrever nesta posição ;)
                creatureId++;
            }
        }
    }

    /**
     * Returns the index of the first null entry, or -1 if every slot is filled.
     */
    private int findFirstEmptyIndex(String[] worldElements) {
        int firstEmptyIndex = -1;
        for (int i = 0; i < worldElements.length; i++) {
            if (worldElements[i] == null) {
                firstEmptyIndex = i; // Vou colocar a Criatura 'i' aqui.
                break;
            }
        }
        return firstEmptyIndex;
    }

    /**
     * Maps each treasure id placed here to its type, for use by drawPieces. Entries are only
     * added, so ids reused by a later army overwrite earlier ones.
     */
    Map<Integer, String> treasureTypeFromId = new HashMap<>();

    /**
     * Places nrOfWantedTreasures treasures on free cells with consecutive negative ids (-1, -2, …)
     * and random types, writing their descriptions after the creatures.
     */
    private void placeTreasuresInWorld(Object[][] world, String[] worldElements, int nrOfWantedTreasures) {

        int nrOfPlacedTreasures = 0;
        // Treasure ids must stay above -100 so drawPieces does not read them as holes. On a
        // 120-cell board at most 40 treasures are asked for, so ids go no lower than -40.
        int treasureId = -1;
        int firstEmptyIndex = findFirstEmptyIndex(worldElements);
        int i = firstEmptyIndex;

        Random r = new Random();

        while (nrOfPlacedTreasures < nrOfWantedTreasures) {

            int[] position = getEmptyXY(world);
            int x = position[0];
            int y = position[1];

            // id (negativo), type aleatorio, x, y

            String treasureType = "";
            // 0 gives gold, 1 silver and 2 bronze, each with equal chance.
            int randomNumber = r.nextInt(3); // 0 a 2
            if (randomNumber == 2) treasureType = "bronze";
            else if (randomNumber == 1) treasureType = "silver";
            else treasureType = "gold";

            treasureTypeFromId.put(treasureId, treasureType);

            // Treasure lines have no teamId or orientation; for example, "id: -2, type: silver, x:
            // 5, y: 0".
            worldElements[i] = "id: " + treasureId + ", type: " + treasureType + ", x: " + x + ", y: " + y;

            world[y][x] = treasureId; // Para nunca mais usar a mesma
            nrOfPlacedTreasures++;
            treasureId--;
            i++;
        }
    }

    /**
     * Places holes after the treasures, using ids from -100 downwards and the fixed type hole,
     * each on a free cell.
     */
    private void placeHolesInWorld(Object[][] world, String[] worldElements, int nrOfWantedHoles) {

        int nrOfPlacedHoles = 0;
        // Starting at -100 puts every hole below -99, the range drawPieces treats as holes.
        int holeId = -100;
        int firstEmptyIndex = findFirstEmptyIndex(worldElements);
        int i = firstEmptyIndex;

        while (nrOfPlacedHoles < nrOfWantedHoles) {

            int[] position = getEmptyXY(world);
            int x = position[0];
            int y = position[1];

            // id < -99, type: hole, x, y

            worldElements[i] = "id: " + holeId + ", type: hole, x: " + x + ", y: " + y;

            world[y][x] = holeId; // Para nunca mais usar a mesma
            nrOfPlacedHoles++;
            holeId--;
            i++;
        }

    }

    /**
     * Counts both armies, derives how many treasures and holes to add, and builds a board and
     * description array sized to hold everything. It then fills them in a fixed order: user army,
     * computer army, treasures, holes.
     */
    private String[] populateWorld(Map<String, Integer> userArmy, Map<String, Integer> computerArmy) {

        // A scratch grid used only to keep placements apart; it is dropped once the descriptions
        // are built.
        Object[][] world = new Object[rows][columns];

        int nrOfCreatures = 0;
        for (String creatureType : userArmy.keySet()) {
            int quantity = userArmy.get(creatureType);
            nrOfCreatures += quantity;
        }

        for (String creatureType : computerArmy.keySet()) {
            int quantity = computerArmy.get(creatureType);
            nrOfCreatures += quantity;
        }

        /*
        - o número de tesouros é 1/3 dos quadrados sem criaturas (pelo menos 1)
        - o número de buracos é 3, ou 1 se sobrarem poucos quadrados livres
        */

        int totalSquares = rows * columns;
        // Example: with 8 creatures on 120 squares, 112 squares are free.
        int freeSquares = totalSquares - nrOfCreatures;
        // 112 / 3 gives 37 treasures; integer division rounds down, and the max keeps at least 1
        // when fewer than 3 squares are free.
        int nrOfWantedTreasures = Math.max(freeSquares / 3, 1);

        int nrOfWantedHoles = 0;
        // With 8 creatures and 37 treasures, 120 - 45 = 75 is above 3, so 3 holes are placed,
        // giving 48 elements in total.
        if (totalSquares - (nrOfCreatures + nrOfWantedTreasures) > 3) {
            nrOfWantedHoles = 3;
        } else {
            nrOfWantedHoles = 1;
        }

        int totalNrOfObjects = nrOfCreatures + nrOfWantedTreasures + nrOfWantedHoles;
        if (totalNrOfObjects > rows * columns) {
        }

        // The array holds exactly one slot per object, so each placer's first-empty search
        // continues where the previous one stopped.
        String[] worldElements = new String [totalNrOfObjects];

        // Colocar as criaturas com posiçoes aleatórias, apenas de forma a caberem .. nunca podem estar na mesma posição
        placeCharactersInWorld(world, worldElements, userArmy, HUMAN_TEAM_ID); // id 10
        // Computer creatures follow the user's creatures and take the next ids from the shared
        // counter.
        placeCharactersInWorld(world, worldElements, computerArmy, COMPUTER_TEAM_ID);

        // Treasures and holes are placed after both armies, so they only go on cells no creature
        // took.
        placeTreasuresInWorld(world, worldElements, nrOfWantedTreasures);
        placeHolesInWorld(world, worldElements, nrOfWantedHoles);

        // Every slot is filled by the time this returns, because the four placers write exactly
        // totalNrOfObjects entries.
        return worldElements;
    }

}
