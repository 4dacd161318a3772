/*
 * Builds the main game window and connects it to a TWDGameManager, which holds the game state
 * while this class draws it and forwards user actions. Loading a file starts a game, replaces the
 * board with one sized to the world, and draws each creature and equipment from the manager's cell
 * ids. Clicking cells fills the shared CurrentMove, whose observers registered here update the
 * origin and destination fields, enable the move button and show the current team. The move button
 * sends the chosen coordinates to the manager, redraws on success and shows the survivors when the
 * game ends; the initialized flag blocks moves until a file loads successfully.
 */
package pt.valvavio.lp2.guiSimulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import pt.valvavio.lp2.theWalkingDEISIGame.Humano;
import pt.valvavio.lp2.theWalkingDEISIGame.TWDGameManager;
import pt.valvavio.lp2.theWalkingDEISIGame.Zombie;

/**
 * <p>Represents a GUI to run the WalkingDEISI game</p>
 */


public class SimulatorGUIFrame extends JFrame {

    /**
     * Background for the toolbar, move panel, board and status bar while the manager reports day;
     * NIGHT_COLOR is used otherwise.
     */
    static final Color DAY_COLOR = new Color(236, 239, 244 );
    static final Color NIGHT_COLOR = new Color(221, 230, 238);


    private static final Font DEFAULT_FONT = new Font("Courier", Font.PLAIN, 12);
    private static final Color DEFAULT_COLOR = Color.DARK_GRAY;

    /**
     * Side length of the placeholder board shown before any file is read.
     */
    private static final int DEFAULT_BOARD_MAP = 8;

    /**
     * Equipment type ids passed to hasEquipment when deciding whether a human gets the equipment
     * overlay.
     */
    public static final int EQUIPMENT_TYPE_ESCUDO_MADEIRA = 0;

    public static final int EQUIPMENT_TYPE_ESPADA_SAMURAI = 1;

    JToolBar toolbar;
    JPanel currentMove;
    private int rows;
    private int cols;
    private JGrid board;
    private JStatusBar statusBar;


    private TWDGameManager gameManager; // O gameManager é a ligação à GUI.
    /**
     * False until a file loads and passes the size check, and set back to false when the game
     * ends; the move button refuses to act while it is false.
     */
    private boolean initialized = false;

    public SimulatorGUIFrame( TWDGameManager gameManager ) {
        this.gameManager = gameManager;

        rows = DEFAULT_BOARD_MAP;
        cols = DEFAULT_BOARD_MAP;

        initGui();

    }

    private void updateDayNight( ) {
        // Asked again on each call, so colors follow the manager after every load and every
        // accepted move.
        boolean isDay = gameManager.isDay();
        Color currentColor = isDay ? DAY_COLOR : NIGHT_COLOR;
        toolbar.setBackground( currentColor );
        currentMove.setBackground( currentColor );
        board.setBackground( currentColor );
        statusBar.setBackground( currentColor );

        statusBar.dayStatus( isDay );

    }

    private void initGui() {
        setTitle("WalkingDEISI");

        // The move panel is built before the toolbar, so its CurrentMove observer is registered
        // first; each frame built attaches both observers to the shared singleton.
        currentMove = createCurrentMovePanel();
        toolbar = setupToolbarButtons();

        JPanel gui = new JPanel( new BorderLayout() ); // initialize the border layout
        gui.add(toolbar, BorderLayout.NORTH);
        gui.add( currentMove, BorderLayout.CENTER );
        add( gui, BorderLayout.NORTH );

        board = new JGrid( rows, cols, true );
        add( board, BorderLayout.CENTER );

        statusBar = new JStatusBar();
        add( statusBar, BorderLayout.SOUTH );

        // Runs before any file is read, so isDay is asked of the manager in its starting state.
        updateDayNight();
    }


    /**
     * Asks for the initialization file, starts the game and redraws the board.
     */
    private void loadFile() {
        FileDialog fd = new FileDialog( this, "Escolha o ficheiro de inicialização do jogo", FileDialog.LOAD);
        fd.setLocationRelativeTo( this );
        fd.setVisible(true);

        // No file is returned when the dialog is cancelled
        String filePath = fd.getFile() == null ? null : fd.getDirectory() + fd.getFile();
        File ficheiro = null;
        boolean error = false;
        if (filePath != null)
            ficheiro = new File (filePath);

        if ( ficheiro != null ) {
            boolean res = gameManager.startGame( ficheiro );

            // A failed start shows the error and skips the redraw; initialized keeps its earlier
            // value.
            if( ! res ) {
                error = true;
                String output = "Ocorreu um erro a ler o ficheiro.";
                JOptionPane.showMessageDialog(this, output,
                        "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }

        if( ! error && ficheiro != null ) {
            // Redraw board
            int[] boardSize = gameManager.getWorldSize();
            // Boards larger than 19 in either dimension are rejected. The method returns before
            // rows, cols and the board change, with initialized cleared: the model holds the
            // refused game.
            if( boardSize[0] > 19 || boardSize[1] > 19 ) {
                String output = "Ocorreu um erro a ler o ficheiro - tamanho do mapa inválido.";
                JOptionPane.showMessageDialog(this, output,
                        "Erro", JOptionPane.ERROR_MESSAGE);
                initialized = false;
                return;
            }
            // The first element of the world size is taken as the row count, the second as the
            // column count.
            rows = boardSize[0]; cols = boardSize[1];

            // The old grid is sized to the previous world, so it is replaced rather than reused;
            // revalidate and pack then fit the layout and window to the new size.
            remove(board);
            board = new JGrid( rows, cols, true );
            add( board, BorderLayout.CENTER );

            drawPieces();

            board.revalidate();
            board.repaint();

            updateDayNight();
            pack();

            // Show completion dialog.
            JOptionPane.showMessageDialog(this, "Ficheiro lido com sucesso",
                    "Sucesso", JOptionPane.INFORMATION_MESSAGE);
            // Runs after the modal success dialog closes; the notification it sends sets the team
            // label.
            CurrentMove.getInstance().setEquipaActual( gameManager.getCurrentTeamId() );
            initialized = true;

        }
    }

    /** Creates the panel with the from, to & move options */
    private JPanel createCurrentMovePanel() {
        JPanel currentMove = new JPanel(); // intialize the panel for the move selector

        // From / To / Limpar / Move
        currentMove.add( new JLabel("De:" ));
        JTextField deTf = new JTextField(5);
        deTf.setEditable(false); deTf.setHorizontalAlignment(JTextField.CENTER);
        currentMove.add( deTf );

        currentMove.add( new JLabel("Para:" ));
        JTextField paraTf = new JTextField(5);
        paraTf.setEditable(false); paraTf.setHorizontalAlignment(JTextField.CENTER);
        currentMove.add( paraTf );

        JButton moverBtn = new JButton("Mover");
        moverBtn.setFont(DEFAULT_FONT);
        moverBtn.setForeground(DEFAULT_COLOR);
        moverBtn.setFocusPainted(false);
        // Starts disabled; only the observer below turns it on, once both ends of the move are
        // set.
        moverBtn.setEnabled(false);
        currentMove.add( moverBtn );
        JButton limparBtn = new JButton("Limpar");
        limparBtn.setFont(DEFAULT_FONT);
        limparBtn.setForeground(DEFAULT_COLOR);
        limparBtn.setFocusPainted(false);
        currentMove.add( limparBtn );

        // Events
        final CurrentMove model = CurrentMove.getInstance();

        moverBtn.addActionListener((event) -> {
            if (!initialized) {
                JOptionPane.showMessageDialog(this, "Tem que ler ficheiro primeiro",
                        "Erro", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The button is enabled only while isComplete holds, so both ends are set when this
            // runs.
            boolean res = gameManager.move(model.getFromX(), model.getFromY(), model.getToX(), model.getToY());
            // The team is refreshed whether or not the move was accepted.
            model.setEquipaActual( gameManager.getCurrentTeamId() );


            if (!res) {
                JOptionPane.showMessageDialog(this, "Jogada invalida...", "Erro", JOptionPane.INFORMATION_MESSAGE);
            } else {
                // drawPieces leaves cells with id zero untouched and setImage keeps old overlays,
                // so the grid is blanked before redrawing.
                board.reset();
                drawPieces();
                board.repaint();
                updateDayNight();

                if (gameManager.gameIsOver()) {
                    JOptionPane.showMessageDialog(this, "Jogo terminado!", "Aviso", JOptionPane.INFORMATION_MESSAGE);
                    // Cleared before the results dialog so no further move is sent to the finished
                    // game.
                    initialized = false;
                    showResultsWindow();
                }

            }


            // Every handled press, accepted or not, ends by clearing the selection, which disables
            // the button again; the early return for an unloaded game keeps the selection.
            model.reset();
        });
        limparBtn.addActionListener((event) -> { model.reset(); });

        // Bind button enabled state with the model isComplete
        model.addObserver( (Observable observable, Object arg ) -> {
            // Fires on every CurrentMove change, including team changes and resets; an unset end
            // shows as an empty string.
            deTf.setText (((CurrentMove) observable).getFrom() );
            paraTf.setText ( ((CurrentMove) observable).getTo() );
            moverBtn.setEnabled( ((CurrentMove) observable).isComplete() );
        });

        return currentMove;
    }

    private void showResultsWindow() {
        createAndShowDialog("Resultados", gameManager.getSurvivors());
    }

    private void showCredits() {
        createAndShowDialog("Créditos", gameManager.getAuthors());
    }

    private void createAndShowDialog(String title, List<String> conteudo) {
        // Modal, so this call blocks until the dialog is closed by its window control or Escape.
        JDialog dialog = new JDialog(this, title, true);
        JPanel conteudoPanel = new JPanel();
        conteudoPanel.setLayout(new BoxLayout(conteudoPanel, BoxLayout.PAGE_AXIS));


        Action closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        };

        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Bound for the whole focused window, so Escape closes the dialog whichever child holds
        // focus.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
        dialog.getRootPane().getActionMap().put("ESCAPE", closeAction);

        addStringsToPanel(conteudoPanel, conteudo);

        dialog.add(conteudoPanel);

        dialog.setPreferredSize(new Dimension( 300, 300));
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }



    private void addStringsToPanel(JPanel resultsPane, List<String> strings) {

        for (String resLine : strings) {
            JLabel results = new JLabel();
            // A blank line becomes one space so its label still takes a row instead of collapsing
            // to zero height.
            results.setText( resLine.isEmpty() ? " " : resLine );
            resultsPane.add(results);
        }

        JLabel results = new JLabel();
        // Marks the end of the list, and is the only line shown when the list is empty.
        results.setText( "-----" );
        resultsPane.add(results);
    }

    /** Creates the panel where buttons will be added */
    public JToolBar setupToolbarButtons() {
        JToolBar buttons = new JToolBar();
        // With a nonzero row count GridLayout places all components in one row and derives the
        // column count from how many are added.
        buttons.setLayout(new GridLayout(1,10, 5, 0) );

        buttons.setFloatable(false);
        buttons.setBorderPainted(false);
        buttons.setMargin(new Insets(8, 8, 8, 8));

        JButton loadNewMap = new JButton("Ler Ficheiro Inicial");
        loadNewMap.setFont(DEFAULT_FONT);
        loadNewMap.setForeground(DEFAULT_COLOR);
        loadNewMap.setFocusPainted(false);

        // Index 0 keeps the load button first regardless of later adds.
        buttons.add(loadNewMap,0);

        loadNewMap.addActionListener((event) -> { loadFile(); });

        JPanel equipaActualPanel = new JPanel();
        final JLabel equipaActual = new JLabel("Os Vivos");
        // The preferred size is fixed while the label reads the first team name, so it keeps that
        // width after the text changes to the dash or another team name.
        equipaActual.setPreferredSize( new Dimension( equipaActual.getPreferredSize().width, equipaActual.getPreferredSize().height )  );
        equipaActual.setText("-");

        // Bind the current team label with the model
        CurrentMove.getInstance().addObserver( new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                // Reads the singleton rather than the Observable argument; this observer is
                // registered only on that object, so both are the same.
                String equipaActualAsStr = CurrentMove.getInstance().getEquipaActualAsStr();

                equipaActual.setText( equipaActualAsStr );
            }
        });

        JLabel equipaActualLabel = new JLabel("Jogam: ");
        equipaActualLabel.setFont(DEFAULT_FONT);
        equipaActualLabel.setForeground(DEFAULT_COLOR);

        equipaActualPanel.add( equipaActualLabel );
        equipaActualPanel.add( equipaActual );

        buttons.add(equipaActualPanel);

        JButton showCredits = new JButton("Créditos");
        showCredits.setFont(DEFAULT_FONT);
        showCredits.setForeground(DEFAULT_COLOR);
        showCredits.setFocusPainted(false);

        buttons.add(showCredits);

        showCredits.addActionListener((event) -> { showCredits(); });


        return buttons;
    }

    /**
     * Humans are searched before zombies, so an id found in both lists resolves to the human; null
     * when no creature has the id.
     */
    private Object getCreaturebyId(List<Humano> humanos, List<Zombie> zombies, int id) {
        for( Humano h: humanos ) {
            if( h.getId() == id )
                return h;
        }
        for( Zombie z: zombies ) {
            if( z.getId() == id )
                return z;
        }
        return null;
    }

    private void drawPieces() {
        List<Humano> humanos = gameManager.getHumans();
        List<Zombie> zombies = gameManager.getZombies();

        // x runs over columns and y over rows, matching setImage's column-then-row order.
        for( int y = 0; y < rows; y++ ) {
            for( int x = 0; x < cols; x++ ) {
                // A positive id names a creature, a negative id is drawn with the equipment image,
                // and zero leaves the cell untouched.
                int id = gameManager.getElementId(x, y);
                if( id > 0 ) {
                    Object obj = getCreaturebyId(humanos, zombies, id);
                    // An id matching no listed creature draws nothing on that cell.
                    if( obj != null) {
                        if( obj instanceof Humano ) {
                            Humano h = (Humano) obj;

                            String equipmentImageName = null;
                            // Either equipment type gives the same overlay; the human's id becomes
                            // the cell tooltip.
                            if( gameManager.hasEquipment( h.getId(), EQUIPMENT_TYPE_ESCUDO_MADEIRA ) ||
                                    gameManager.hasEquipment( h.getId(), EQUIPMENT_TYPE_ESPADA_SAMURAI ) ) {
                                equipmentImageName = "equipment.png";
                            }

                            board.setImage( h.getImagePNG(), x, y, ""+h.getId(), equipmentImageName );

                        } else {
                            Zombie z = (Zombie) obj;

                            board.setImage( z.getImagePNG(), x, y, ""+z.getId(), null);
                        }
                    }

                } else if ( id < 0 ) {
                    board.setImage( "equipment.png", x, y );
                }
            }
        }

    }

}
