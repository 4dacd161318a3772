/*
 * End-to-end tests of the Swing program through a test driver. Each test launches the app, fills
 * the player chooser, and then clicks the dice, ctrl-clicks it to type a value, picks menus, and
 * answers dialogs. The game state is read back through the manager held by the frame. Positions
 * are found by scanning the board's squares, and energy is taken from the player info. The tests
 * cover setup errors, rolling and resting, forced moves, food, refused moves, the end of the game,
 * restart, save and load, the console, and credits.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator;

import static org.junit.jupiter.api.Assertions.*;
import static pt.valvavio.lp2.testdriver.SwingDriver.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.swing.*;
import javax.swing.border.LineBorder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import pt.valvavio.lp2.deisiJungle.GameManager;

class JungleTest {
    /**
     * Both fields are set by play only when a game actually starts.
     */
    SimulatorGUIFrame f;
    GameManager m;


    @AfterEach
    void close() {
        // Closing every window after each test lets the next one launch the program from scratch.
        closeAll();
    }

    /** Starts the program and fills the chooser: each name is followed by a species index. */
    void play(Object... players) {
        start(AppLauncherKt::main);
        JDialog d = dialog("Escolhe os jogadores");
        onEdt(() -> {
            List<JTextField> names = all(d, JTextField.class);
            List<JComboBox> species = all(d, JComboBox.class);
            // Arguments come in pairs, so i / 2 is the chooser row. For example, ("Ana", 0, "Rui",
            // 1) gives Ana species index 0 in row 0 and Rui species index 1 in row 1.
            for (int i = 0; i < players.length; i += 2) {
                names.get(i / 2).setText((String) players[i]);
                species.get(i / 2).setSelectedIndex((Integer) players[i + 1]);
            }
        });
        press(d, "OK");
        // A single name-and-species pair leads to an error and no game frame, so the frame is not
        // looked up.
        if (players.length > 2) {
            f = (SimulatorGUIFrame) frame();
            m = f.getManager();
        }
    }

    int pos(int id) {
        return read(() -> {
            // This scans squares 1 to 47, the board size the first test checks. It returns 0 when
            // the id is on no square.
            for (int s = 1; s <= 47; s++) {
                for (int p : m.getPlayerIds(s)) {
                    if (p == id) return s;
                }
            }
            return 0;
        });
    }

    int energy(int id) {
        return Integer.parseInt(read(() -> m.getPlayerInfo(id)[3]));
    }

    /**
     * A ctrl-click on the dice asks for a value instead of rolling, and the answer moves the
     * current player by that many squares.
     */
    void cheat(int value) {
        ctrlClick(f.getDiceBtn());
        answer("Qual o valor", "" + value);
    }

    @Test
    void startShowsJungleOrEndsOnInvalidPlayers() {
        play("Ana", 0, "Rui", 1);
        assertEquals(47, read(() -> f.getBoard().getNumPositions() + 1));
        assertEquals(1, pos(1));
        assertEquals(1, pos(2));
        closeAll();
        // With a single player, an error mentioning the 2-to-4 rule is expected, and the program
        // is expected to exit with status 1.
        play("Ana", 0);
        assertTrue(accept("Error").contains("entre 2 e 4"));
        waitFor("exit 1", () -> Integer.valueOf(1).equals(exitStatus()));
    }

    @Test
    void rollRestsOrMovesAndFramesNextPlayer() {
        play("Ana", 4, "Rui", 2);
        click(f.getDiceBtn());
        String msg = text(dialog("Lançamento do dado"));
        assertTrue(msg.contains("Energia atual: 70") && msg.contains("Ficar: +20"), msg);
        press(dialog("Lançamento do dado"), "Ficar");
        // Resting adds the offered 20 to Ana's 70, giving 90.
        waitFor("Ana to rest", () -> energy(1) == 90);
        click(f.getDiceBtn());
        press(dialog("Lançamento do dado"), "Avançar >>");
        waitFor("Rui to move", () -> pos(2) > 1);
        // The expected energy assumes Rui starts at 150 and loses one point for each square moved.
        assertEquals(150 - (pos(2) - 1), energy(2));
        // The panel with a line border marks the player whose turn it is; after Ana's and Rui's
        // turns it is Ana again.
        JPanel framed = find(f.getToolbarPanel(), JPanel.class, p -> p.getBorder() instanceof LineBorder);
        assertTrue(text(framed).contains("Ana"));
    }

    @Test
    void ctrlClickMovesTypedValueWithoutSpeedCheck() {
        play("Ana", 1, "Rui", 0);
        cheat(2);
        // The typed 2 takes Ana from square 1 to square 3.
        waitFor("Ana on 3", () -> pos(1) == 3);
        assertEquals(76, energy(1));
    }

    @Test
    void landingOnFoodShowsItsMessageAndAppliesIt() {
        play("Ana", 2, "Rui", 2);
        int food = read(() -> {
            // Food squares are those whose square info has a non-null image; the search starts at
            // square 2.
            int s = 2;
            while (m.getSquareInfo(s)[0] == null) s++;
            return s;
        });
        String name = read(() -> m.getSquareInfo(food)[1]);
        // Moving food - 1 squares from square 1 lands Ana exactly on the food.
        cheat(food - 1);
        assertTrue(accept("apanhou").contains("Ana apanhou " + name));
        int gain = Integer.parseInt(Arrays.stream(m.getFoodTypes())
                .filter(t -> t[1].equals(name)).findFirst().get()[3]);
        // Ana moved food - 1 squares from 150, then gained the food's value, capped at 180. For
        // example, food on square 5 with gain 20 gives 150 - 4 + 20 = 166.
        waitFor("the food to apply", () -> energy(1) == Math.min(180, 151 - food + gain));
    }

    @Test
    void invalidMoveAndNoEnergyAreRefused() {
        play("Ana", 4, "Rui", 4);
        click(f.getDiceBtn());
        // A backward move from square 1 is expected to be refused as invalid.
        press(dialog("Lançamento do dado"), "<< Recuar");
        accept("(movimento inválido)");
        cheat(40);
        accept("(sem energia)");
        // Both refused moves leave Ana where she began, with her energy unchanged.
        assertEquals(1, pos(1));
        assertEquals(70, energy(1));
    }

    @Test
    void reachingTheLastSquareEndsTheGame() {
        play("Ana", 2, "Rui", 0);
        // A move of 46 from square 1 reaches square 47, the last square.
        cheat(46);
        accept("Jogo terminado! Ganhou Ana");
        JDialog results = dialog("Resultado");
        assertTrue(text(results).contains("#1 Ana, Tartaruga, casa 47"));
        onEdt(results::dispose);
        // Once the results dialog is closed, the dice button is expected to stay disabled.
        waitFor("dice off", () -> !f.getDiceBtn().isEnabled());
    }

    @Test
    void restartPutsEveryoneBackOnTheFirstSquare() {
        play("Ana", 2, "Rui", 0);
        cheat(46);
        accept("Jogo terminado");
        onEdt(dialog("Resultado")::dispose);
        // Restarting re-enables the dice and returns everyone to square 1 with their starting
        // energy.
        menu(f, "Ficheiro", "Reiniciar Jogo");
        waitFor("dice on", () -> f.getDiceBtn().isEnabled());
        assertEquals(1, pos(1));
        assertEquals(150, energy(1));
    }

    @Test
    void saveAndLoadBringBackTheWholeGame() throws Exception {
        File file = File.createTempFile("jungle", ".txt");
        play("Ana", 0, "Rui", 1);
        // The save captures Ana on square 5 with Rui to play. Rui's later move to square 4 must be
        // undone by the load.
        cheat(4);
        waitFor("Ana on 5", () -> pos(1) == 5);
        menu(f, "Ficheiro", "Gravar Jogo");
        chooseFile(file);
        accept("Jogo escrito com sucesso");
        cheat(3);
        waitFor("Rui on 4", () -> pos(2) == 4);
        menu(f, "Ficheiro", "Carregar Jogo Gravado");
        chooseFile(file);
        accept("Jogo lido com sucesso");
        assertEquals(5, pos(1));
        assertEquals(1, pos(2));
        assertEquals("Rui", read(() -> m.getCurrentPlayerInfo()[1]));
        // Garbage in the file makes loading fail, and the game is expected to stay as it was.
        Files.writeString(file.toPath(), "lixo");
        menu(f, "Ficheiro", "Carregar Jogo Gravado");
        chooseFile(file);
        accept("Ocorreu um erro a ler o ficheiro");
        assertEquals(5, pos(1));
    }

    String console(JDialog d, String command) {
        JTextField field = find(d, JTextField.class, t -> true);
        onEdt(() -> {
            field.setText(command);
            // Enter is sent as a key press on the field, so the command runs as if typed; the
            // reply is then read from the text area.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        return read(() -> find(d, JTextArea.class, t -> true).getText());
    }

    @Test
    void consoleAnswersGetAndPostCommands() {
        play("Ana", 0, "Rui", 1);
        menu(f, "Consola");
        JDialog d = dialog("Comando");
        assertEquals("2 | Rui | L | 80 | 4..6", console(d, "GET PLAYER_INFO Rui"));
        // POST MOVE moves the current player, here Ana from square 1 to square 3.
        assertEquals("OK", console(d, "POST MOVE 2"));
        assertEquals(3, pos(1));
        assertEquals("Erro a executar o comando", console(d, "POST MOVE 2"));
        // A command without a GET or POST word is answered as invalid.
        assertEquals("Comando inválido", console(d, "MOVE 2"));
    }

    @Test
    void creditsShowTheAuthorsPanel() {
        play("Ana", 0, "Rui", 1);
        menu(f, "Créditos");
        assertTrue(text(dialog("Créditos")).contains("DEISI Jungle"));
    }
}
