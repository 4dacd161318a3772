/*
 * Drives the Swing simulator end to end: each GUI test launches AppLauncher, reads a game file
 * through the "Ficheiro" menu, clicks cells and buttons, and checks titles, tooltips, panel
 * colours and dialog text. The last four tests call GameManager directly on temporary files to
 * check the rules without a window. The tests share one JVM, so open() resets the CurrentMove
 * singleton before each launch, and close() shuts every window after each test.
 */
package pt.valvavio.lp2.guiSimulator;

import static org.junit.jupiter.api.Assertions.*;
import static pt.valvavio.lp2.testdriver.SwingDriver.*;

import java.io.File;
import java.nio.file.Files;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.valvavio.lp2.thenightofthelivingdeisi.GameManager;
import pt.valvavio.lp2.thenightofthelivingdeisi.InvalidFileException;

class NightOfTheLivingDeisiTest {

    static final File SAMPLE = new File("sample-game.txt");
    // Ana next to the door (1,0), Zé further away; one zombie
    static final String DOOR = "3 3\n20 0\nH:1:Adulto:Ana:0:0\nH:2:Idoso:Zé:0:2\nZ:3:Adulto:Morto:2:2\nSH:1:0\n";

    /**
     * JUnit creates a new directory for each test, so files written by one test never reach
     * another.
     */
    @TempDir
    File tmp;
    JFrame f;

    void open() {
        // Clears any origin or destination left in the singleton by an earlier test.
        onEdt(CurrentMove.getInstance()::reset);
        start(() -> AppLauncher.main(new String[0]));
        f = frame();
    }

    @AfterEach
    void close() {
        closeAll();
    }

    File file(String text) throws Exception {
        File file = File.createTempFile("game", ".txt", tmp);
        // Files.writeString encodes as UTF-8, which keeps names such as "Zé" and types such as
        // "Criança" intact.
        Files.writeString(file.toPath(), text);
        return file;
    }

    void load(File file, String message) {
        menu(f, "Ficheiro", "Ler");
        chooseFile(file);
        // message only has to be part of the dialog text, so "lido" matches "Ficheiro lido com
        // sucesso".
        accept(message);
    }

    JLabelWithPosition cell(int x, int y) {
        return find(f, JLabelWithPosition.class, l -> l.getPosX() == x && l.getPosY() == y);
    }

    void pick(int x, int y) {
        mouseClick(cell(x, y), 0);
        // Waits for the click to be handled before the next pick reads the state.
        flush();
    }

    void move(int xO, int yO, int xD, int yD) {
        pick(xO, yO);
        pick(xD, yD);
        click(f, "Mover");
    }

    /**
     * Day or night is shown only as the background colour of some panel, so any panel with colour
     * c counts.
     */
    boolean panelIn(java.awt.Color c) {
        return read(() -> all(f, JPanel.class).stream().anyMatch(p -> p.getBackground().equals(c)));
    }

    String dialogText(String part) {
        JDialog d = dialog(part);
        String text = text(d);
        // Disposes the dialog so later dialog lookups cannot find it again.
        onEdt(d::dispose);
        return text;
    }

    @Test
    void startShowsTitleDayAndEmptyBoard() {
        open();
        assertEquals("The Night of the Living DEISI - LP2", read(f::getTitle));
        assertTrue(text(f).contains("dia"));
        assertTrue(panelIn(SimulatorGUIFrame.DAY_COLOR));
        // Before any file is read, the board is an 8 by 8 grid of 64 labels.
        assertEquals(64, read(() -> all(f, JLabelWithPosition.class).size()));
    }

    @Test
    void readFileDrawsPiecesOrShowsErrors() throws Exception {
        open();
        load(SAMPLE, "Ficheiro lido com sucesso");
        assertTrue(tooltip(cell(1, 1)).contains("Ana"));
        assertTrue(tooltip(cell(1, 2)).contains("Zé"));
        assertEquals("Porta para Safe Haven", tooltip(cell(7, 0)));
        assertTrue(text(f).contains("Os Vivos"));
        load(file("8 8\n20 0\nH:1:Adulto:Ana:1:1\nX:9\n"), "Corrija a linha 4");
        load(file("-3 4\n20 0\n"), "Corrija a linha 1");
        load(new File(tmp, "nao-existe.txt"), "Tente novamente");
    }

    @Test
    void pickAndMove() {
        open();
        load(SAMPLE, "lido");
        // The human moves onto (1,0), and the turn passes to the zombies ("Os Outros").
        move(1, 1, 1, 0);
        waitFor("the turn to pass", () -> text(f).contains("Os Outros"));
        assertTrue(tooltip(cell(1, 0)).contains("Ana"));
        // This is a two-square move, which the game rejects.
        move(5, 5, 5, 3);
        accept("Jogada invalida");
        pick(5, 5);
        pick(5, 4);
        // A third pick, made after origin and destination are already set, is refused with its own
        // message.
        pick(0, 0);
        accept("A jogada ja se encontra definida");
        click(f, "Limpar");
        flush();
        // "Limpar" clears the chosen move, so the first text field is empty again.
        assertEquals("", read(() -> all(f, JTextField.class).get(0).getText()));
    }

    @Test
    void dayAndNightAlternate() {
        open();
        load(SAMPLE, "lido");
        move(1, 1, 1, 0);
        waitFor("zombies", () -> text(f).contains("Os Outros"));
        assertTrue(text(f).contains("dia"));
        move(5, 5, 5, 4);
        // After one human turn and one zombie turn, the day switches to night.
        waitFor("the night", () -> text(f).contains("noite"));
        assertTrue(panelIn(SimulatorGUIFrame.NIGHT_COLOR));
    }

    @Test
    void saveAndReadBack() {
        open();
        menu(f, "Ficheiro", "Gravar");
        // Saving before any game is read is refused.
        accept("Nao pode gravar");
        load(SAMPLE, "lido");
        move(1, 1, 1, 0);
        waitFor("zombies", () -> text(f).contains("Os Outros"));
        File saved = new File(tmp, "gravado.txt");
        menu(f, "Ficheiro", "Gravar");
        chooseFile(saved);
        accept("Jogo escrito com sucesso");
        // A new window reads the saved file, so the position and turn shown can only come from the
        // file.
        closeAll();
        open();
        load(saved, "lido");
        assertTrue(tooltip(cell(1, 0)).contains("Ana"));
        assertTrue(text(f).contains("Os Outros"));
    }

    @Test
    void safeHavenShowsWhoGotIn() throws Exception {
        open();
        load(file(DOOR), "lido");
        menu(f, "Ficheiro", "Ver Safe Haven");
        dialogText("Ainda ninguém se salvou");
        move(0, 0, 1, 0);
        waitFor("zombies", () -> text(f).contains("Os Outros"));
        menu(f, "Ficheiro", "Ver Safe Haven");
        // Each safe-haven entry shows id, type, team and name, followed by "@ Safe Haven".
        assertTrue(dialogText("Safe Haven").contains("1 | Adulto | Os Vivos | Ana @ Safe Haven"));
    }

    @Test
    void gameOverShowsSurvivorsThenAsksForAFile() throws Exception {
        open();
        // Ana is the only human, so reaching the door ends the game. After that, a move needs a
        // new file.
        load(file("3 3\n20 0\nH:1:Adulto:Ana:0:0\nZ:3:Adulto:Morto:2:2\nSH:1:0\n"), "lido");
        move(0, 0, 1, 0);
        accept("Jogo terminado!");
        String results = dialogText("Resultados");
        assertTrue(results.contains("OS VIVOS\n1 Ana"), results);
        move(2, 2, 2, 1);
        accept("Tem que ler ficheiro primeiro");
    }

    @Test
    void creditsShowThePanel() {
        open();
        menu(f, "Créditos");
        dialog("Linguagens de Programação II");
    }

    // model rules

    GameManager game(String text) throws Exception {
        GameManager gm = new GameManager();
        // Loads the model directly, with no GUI involved.
        gm.loadGame(file(text));
        return gm;
    }

    @Test
    void fightsAndEquipment() throws Exception {
        // Ana (no equipment), Rui holds a shield, Zé holds a sword; sword and pistol on the board
        GameManager gm = game("5 5\n20 0\nH:1:Adulto:Ana:0:0\nH:2:Criança:Rui:2:0:0\nH:4:Idoso:Zé:4:4:1\n"
                + "Z:5:Adulto:Morto:1:1\nZ:6:Adulto:Outro:3:1\nE:7:1:0:1\nE:8:2:4:2\n");
        assertFalse(gm.move(0, 0, 1, 1)); // unarmed human cannot attack
        assertFalse(gm.move(2, 0, 3, 1)); // a shield does not attack
        assertTrue(gm.move(0, 0, 0, 1)); // Ana picks up the sword
        assertTrue(gm.hasEquipment(1, 1));
        assertFalse(gm.move(1, 1, 2, 0)); // Rui's shield defends him
        assertTrue(gm.move(3, 1, 4, 2)); // the zombie destroys the pistol
        assertEquals("Z:6", gm.getSquareInfo(4, 2));
        // Two accepted moves have been played, so it is now night.
        assertFalse(gm.isDay());
        assertTrue(gm.move(0, 1, 1, 1)); // Ana's sword destroys Morto
        assertEquals("H:1", gm.getSquareInfo(1, 1));
        assertTrue(gm.move(4, 2, 4, 3)); // a zombie...
        assertTrue(gm.move(4, 4, 4, 3)); // ...and Zé's sword
        assertTrue(gm.gameIsOver());
    }

    @Test
    void zombieTurnsHumansAndMovesAreChecked() throws Exception {
        // The game starts with the zombies' turn (10).
        GameManager gm = game("4 4\n10 0\nH:1:Adulto:Ana:0:0\nZ:2:Cão:Rex:1:1\nZ:3:Vampiro:Drac:3:3\nSH:0:1\n");
        assertFalse(gm.move(0, 0, 1, 0)); // not the humans' turn
        assertFalse(gm.move(1, 1, 1, 3)); // two squares
        assertFalse(gm.move(3, 3, 4, 3)); // off the board
        assertFalse(gm.move(1, 1, 0, 1)); // zombies cannot use the door
        assertFalse(gm.move(3, 3, 3, 3)); // no move
        assertTrue(gm.move(1, 1, 0, 0)); // Ana is turned
        // A turned human keeps its id and becomes a zombie.
        assertEquals("Z:1", gm.getSquareInfo(0, 0));
        assertEquals("Zombie", gm.getCreatureInfo(1)[2]);
        assertEquals(20, gm.getCurrentTeamId());
        // No humans remain, so the game ends.
        assertTrue(gm.gameIsOver());
    }

    @Test
    void saveKeepsEquipmentSafeHavenAndTurn() throws Exception {
        // Ana carries equipment 3. Zé at (-1,-1) is already in the safe haven, as the check below
        // confirms.
        GameManager gm = game("3 3\n20 0\nH:1:Adulto:Ana:0:0:3\nH:2:Idoso:Zé:-1:-1\nZ:3:Adulto:Morto:2:2\n");
        assertTrue(gm.move(0, 0, 0, 1));
        File saved = new File(tmp, "s.txt");
        gm.saveGame(saved);
        GameManager back = new GameManager();
        back.loadGame(saved);
        assertTrue(back.hasEquipment(1, 3));
        assertEquals(java.util.List.of(2), back.getIdsInSafeHaven());
        // The human move was saved, so the zombies play next.
        assertEquals(10, back.getCurrentTeamId());
        assertTrue(back.move(2, 2, 2, 1));
        assertFalse(back.isDay()); // two turns played: night
    }

    @Test
    void badLinesAreNumberedAndKeepTheGame() throws Exception {
        GameManager gm = game(DOOR);
        for (String[] bad : new String[][]{{"3\n", "1"}, {"3 0\n20 0\n", "1"}, {"3 3\n30 0\n", "2"}, {DOOR + "H:9:Bebé:X:1:1\n", "7"},
                {DOOR + "E:9:1:3:0\n", "7"}, {DOOR + "Z:9:Adulto:X:-1:-1\n", "7"}, {"3 3\n20 0\nSH:a:0\n", "3"}}) {
            InvalidFileException e = assertThrows(InvalidFileException.class, () -> gm.loadGame(file(bad[0])));
            assertEquals(bad[1], "" + e.getLineWithError());
        }
        // No failed load replaced the game read from DOOR.
        assertEquals("H:1", gm.getSquareInfo(0, 0));
        assertEquals("SH", gm.getSquareInfo(1, 0));
    }
}
