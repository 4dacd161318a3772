/*
 * End-to-end tests of the Swing game window. Each test launches the program through
 * AppLauncher.main and drives the real frame with SwingDriver through clicks, mouse clicks,
 * message dialogs and file dialogs. It then checks the texts shown and the colours painted in the
 * board cells. Boards come in through the load button from text files written under target, which
 * lets a test fix every position it needs. All windows are disposed after each test.
 */
package pt.valvavio.lp2.guiSimulator;

import static org.junit.jupiter.api.Assertions.*;
import static pt.valvavio.lp2.testdriver.SwingDriver.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FandeisiaFrameTest {
    // LDR anão (0,0) virado para o ouro em (1,0); o anão da RESISTENCIA (0,9) está virado para o limite
    static final String BOARD = "rows: 10, columns: 12, currentTeamId: 10, turns: 0, turnsWithoutTreasure: 0\n"
            + "teamId: 10, score: 0, coins: 5\nteamId: 20, score: 0, coins: 0\n"
            + "id: 1, type: Anão, teamId: 10, x: 0, y: 0, orientation: Este\n"
            + "id: 2, type: Anão, teamId: 20, x: 0, y: 9, orientation: Sul\n"
            + "id: -1, type: gold, x: 1, y: 0\nid: -100, type: hole, x: 11, y: 9\n";
    /**
     * With this second treasure, catching the gold does not end the game; BOARD alone ends on the
     * first turn.
     */
    static final String BRONZE = "id: -2, type: bronze, x: 5, y: 5\n";
    JFrame f;

    @BeforeEach
    void open() {
        start(() -> AppLauncher.main(new String[0]));
        f = frame();
    }

    @AfterEach
    void close() {
        closeAll();
    }

    // The frame asks for files with java.awt.FileDialog: this answers it with target/<name>
    static void fileDialog(String name) {
        chooseFile(new File("target/" + name));
    }

    void load(String content) throws Exception {
        Files.writeString(Path.of("target/in.txt"), content);
        // The click runs later on the EDT, which leaves the test thread free to answer the modal
        // file dialog it opens.
        click(f, "Ler ficheiro");
        fileDialog("in.txt");
    }

    void army(int... quantities) {
        JDialog d = dialog("Escolhe o teu exército");
        JTable t = find(d, JTable.class, x -> true);
        onEdt(() -> {
            // Column 4 holds the quantity of each creature type, with row 0 being the dwarf.
            // Setting it on the EDT skips the spinner editor.
            for (int i = 0; i < quantities.length; i++) t.setValueAt(quantities[i], i, 4);
        });
        click(d, "OK");
    }

    JLabelWithPosition cell(int x, int y) {
        return find(f, JLabelWithPosition.class, c -> c.getPosX() == x && c.getPosY() == y);
    }

    // Colour of the cell's icon at pixel (p, p)
    int rgb(int x, int y, int p) {
        JLabelWithPosition l = cell(x, y);
        return read(() -> {
            // The icon is painted into a 40 by 40 image and the alpha byte is masked off, so
            // colours compare as 0xRRGGBB. The pixel asked for must lie inside that image.
            BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            l.getIcon().paintIcon(l, img.getGraphics(), 0, 0);
            return img.getRGB(p, p) & 0xffffff;
        });
    }

    long count(int colour) {
        // Counts the cells whose icon has this colour at pixel (30,30). In these tests white is an
        // empty cell, 0x6699ff a LDR dwarf, 0xff6666 a RESISTENCIA dwarf, 0xffcc00 a treasure and
        // 0 a hole.
        return read(() -> all(f, JLabelWithPosition.class).stream()
                .filter(l -> rgb(l.getPosX(), l.getPosY(), 30) == colour).count());
    }

    @Test
    void startShowsEmptyBoardAndZeroScores() {
        String t = text(f);
        assertTrue(t.startsWith("FANDEISIA") && t.contains("LDR: \n0\n0\nRESISTENCIA: \n0\n0\n") && t.contains("\n11\n"), t);
        // Before any game, all 120 cells are white.
        assertEquals(120, count(0xffffff));
    }

    @Test
    void createArmyChecksSizeAndStartsTheGame() {
        click(f, "Criar exercito");
        // An army with 0 of every type is refused; one dwarf is then accepted and the game starts
        // against the computer's army.
        army(0, 0, 0);
        accept("Tem de ter pelo menos 1 elemento");
        army(1, 0, 0);
        accept("O exercito foi criado com sucesso");
        // 1 anão contra os 3 anões, 2 elfos e 1 dragão do computador: (120 - 7) / 3 tesouros, 3 buracos
        assertEquals(1, count(0x6699ff));
        assertEquals(3, count(0xff6666));
        assertEquals(37, count(0xffcc00));
        assertEquals(3, count(0));
        assertTrue(text(f).contains("LDR: \n0\n28\nRESISTENCIA: \n0\n4\n"));
    }

    @Test
    void armyOverBudgetIsRefused() {
        click(f, "Criar exercito");
        // One dwarf plus 3 of the third type goes over the LDR budget.
        army(1, 0, 3);
        accept("A equipa LDR nao respeitou o plafond");
    }

    @Test
    void processTurnPlaysUserThenComputer() throws Exception {
        click(f, "Processar turno");
        accept("Tem que criar o exercito primeiro.");
        load(BOARD + BRONZE);
        accept("Ficheiro lido com sucesso");
        click(f, "Processar turno");
        accept("O computador vai jogar agora!");
        // The LDR dwarf steps onto the gold at (1,0), so score goes from 0 to 3 and coins from 5
        // to 8. The RESISTENCIA dwarf faces the edge and stays at (0,9).
        assertTrue(text(f).contains("LDR: \n3\n8\nRESISTENCIA: \n0\n0\n"));
        assertEquals(0x6699ff, rgb(1, 0, 30));
        assertEquals(0xffffff, rgb(0, 0, 30));
        assertEquals(0xff6666, rgb(0, 9, 30));
    }

    @Test
    void spellIsChosenShownAndPaid() throws Exception {
        load(BOARD);
        accept("Ficheiro lido com sucesso");
        mouseClick(cell(0, 0), 0);
        JDialog d = dialog("Escolhe o feitiço");
        JTable t = find(d, JTable.class, x -> true);
        click(d, "OK");
        accept("Tem que seleccionar um feitiço");
        // Two selected spells are refused; clearing row 1 leaves only row 0, which OK then
        // accepts.
        onEdt(() -> t.setValueAt(true, 1, 3));
        onEdt(() -> t.setValueAt(true, 0, 3));
        click(d, "OK");
        accept("Não pode seleccionar vários feitiços");
        onEdt(() -> t.setValueAt(false, 1, 3));
        press(d, "OK");
        // The spell mark is read near the cell's corner, at pixel (5,5), not at (30,30).
        assertEquals(0xcc33cc, rgb(0, 0, 5));
        // Congelado, o anão não apanha o ouro; o feitiço custou 3 moedas
        click(f, "Processar turno");
        accept("O computador vai jogar agora!");
        assertTrue(text(f).contains("LDR: \n0\n2\n"));
        mouseClick(cell(1, 0), 0);
        d = dialog("Escolhe o feitiço");
        onEdt(() -> find(dialog("Escolhe o feitiço"), JTable.class, x -> true).setValueAt(true, 0, 3));
        press(d, "OK");
        // The same spell on (1,0), where the gold lies and no creature stands, is refused.
        accept("Não foi possível aplicar o feitiço");
    }

    @Test
    void saveWritesTheGame() throws Exception {
        click(f, "Gravar ficheiro");
        accept("Tem que criar o exercito primeiro.");
        load(BOARD + BRONZE);
        accept("Ficheiro lido com sucesso");
        click(f, "Processar turno");
        accept("O computador vai jogar agora!");
        // Deleting any old out.txt first means the wait below can only see the file written by
        // this save.
        Files.deleteIfExists(Path.of("target/out.txt"));
        click(f, "Gravar ficheiro");
        fileDialog("out.txt");
        waitFor("the file", () -> new File("target/out.txt").exists());
        String s = Files.readString(Path.of("target/out.txt"));
        // The saved file holds the new score and coins, and the dwarf now at (1,0) still facing
        // Este.
        assertTrue(s.contains("teamId: 10, score: 3, coins: 8") && s.contains("x: 1, y: 0, orientation: Este"), s);
    }

    @Test
    void loadShowsTheFileOrItsError() throws Exception {
        load("isto não é um jogo");
        accept("Ocorreu um erro a ler o ficheiro.");
        // Changed score and coins in the file must appear in the side panel, so the panel is
        // filled from what was loaded.
        load(BOARD.replace("score: 0, coins: 5", "score: 4, coins: 7"));
        assertTrue(accept("Ficheiro lido com sucesso").contains("LDR (User)"));
        assertTrue(text(f).contains("LDR: \n4\n7\n"));
        assertEquals(0x6699ff, rgb(0, 0, 30));
        // The hole at (11,9) paints black, while the dwarf at (0,0) paints in the LDR colour.
        assertEquals(0, rgb(11, 9, 30));
    }

    @Test
    void gameOverShowsResultsAndSponsor() throws Exception {
        load(BOARD);
        accept("Ficheiro lido com sucesso");
        click(f, "Processar turno");
        // Without the bronze, catching the only gold on the first turn ends the game, and the
        // results dialog names LDR as winner.
        accept("Jogo terminado!");
        String t = text(dialog("Torneio patrocinado por: "));
        assertTrue(t.contains("Vitória da equipa LDR") && t.contains("Ederzito"), t);
    }

    @Test
    void creditsShowAuthors() {
        click(f, "Creditos");
        assertTrue(text(dialog("Creditos")).contains("FANDEISIA"));
    }
}
