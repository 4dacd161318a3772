/*
 * Opens the real simulator window before each test and drives it through the SwingDriver helpers:
 * reading board files, picking origin and destination cells, moving, clearing, day and night
 * colours, results and credits. end resets the shared CurrentMove on the EDT before closing.
 */
package pt.valvavio.lp2.guiSimulator;

import static org.junit.jupiter.api.Assertions.*;
import static pt.valvavio.lp2.testdriver.SwingDriver.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JFrame;
import javax.swing.JTextField;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class WalkingDEISITest {
    @TempDir Path dir;
    JFrame f;

    @BeforeEach void open() { start(() -> AppLauncher.main(null)); f = frame(); }

    @AfterEach void end() { onEdt(CurrentMove.getInstance()::reset); closeAll(); }

    /**
     * Every call writes the same temp file t.txt, replacing what an earlier call wrote.
     */
    File file(String text) throws Exception { return Files.writeString(dir.resolve("t.txt"), text).toFile(); }

    void load(File file) {
        click(f, "Ler Ficheiro Inicial");
        chooseFile(file);
    }

    /**
     * inicial.txt is a relative path, so it is found from the working directory the tests run in.
     */
    void sample() { load(new File("inicial.txt")); accept("Ficheiro lido com sucesso"); }

    JLabelWithPosition cell(int x, int y) {
        return find(f, JLabelWithPosition.class, l -> l.getPosX() == x && l.getPosY() == y);
    }

    void pick(int x, int y) { mouseClick(cell(x, y), 0); flush(); }

    void move(int xO, int yO, int xD, int yD) { pick(xO, yO); pick(xD, yD); click(f, "Mover"); }

    /**
     * Paints the cell's icon into a 40x40 image on the EDT and reads the point (35, 35) with the
     * alpha byte masked off, so colours compare as plain RGB.
     */
    int pixel(int x, int y) {
        BufferedImage im = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> cell(x, y).getIcon().paintIcon(null, im.getGraphics(), 0, 0));
        return im.getRGB(35, 35) & 0xffffff;
    }

    String field(int i) { return read(() -> all(f, JTextField.class).get(i).getText()); }

    @Test void startShowsDefaultBoard() {
        assertEquals(64, all(f, JLabelWithPosition.class).size());
        assertTrue(text(f).contains("Jogam: \n-\n"));
    }

    @Test void readsInitialFileAndItsErrors() throws Exception {
        sample();
        assertEquals(42, all(f, JLabelWithPosition.class).size());
        assertEquals("4", tooltip(cell(0, 5)));
        assertEquals(0xcc9933, pixel(0, 0)); // armed human: equipment overlay
        assertEquals(0xd6dce4, pixel(3, 0));
        assertTrue(text(f).contains("Os Vivos"));
        load(file("3 3\nH 1 x 0"));
        accept("Ocorreu um erro a ler o ficheiro.");
        load(file("20 5\nH 1 0 0"));
        accept("tamanho do mapa inválido");
        // Although the sample loaded earlier, after the two failed loads the window wants a file
        // again before any move.
        move(3, 0, 3, 1);
        accept("Tem que ler ficheiro primeiro");
    }

    @Test void picksFromAndToThenRefusesAThirdClick() {
        pick(1, 2);
        pick(3, 4);
        assertEquals("(1,2)", field(0));
        assertEquals("(3,4)", field(1));
        assertTrue(button(f, "Mover").isEnabled());
        pick(0, 0);
        accept("A jogada ja se encontra definida");
    }

    @Test void moverMovesAndChangesTeam() {
        move(0, 0, 1, 1);
        accept("Tem que ler ficheiro primeiro");
        // The refused move is cleared here so the next picks start fresh.
        onEdt(CurrentMove.getInstance()::reset);
        sample();
        move(3, 0, 3, 1);
        // The human with id 2 now shows on (3, 1) and the turn passes to Os Outros.
        waitFor("move", () -> "2".equals(cell(3, 1).getToolTipText()));
        assertTrue(text(f).contains("Os Outros"));
        move(0, 5, 0, 3);
        // (0, 5) to (0, 3) is two rows, which the game refuses.
        accept("Jogada invalida...");
        assertFalse(button(f, "Mover").isEnabled());
    }

    @Test void limparClearsThePick() {
        pick(2, 2);
        click(f, "Limpar");
        flush();
        assertEquals("", field(0));
        assertFalse(button(f, "Mover").isEnabled());
    }

    @Test void dayAndNightColours() {
        sample();
        JGrid board = find(f, JGrid.class, g -> true);
        assertEquals(SimulatorGUIFrame.DAY_COLOR, board.getBackground());
        move(3, 0, 3, 1);
        // Two moves make the turn count 2, and 2 / 2 % 2 = 1 gives night.
        move(3, 5, 3, 4);
        waitFor("night", () -> text(f).contains("noite"));
        assertEquals(SimulatorGUIFrame.NIGHT_COLOR, board.getBackground());
    }

    @Test void gameOverShowsSurvivors() throws Exception {
        load(file("3 3\nH 1 0 0 1\nZ 2 1 1"));
        accept("Ficheiro lido");
        // Human 1 holds type 1, the samurai sword, so it kills the only zombie and the game ends.
        move(0, 0, 1, 1);
        accept("Jogo terminado!");
        assertTrue(text(dialog("Resultados")).contains("OS VIVOS\n1\n \nOS OUTROS\n-----"));
    }

    @Test void credits() {
        click(f, "Créditos");
        assertTrue(text(dialog("Créditos")).contains("The Walking DEISI"));
    }
}
