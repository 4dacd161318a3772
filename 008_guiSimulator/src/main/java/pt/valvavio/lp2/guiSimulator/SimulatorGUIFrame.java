/*
 * Builds the main Swing window for a board simulation driven by a GameManager: the constructor
 * reads presentation settings from customizeBoard, then lays out a team panel, a move panel, a
 * board panel that paints a background behind a JGrid and a status bar, and a menu bar. The Ler
 * menu item loads a game file into the GameManager, rebuilds the grid at the world size and draws
 * every occupied square from getSquareInfo. The Mover button sends the from/to coordinates held by
 * the CurrentMove singleton to gameManager.move and redraws the board when the move succeeds. The
 * initialized flag gates both moving and saving. It is set only after a successful load and
 * cleared on an oversized board or at game over. Day or night, read from isDay, picks the
 * background image and panel colours after every redraw.
 */
package pt.valvavio.lp2.guiSimulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import pt.valvavio.lp2.thenightofthelivingdeisi.GameManager;
import pt.valvavio.lp2.thenightofthelivingdeisi.InvalidFileException;

public class SimulatorGUIFrame extends JFrame {

    public static final int EQUIPA_HUMANOS = 20;
    public static final int EQUIPA_ZOMBIES = 10;

    /**
     * Background colours for the team and move panels; updateDayNight picks one from isDay.
     */
    static final Color DAY_COLOR = new Color(0xF4EDAC);
    static final Color NIGHT_COLOR = new Color(0x5C697A);
    private static final Font DEFAULT_FONT = new Font("Courier", Font.PLAIN, 12);
    private static final Color DEFAULT_COLOR = Color.DARK_GRAY;
    /**
     * Starting grid size, 8 by 8, used until a loaded file supplies the real world size.
     */
    private static final int DEFAULT_BOARD_MAP = 8;

    /**
     * Type codes that are keys of imagesByEquipmentType and are passed to hasEquipment. drawPieces
     * tests them in this order, so a creature that matches several codes is shown with the first
     * match's image.
     */
    public static final int EQUIPMENT_TYPE_ESCUDO_MADEIRA = 0;
    public static final int EQUIPMENT_TYPE_ESPADA_SAMURAI = 1;
    public static final int EQUIPMENT_TYPE_PISTOLA = 2;
    public static final int EQUIPMENT_TYPE_LIXIVIA = 3;

    /**
     * The image the board actually paints; it points at the day or night copy. It may be null when
     * the resource is absent, and the board then paints no background.
     */
    private BufferedImage backgroundImage;
    private BufferedImage backgroundImageDay;
    private BufferedImage backgroundImageNight;

    /**
     * Pixel padding around the grid, applied as an EmptyBorder both at start and after each load.
     */
    int boardMarginTop;
    int boardMarginBottom;
    int boardMarginLeft;
    int boardMarginRight;

    JPanel currentMove;
    JPanel currentTeam;

    /**
     * Current grid dimensions, which bound the loops in loadFile and drawPieces. They change only
     * when a loaded board passes the size check.
     */
    private int rows;
    private int cols;

    private JPanel board;

    private JGrid boardGrid;
    private JStatusBar statusBar;

    private GameManager gameManager;

    /**
     * Custom image names per equipment type code, rebuilt on every load. Codes with no entry fall
     * back to built-in file names in drawPieces.
     */
    private HashMap<Integer, String> imagesByEquipmentType;

    private boolean initialized = false;

    /**
     * A null map from customizeBoard is treated as empty, so every setting takes its default. A
     * margin value that is not an integer makes Integer.parseInt throw and aborts construction.
     */
    public SimulatorGUIFrame(GameManager gameManager) {
        this.gameManager = gameManager;
        this.rows = DEFAULT_BOARD_MAP;
        this.cols = DEFAULT_BOARD_MAP;

        HashMap<String, String> map = gameManager.customizeBoard();
        if (map == null) {
            map = new HashMap<>();
        }
        setTitle(map.getOrDefault("title", "The Night of the Living DEISI"));
        if (map.containsKey("imageBackgroundDay")) {
            // Image values are file names resolved under images/ on the classpath; an absent
            // resource leaves the field null.
            backgroundImageDay = loadImageFromClasspath("images/" + map.get("imageBackgroundDay"));
        } else {
            backgroundImageDay = loadImageFromClasspath("images/imageDay.png");
        }
        if (map.containsKey("imageBackgroundNight")) {
            backgroundImageNight = loadImageFromClasspath("images/" + map.get("imageBackgroundNight"));
        } else {
            backgroundImageNight = loadImageFromClasspath("images/imageNight.png");
        }
        // For example, with no boardMarginTop key the default "50" gives 50 pixels of top padding.
        boardMarginTop = Integer.parseInt(map.getOrDefault("boardMarginTop", "50"));
        boardMarginBottom = Integer.parseInt(map.getOrDefault("boardMarginBottom", "50"));
        boardMarginLeft = Integer.parseInt(map.getOrDefault("boardMarginLeft", "150"));
        boardMarginRight = Integer.parseInt(map.getOrDefault("boardMarginRight", "150"));

        // initGui reads the images and margins, so it has to run after they are set.
        initGui();
    }


    /**
     * Re-reads isDay on every call. The board repaint then runs paintComponent with the newly
     * chosen image. It is called at the end of initGui, after a load and after each valid move.
     */
    private void updateDayNight() {
        boolean isDay = gameManager.isDay();
        Color currentColor = isDay ? DAY_COLOR : NIGHT_COLOR;
        backgroundImage = isDay ? backgroundImageDay : backgroundImageNight;

        currentTeam.setBackground(currentColor);
        currentMove.setBackground(currentColor);
        board.repaint();
        // A non-opaque status bar lets the board's background image show through behind it.
        statusBar.setOpaque(false);
        statusBar.dayStatus(isDay);
    }

    /**
     * Order matters: both header panels, the board and the status bar must exist before the final
     * updateDayNight touches them.
     */
    private void initGui() {
        backgroundImage = backgroundImageDay;
        this.currentMove = createCurrentMovePanel();
        this.currentTeam = createCurrentTeamPanel();

        JPanel gui = new JPanel(new BorderLayout());
        gui.add(this.currentTeam, BorderLayout.NORTH);
        gui.add(this.currentMove, BorderLayout.CENTER);
        this.add(gui, BorderLayout.NORTH);

        // Anonymous panel that scales the current background to the panel's full size on every
        // paint, so the image follows window resizes.
        board = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (backgroundImage != null) {
                    Image scaledImage = backgroundImage.getScaledInstance(getWidth(), getHeight(), Image.SCALE_SMOOTH);
                    g.drawImage(scaledImage, 0, 0, this);
                }
            }
        };

        // The grid starts at the default size. loadFile replaces it once a file is read.
        this.boardGrid = new JGrid(rows, cols, true);
        this.boardGrid.setBorder(new EmptyBorder(boardMarginTop, boardMarginLeft, boardMarginBottom, boardMarginRight));
        board.add(this.boardGrid, BorderLayout.CENTER);
        this.add(board, BorderLayout.CENTER);

        this.statusBar = new JStatusBar();

        // The status bar sits inside the board panel, over the painted background, and not
        // directly on the frame.
        board.add(statusBar, BorderLayout.SOUTH);
        this.setJMenuBar(createMenuBar());

        updateDayNight();
    }

    /**
     * Asks for a file, hands it to loadGame and reports errors in a dialog. On success it
     * validates the size, gathers custom equipment images, swaps in a fresh grid, draws it and
     * enables play.
     */
    private void loadFile() {
        FileDialog fd = new FileDialog(this, "Escolha o ficheiro de inicialização do jogo", FileDialog.LOAD);
        fd.setLocationRelativeTo(this);
        fd.setVisible(true);
        // Dialog cancelled: nothing to load
        if (fd.getFile() == null) {
            return;
        }
        String filePath = fd.getDirectory() + fd.getFile();
        File ficheiro = new File(filePath);
        String output;
        // Both catch branches set the flag, so the rebuild runs only when loadGame returned
        // normally. Any other exception type propagates out of the menu action.
        boolean error = false;
        try {
            gameManager.loadGame(ficheiro);
        } catch (InvalidFileException e) {
            error = true;
            int line = e.getLineWithError();
            output = "Ocorreu um erro a ler o ficheiro. Corrija a linha " + line + " e tente novamente.";
            JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (FileNotFoundException ignored) {
            error = true;
            output = "Ocorreu um erro a ler o ficheiro. Tente novamente.";
            JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE);
        }

        if (!error) {
            // 1. Verificar tamanho do mapa
            int[] boardSize = gameManager.getWorldSize();
            // boardSize[0] is the row count and boardSize[1] the column count. getSquareInfo takes
            // x (column) first and y (row) second.
            // Boards larger than 19 in either dimension are rejected before rows, cols and the
            // grid change. The model holds the refused game, so initialized is cleared.
            if (boardSize[0] > 19 || boardSize[1] > 19) {
                output = "Ocorreu um erro a ler o ficheiro - tamanho do mapa inválido.";
                JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE);
                this.initialized = false;
                return;
            }
            // For example, a world size of {5, 7} yields a grid of 5 rows and 7 columns.
            this.rows = boardSize[0];
            this.cols = boardSize[1];

            // 2. Ler as imagens para as tentar determinar
            this.imagesByEquipmentType = new HashMap<>();
            // Maps each equipment type code to the image of the last equipment of that type found
            // in row-major order. An exception during the scan is only printed, and loading
            // continues with whatever was mapped so far.
            try {
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < cols; col++) {
                        String sqrInfo = gameManager.getSquareInfo(col, row);
                        if (sqrInfo != null && sqrInfo.startsWith("E:")) {
                            String[] parts = sqrInfo.split(":");
                            // A square string such as "E:7" splits into ["E", "7"], giving
                            // equipment id 7.
                            int equipmentId = Integer.parseInt(parts[1]);
                            String[] equipmentInfo = gameManager.getEquipmentInfo(equipmentId);
                            if (equipmentInfo[4] != null) {
                                // equipmentInfo[1] holds the type code as text. Codes other than
                                // "0" to "3" add no entry.
                                switch(equipmentInfo[1]) {
                                    case "0": imagesByEquipmentType.put(EQUIPMENT_TYPE_ESCUDO_MADEIRA, equipmentInfo[4]); break;
                                    case "1": imagesByEquipmentType.put(EQUIPMENT_TYPE_ESPADA_SAMURAI, equipmentInfo[4]); break;
                                    case "2": imagesByEquipmentType.put(EQUIPMENT_TYPE_PISTOLA, equipmentInfo[4]); break;
                                    case "3": imagesByEquipmentType.put(EQUIPMENT_TYPE_LIXIVIA, equipmentInfo[4]); break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) { System.out.println(e); }

            // 3. Criar um novo JGrid "limpo"
            board.remove(this.boardGrid);
            // The grid is replaced rather than reset so that its dimensions follow the new rows
            // and cols.
            this.boardGrid = new JGrid(rows, cols, true);
            // The same margins from customizeBoard() as the constructor's grid.
            this.boardGrid.setBorder(new EmptyBorder(boardMarginTop, boardMarginLeft, boardMarginBottom, boardMarginRight));
            board.add(this.boardGrid, BorderLayout.CENTER);

            // 4. Desenhar as peças inicias
            drawPieces();
            // The grid was swapped while the frame was showing, so the layout must be redone and
            // repainted to display it.
            this.boardGrid.revalidate();
            this.boardGrid.repaint();

            // 5. Atualizar a "GUI"
            updateDayNight();
            // Resizes the frame to fit the new grid's preferred size.
            pack();

            // 6. Permitir que o utilizador interaja com o tabuleiro
            JOptionPane.showMessageDialog(this, "Ficheiro lido com sucesso", "Sucesso", JOptionPane.INFORMATION_MESSAGE);
            // Pushing the current team into CurrentMove notifies its observers, which refreshes
            // the team label and label colours.
            CurrentMove.getInstance().setEquipaActual(gameManager.getCurrentTeamId());
            this.initialized = true;
        }
    }

    /**
     * Refuses to save before a game is loaded or after one has ended. Otherwise it asks for a
     * target file and reports the outcome of saveGame in a dialog.
     */
    private void saveFile() {
        if (!initialized) {
            JOptionPane.showMessageDialog(this, "Nao pode gravar um jogo ainda não iniciado", "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }
        FileDialog fd = new FileDialog(this, "Escolha o ficheiro de gravação do jogo", FileDialog.SAVE);
        fd.setVisible(true);
        // Dialog cancelled: nothing to save
        if (fd.getFile() == null) {
            return;
        }
        // A cancelled dialog returns above, so both the directory and file name are set here.
        File ficheiro = new File(fd.getDirectory(), fd.getFile());
        try {
            gameManager.saveGame(ficheiro);
            String output = "Jogo escrito com sucesso.";
            JOptionPane.showMessageDialog(this, output, "Aviso", JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException e) {
            // The exception is printed to the console, while the user sees only a generic message.
            System.out.println(e);
            String output = "Ocorreu um erro a escrever o ficheiro.";
            JOptionPane.showMessageDialog(this, output, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds the From/To row. Its text fields are not editable and are filled only by the
     * CurrentMove observer registered below. Mover stays disabled until that observer reports a
     * complete move.
     */
    private JPanel createCurrentMovePanel() {
        JPanel currentMove = new JPanel();

        JLabel deLbl = new JLabel("De:");
        deLbl.setForeground(gameManager.isDay() ? Color.DARK_GRAY : Color.WHITE);
        currentMove.add(deLbl);

        JTextField deTf = new JTextField(5);
        deTf.setEditable(false);
        deTf.setHorizontalAlignment(JTextField.CENTER);
        currentMove.add(deTf);

        JLabel paraLbl = new JLabel("Para:");
        paraLbl.setForeground(gameManager.isDay() ? Color.DARK_GRAY : Color.WHITE);
        currentMove.add(paraLbl);
        // Recolours both labels for day or night whenever CurrentMove notifies, because
        // updateDayNight only changes panel backgrounds.
        CurrentMove.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                deLbl.setForeground(gameManager.isDay() ? Color.DARK_GRAY : Color.WHITE);
                paraLbl.setForeground(gameManager.isDay() ? Color.DARK_GRAY : Color.WHITE);
            }
        });

        JTextField paraTf = new JTextField(5);
        paraTf.setEditable(false);
        paraTf.setHorizontalAlignment(JTextField.CENTER);
        currentMove.add(paraTf);

        JButton moverBtn = new JButton("Mover");
        moverBtn.setFont(DEFAULT_FONT);
        moverBtn.setForeground(DEFAULT_COLOR);
        moverBtn.setFocusPainted(false);
        moverBtn.setEnabled(false);
        currentMove.add(moverBtn);

        JButton limparBtn = new JButton("Limpar");
        limparBtn.setFont(DEFAULT_FONT);
        limparBtn.setForeground(DEFAULT_COLOR);
        limparBtn.setFocusPainted(false);
        currentMove.add(limparBtn);

        CurrentMove model = CurrentMove.getInstance();

        // Runs a move with the selected coordinates. The current team is pushed to CurrentMove
        // whether or not the move was accepted. A valid move clears and redraws the grid, updates
        // day or night, and at game over clears initialized and shows the survivors. The selection
        // is reset in every case after the initialized check.
        moverBtn.addActionListener(evt -> {
            // Blocks moves before any file is loaded and after a game has ended.
            if (!initialized) {
                JOptionPane.showMessageDialog(this, "Tem que ler ficheiro primeiro", "Erro", JOptionPane.ERROR_MESSAGE);
                return;
            }
            boolean res = gameManager.move(
                    model.getFromX(), model.getFromY(),
                    model.getToX(), model.getToY()
            );
            model.setEquipaActual(gameManager.getCurrentTeamId());
            if (!res) {
                JOptionPane.showMessageDialog(this, "Jogada invalida...", "Erro", JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                this.boardGrid.reset();
                drawPieces();
                this.boardGrid.repaint();
                updateDayNight();
                if(gameManager.gameIsOver()){
                    JOptionPane.showMessageDialog(this, "Jogo terminado!", "Aviso", JOptionPane.INFORMATION_MESSAGE);
                    this.initialized = false;
                    showResultsWindow();
                }
            }
            model.reset();
        });

        // Limpar only clears the selection; the board and game state are untouched.
        limparBtn.addActionListener(evt -> model.reset());

        // Mirrors the model into the two text fields and enables Mover only while isComplete is
        // true.
        model.addObserver((observable, arg) -> {
            deTf.setText(((CurrentMove)observable).getFrom());
            paraTf.setText(((CurrentMove)observable).getTo());
            moverBtn.setEnabled((((CurrentMove)observable).isComplete()));
        });

        return currentMove;
    }

    private void showResultsWindow() {
        // Uses the List overload, so the results dialog is modal and shows one label per survivor
        // line.
        createAndShowDialog("Resultados", gameManager.getSurvivors());
    }

    /**
     * Lists one line per creature id reported in the safe haven, formatted by
     * getCreatureInfoAsString. An empty result gets a single placeholder line so the dialog is
     * never blank.
     */
    private void showSafeHaven() {
        List<Integer> idsInSafeHaven = gameManager.getIdsInSafeHaven();
        List<String> result = new ArrayList<>();
        for(Integer id : idsInSafeHaven){
            String creatureInfo = gameManager.getCreatureInfoAsString(id);
            result.add(creatureInfo);
        }
        if(result.isEmpty()){
            result.add("Ainda ninguém se salvou 💔");
        }
        createAndShowDialog("Safe Haven", result);
    }

    private void showCredits() {
        createAndShowDialog("Créditos", gameManager.getCreditsPanel());
    }

    /**
     * Opens a modal 300 by 300 dialog with one label per string. setVisible blocks until the
     * dialog is closed. Escape is bound on the root pane for the whole focused window and disposes
     * the dialog.
     */
    private void createAndShowDialog(String title, List<String> conteudo) {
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
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
        dialog.getRootPane().getActionMap().put("ESCAPE", closeAction);
        addStringsToPanel(conteudoPanel, conteudo);
        dialog.add(conteudoPanel);
        dialog.setPreferredSize(new Dimension(300, 300));
        dialog.pack();
        dialog.setResizable(false);

        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Unlike the List overload, this dialog is not modal because the two-argument JDialog
     * constructor is used, so the call returns at once. The credits panel is shown this way.
     */
    private void createAndShowDialog(String title, JPanel conteudo) {
        // Cria uma nova JDialog
        JDialog newWindow = new JDialog(this, title);
        newWindow.add(conteudo);
        newWindow.setSize(300, 600);  // Define o tamanho da nova janela
        newWindow.setVisible(true);

        // Centraliza a nova janela em relação à janela principal
        newWindow.setLocationRelativeTo(this);
    }

    private void addStringsToPanel(JPanel resultsPane, List<String> strings) {
        for (String resLine : strings) {
            JLabel results = new JLabel();
            // An empty string becomes a single space so that a blank line still takes up vertical
            // space in the vertical box layout.
            results.setText(resLine.isEmpty() ? " " : resLine);
            resultsPane.add(results);
        }
    }

    /**
     * Builds the "Jogam:" row. The team label shows "-" until CurrentMove first notifies. From
     * then on the observer sets its text from getEquipaActualAsStr and recolours both labels for
     * day or night.
     */
    public JPanel createCurrentTeamPanel() {
        JPanel equipaActualPanel = new JPanel();

        JLabel equipaActual = new JLabel("Os Vivos");
        // The width is fixed at 100 so the row does not shift when team names of different lengths
        // replace the "-".
        equipaActual.setPreferredSize(new Dimension(100, 30));
        equipaActual.setPreferredSize(new Dimension(equipaActual.getPreferredSize().width, equipaActual.getPreferredSize().height));
        equipaActual.setText("-");
        equipaActual.setForeground(gameManager.isDay() ? Color.DARK_GRAY : Color.WHITE);

        JLabel equipaActualLabel = new JLabel("Jogam: ");
        equipaActualLabel.setFont(DEFAULT_FONT);
        equipaActualLabel.setForeground(gameManager.isDay() ? Color.DARK_GRAY : Color.WHITE);
        equipaActualPanel.add(equipaActualLabel);
        equipaActualPanel.add(equipaActual);

        CurrentMove.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                String equipaActualAsStr = CurrentMove.getInstance().getEquipaActualAsStr();
                equipaActual.setText(equipaActualAsStr);
                equipaActual.setForeground(gameManager.isDay() ? Color.DARK_GRAY : Color.WHITE);
                equipaActualLabel.setForeground(gameManager.isDay() ? Color.DARK_GRAY : Color.WHITE);
            }
        });

        return equipaActualPanel;
    }

    /**
     * Draws each occupied square of the current rows by cols from getSquareInfo strings of the
     * form "type:id", or "SH" with no id. The grid must be fresh or reset first, because empty
     * squares are skipped and not cleared. Any type other than H, Z, E or SH throws and stops the
     * redraw.
     */
    private void drawPieces() {
        for(int y = 0; y < rows; ++y) {
            for(int x = 0; x < cols; ++x) {
                String squareInfo = this.gameManager.getSquareInfo(x, y);
                if (squareInfo != null && !squareInfo.isEmpty()) {
                    String[] parts = squareInfo.split(":");
                    String type = parts[0];
                    int id = -1;
                    // Only the SH door has no id part. For every other type, parts[1] must hold an
                    // integer or parseInt throws.
                    if(!type.equals("SH")){
                        id = Integer.parseInt(parts[1]);
                    }
                    if (type.equals("H") || type.equals("Z")) {
                        String[] creatureInfo = gameManager.getCreatureInfo(id);
                        String equipmentImageName = null;
                        // Verificar equipamento
                        if (gameManager.hasEquipment(id, EQUIPMENT_TYPE_ESCUDO_MADEIRA)) {
                            equipmentImageName = imagesByEquipmentType.getOrDefault(EQUIPMENT_TYPE_ESCUDO_MADEIRA, "equipment_0.png");
                        }
                        else if (gameManager.hasEquipment(id, EQUIPMENT_TYPE_ESPADA_SAMURAI)) {
                            equipmentImageName = imagesByEquipmentType.getOrDefault(EQUIPMENT_TYPE_ESPADA_SAMURAI, "equipment_1.png");
                        }
                        else if (gameManager.hasEquipment(id, EQUIPMENT_TYPE_PISTOLA)) {
                            equipmentImageName = imagesByEquipmentType.getOrDefault(EQUIPMENT_TYPE_PISTOLA, "pistol.png");
                        }
                        else if (gameManager.hasEquipment(id, EQUIPMENT_TYPE_LIXIVIA)) {
                            equipmentImageName = imagesByEquipmentType.getOrDefault(EQUIPMENT_TYPE_LIXIVIA, "bleach.png");
                        }

                        // creatureInfo[6] holds a custom image name; when it is null the image
                        // comes from the kind in [1] and the team in [2]. For example, "H:3" with
                        // [1] "Idoso" and [2] "Humano" gives old.png, while with any other team it
                        // gives zombie-old.png.
                        if (creatureInfo[6] == null) {
                            String imageName = null;
                            switch (creatureInfo[1]) {
                                case "Criança" -> imageName = creatureInfo[2].equals("Humano") ? "child.png" : "zombie.png";
                                case "Adulto" -> imageName = creatureInfo[2].equals("Humano") ? "human.png" : "zombie-adult.png";
                                case "Idoso" -> imageName = creatureInfo[2].equals("Humano") ? "old.png" : "zombie-old.png";
                                case "Cão" -> imageName = "dog.png";
                                case "Vampiro" -> imageName = "vampire.png";
                                default -> imageName = creatureInfo[2].equals("Humano") ? "human.png" : "zombie.png";
                            }
                            this.boardGrid.setImage(imageName, x, y, gameManager.getCreatureInfoAsString(id), equipmentImageName);
                        }
                        else {
                            this.boardGrid.setImage(creatureInfo[6], x, y, gameManager.getCreatureInfoAsString(id), equipmentImageName);
                        }
                    }
                    else if (type.equals("E")) {
                        String[] equipmentInfo = gameManager.getEquipmentInfo(id);
                        // equipmentInfo[4] holds a custom image name. Without one, type code "2"
                        // for example gives pistol.png, and an unknown code throws.
                        if (equipmentInfo[4] == null) {
                            String imageName = switch (equipmentInfo[1]) {
                                case "0" -> "equipment_0.png";
                                case "1" -> "equipment_1.png";
                                case "2" -> "pistol.png";
                                case "3" -> "bleach.png";
                                default ->
                                        throw new IllegalArgumentException("Invalid equipment: " + equipmentInfo[1]);
                            };
                            this.boardGrid.setImage(imageName, x, y, gameManager.getEquipmentInfoAsString(id));
                        }
                        else {
                            this.boardGrid.setImage(equipmentInfo[4], x, y, gameManager.getEquipmentInfoAsString(id));
                        }
                    }
                    else if (type.equals("SH")) {
                        this.boardGrid.setImage("door.png", x, y, "Porta para Safe Haven");
                    }
                    else {
                        throw new IllegalArgumentException("getSquareInfo() returned an invalid type: " + type);
                    }
                }
            }
        }
    }

    /**
     * Builds the Ficheiro menu, which wires Ler, Gravar and Ver Safe Haven to their handlers, and
     * the Créditos menu.
     */
    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("Ficheiro");
        JMenuItem openMenuItem = new JMenuItem("Ler", getIcon("open_file.png"));
        JMenuItem saveMenuItem = new JMenuItem("Gravar", getIcon("save_file.png"));
        JMenuItem verSafeHavenMenuItem = new JMenuItem("Ver Safe Haven", getIcon("safe_haven.png"));
        fileMenu.add(openMenuItem);
        fileMenu.add(saveMenuItem);
        fileMenu.add(verSafeHavenMenuItem);
        menuBar.add(fileMenu);
        openMenuItem.addActionListener((evt) -> loadFile());
        saveMenuItem.addActionListener((evt) -> saveFile());
        verSafeHavenMenuItem.addActionListener((evt) -> showSafeHaven());

        JMenu creditsMenu = new JMenu("Créditos");
        // Créditos has no items, so the credits dialog opens from menuSelected as soon as the menu
        // is selected.
        creditsMenu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                showCredits();
            }

            @Override
            public void menuDeselected(MenuEvent e) {}

            @Override
            public void menuCanceled(MenuEvent e) {}
        });
        menuBar.add(creditsMenu);

        return menuBar;
    }

    public static ImageIcon getIcon(String iconName) {
        // Looks up an absolute classpath path under /images/, relative to the AppLauncher class.
        return new ImageIcon(AppLauncher.class.getResource("/images/" + iconName));
    }

    /**
     * Loads through the thread's context class loader, whose paths take no leading slash, such as
     * "images/imageDay.png". It returns null when the resource is absent or reading fails.
     * Try-with-resources closes the stream on every path.
     */
    private static BufferedImage loadImageFromClasspath(String imagePath) {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try (InputStream is = classLoader.getResourceAsStream(imagePath)) {
            if (is == null) {
                return null;
            }
            // ImageIO.read returns null when no registered reader recognises the format, which
            // leaves the background unpainted.
            return ImageIO.read(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
