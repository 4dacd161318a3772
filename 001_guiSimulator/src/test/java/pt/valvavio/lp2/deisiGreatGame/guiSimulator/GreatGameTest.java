/*
 * Drives the Swing simulator end to end. Each test starts the launcher, answers the player-count
 * prompt, and then acts through clicks, keys, menus, file choosers and dialogs. The tests check
 * the current-player label, the cell tooltips and the status bar against the GameManager held by
 * the frame.
 */
package pt.valvavio.lp2.deisiGreatGame.guiSimulator;

import static org.junit.jupiter.api.Assertions.*;
import static pt.valvavio.lp2.testdriver.SwingDriver.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.stream.IntStream;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.valvavio.lp2.deisiGreatGame.GameManager;

class GreatGameTest {
    SimulatorGUIFrame f;
    GameManager m;
    @TempDir
    File tmp;


    @AfterEach
    void close() {
        closeAll();
    }

    /**
     * Keeps both the frame and its manager, so tests can compare what the window shows with the
     * game state.
     */
    void play(int players) {
        start(AppLauncherKt::main);
        answer("Quantos jogadores", "" + players);
        f = (SimulatorGUIFrame) frame();
        m = f.getManager();
    }

    /**
     * A control-click on the dice asks for a value, which lets a test move an exact number of
     * squares.
     */
    void cheat(int value) {
        ctrlClick(f.getDiceBtn());
        answer("Qual o valor", "" + value);
    }

    String playing() {
        return read(() -> f.getJLabelCurrentPlayerName().getText());
    }

    /**
     * The board's cells array starts at 0, so square pos is read from index pos - 1.
     */
    String tip(int pos) {
        return tooltip(read(() -> f.getBoard().getCells()[pos - 1]));
    }

    /** Closes the square's message, if the move gave one, and waits for the next player. */
    void next(String name) {
        // A square's message may open before the turn label changes, so the wait ends on either
        // event.
        waitFor("the turn", () -> dialogShowing() || playing().equals(name));
        if (dialogShowing()) accept("Aviso");
        waitFor(name, () -> playing().equals(name));
    }

    /** The first or last tool square. */
    int tool(boolean last) {
        // Scans up from square 2, or down from 37, until it finds a tool image. The "" + prefix
        // turns a null image into "null", so empty squares do not throw.
        return read(() -> {
            int s = last ? 37 : 2;
            while (!("" + m.getImagePng(s)).startsWith("tool")) s += last ? -1 : 1;
            return s;
        });
    }

    @Test
    void startAsksAgainOnBadValueAndCancelExits() {
        start(AppLauncherKt::main);
        answer("Quantos jogadores", "5");
        // An out-of-range count and a non-number both give the same warning and the prompt opens
        // again.
        accept("Valor inválido");
        answer("Quantos jogadores", "x");
        accept("Valor inválido");
        press(dialog("Quantos jogadores"), "Cancel");
        waitFor("exit 1", () -> Integer.valueOf(1).equals(exitStatus()));
    }

    @Test
    void rollByClickAndAltRMovesAndPassesTheTurn() {
        play(2);
        click(f.getDiceBtn());
        // Keeps the single digit after "Saiu" from the dice message; (?s) lets .* run across line
        // breaks.
        int n = Integer.parseInt(accept("Saiu").replaceAll("(?s).*Saiu (\\d).*", "$1"));
        next("Guido van Rossum");
        // The tooltip of square 1 + n shows the first programmer in the toString format, with the
        // new position.
        assertTrue(tip(1 + n).contains("1 | Joshua Bloch | " + (1 + n) + " | "));
        keys(f, KeyEvent.VK_ALT, KeyEvent.VK_R);
        n = Integer.parseInt(accept("Saiu").replaceAll("(?s).*Saiu (\\d).*", "$1"));
        next("Joshua Bloch");
        assertTrue(tip(1 + n).contains("2 | Guido van Rossum | " + (1 + n) + " | "));
        assertEquals(m.getProgrammersInfo(), read(() -> f.getJLabelStatusBar().getText()));
    }

    @Test
    void ctrlClickMovesTheChosenValueAndShowsTheSquareAfterTheRedraw() {
        play(2);
        int tool = tool(true);
        String title = m.getTitle(tool);
        // From square 1, a chosen value of tool - 1 lands exactly on the tool square.
        cheat(tool - 1);
        dialog("apanhou a ferramenta " + title);
        // While the tool message is open, the tooltip already shows the new square but still no
        // tool; the tool appears only after the message is closed.
        assertTrue(tip(tool).startsWith(title + " - 1 | Joshua Bloch | " + tool + " | Sem ferramentas"));
        accept("apanhou");
        next("Guido van Rossum");
        assertTrue(tip(tool).contains("Joshua Bloch | " + tool + " | " + title + " | Java"));
        assertTrue(read(() -> f.getJLabelStatusBar().getText()).contains("Joshua Bloch : " + title));
    }

    @Test
    void reachingTheLastSquareEndsTheGame() {
        play(2);
        // 1 + 78 = 79, the last square of this board, so the first programmer wins at once.
        cheat(78);
        accept("Jogo terminado! Ganhou Joshua Bloch");
        JDialog results = dialog("Resultado");
        // The results dialog shows each empty result line as a single space.
        assertTrue(text(results).contains("VENCEDOR\nJoshua Bloch\n \nRESTANTES\nGuido van Rossum 1"));
        onEdt(results::dispose);
        waitFor("dice off", () -> !f.getDiceBtn().isEnabled());
    }

    String squares() {
        // The list of images for squares 1 to 79 serves as a fingerprint of the board layout.
        return read(() -> IntStream.rangeClosed(1, 79).mapToObj(m::getImagePng).toList().toString());
    }

    @Test
    void restartMakesANewBoardForTheSamePlayers() {
        play(3);
        String board = squares();
        cheat(4);
        next("Guido van Rossum");
        menu(f, "Ficheiro", "Reiniciar Jogo");
        waitFor("Joshua's turn", () -> playing().equals("Joshua Bloch"));
        assertTrue(tip(1).contains("Joshua Bloch | 1") && tip(1).contains("Ada Lovelace | 1"));
        // After a restart the test expects a board laid out differently from the first one.
        assertNotEquals(board, squares());
    }

    @Test
    void saveWritesTheGame() throws Exception {
        play(2);
        File file = new File(tmp, "jogo.txt");
        menu(f, "Ficheiro", "Gravar Jogo");
        chooseFile(file);
        accept("Jogo escrito com sucesso.");
        assertTrue(Files.readString(file.toPath()).contains("Guido van Rossum"));
    }

    @Test
    void loadRestoresPositionsToolsAndTurnAndRefusesOtherFiles() {
        play(2);
        int tool = tool(false);
        String title = m.getTitle(tool);
        cheat(tool - 1);
        next("Guido van Rossum");
        File file = new File(tmp, "jogo.txt");
        // Saves straight through the manager, then plays on, so the later load has a move to undo.
        assertTrue(read(() -> m.saveGame(file)));
        cheat(2);
        next("Joshua Bloch");
        menu(f, "Ficheiro", "Carregar Jogo Gravado");
        chooseFile(file);
        accept("Jogo lido com sucesso.");
        // The load brings back the saved turn, positions and tools.
        assertEquals("Guido van Rossum", playing());
        assertTrue(tip(tool).contains("Joshua Bloch | " + tool + " | " + title) && tip(1).contains("Guido"));
        menu(f, "Ficheiro", "Carregar Jogo Gravado");
        // A project file that is not a saved game must end in the read-error message.
        chooseFile(new File("pom.xml").getAbsoluteFile());
        accept("Ocorreu um erro a ler o ficheiro.");
    }

    /**
     * Puts the line in the console's text field, sends an Enter key press straight to its
     * listeners, and returns the console's text area.
     */
    String command(JDialog console, String line) {
        onEdt(() -> {
            JTextField field = find(console, JTextField.class, t -> true);
            field.setText(line);
            for (KeyListener l : field.getKeyListeners()) {
                l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        return read(() -> find(console, JTextArea.class, t -> true).getText());
    }

    @Test
    void consoleAnswersGetAndPostAndRejectsBadCommands() {
        play(2);
        menu(f, "Consola");
        JDialog console = dialog("Comando");
        assertTrue(command(console, "GET PLAYER Guido van Rossum").startsWith("2 | Guido van Rossum | 1 |"));
        command(console, "POST MOVE 3");
        waitFor("Guido's turn", () -> playing().equals("Guido van Rossum"));
        assertTrue(tip(4).contains("Joshua Bloch | 4"));
        // 9 is over the limit of 6 and -2 is below 1, so both are refused; a line with no GET or
        // POST is not a command at all.
        assertEquals("Erro a executar o comando", command(console, "POST MOVE 9"));
        assertEquals("Erro a executar o comando", command(console, "POST MOVE -2"));
        assertEquals("Comando inválido", command(console, "MOVE 3"));
    }

    @Test
    void creditsShowTheAuthors() {
        play(2);
        menu(f, "Créditos");
        assertTrue(text(dialog("Créditos")).contains("Linguagens de Programação II"));
    }
}
