/*
 * End-to-end tests of the foodless Swing program. Every player gets species index 1, and the test
 * checks energy bars, the dice dialog and keyboard shortcut, ctrl-click moves, resting at zero
 * energy, the end of the game, restart, and credits. The game state is read back through the
 * manager held by the frame, and every window is closed after each test.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator;

import static org.junit.jupiter.api.Assertions.*;
import static pt.valvavio.lp2.testdriver.SwingDriver.*;

import java.awt.event.KeyEvent;
import java.util.List;
import javax.swing.*;
import javax.swing.border.LineBorder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import pt.valvavio.lp2.deisiJungle.GameManager;

class JungleTest {
    SimulatorGUIFrame f;
    GameManager m;

    // JFrame.setDefaultCloseOperation(EXIT_ON_CLOSE) asks checkExit(0) on the EDT, which the
    // driver takes for an exit: let that one through, pass the others on to the driver.

    @AfterEach
    void close() {
        closeAll();
    }

    /** Starts the program and fills the chooser with the names (species index 1 for all). */
    void play(String... names) {
        start(AppLauncherKt::main);
        JDialog d = dialog("Escolhe os jogadores");
        onEdt(() -> {
            List<JTextField> fields = all(d, JTextField.class);
            for (int i = 0; i < names.length; i++) {
                fields.get(i).setText(names[i]);
                // The combo boxes are looked up again for each row, in the same order as the name
                // fields.
                all(d, JComboBox.class).get(i).setSelectedIndex(1);
            }
        });
        press(d, "OK");
        // With one name no game frame appears, so the frame is not looked up.
        if (names.length > 1) {
            f = (SimulatorGUIFrame) frame();
            m = f.getManager();
        }
    }

    int pos(int id) {
        return read(() -> {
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

    void cheat(int value) {
        ctrlClick(f.getDiceBtn());
        answer("Valor do dado", "" + value);
    }

    /**
     * This returns the text of the toolbar panel with a line border, which marks the current
     * player.
     */
    String framed() {
        return text(find(f.getToolbarPanel(), JPanel.class, p -> p.getBorder() instanceof LineBorder));
    }

    @Test
    void startShowsJungleWithFullEnergyOrEndsOnInvalidPlayers() {
        play("Ana", "Rui");
        List<JProgressBar> bars = read(() -> all(f, JProgressBar.class));
        assertEquals(2, bars.size());
        // Both bars are expected to start full at 22, the starting energy shown for these players.
        assertTrue(bars.stream().allMatch(b -> b.getMaximum() == 22 && b.getValue() == 22));
        assertEquals(1, pos(2));
        closeAll();
        // A single player is expected to bring an invalid-map message and then exit status 1.
        play("Ana");
        accept("Mapa inicial inválido");
        waitFor("exit 1", () -> Integer.valueOf(1).equals(exitStatus()));
    }

    @Test
    void rollShowsDiceMovesAndFramesNextPlayer() {
        play("Ana", "Rui");
        click(f.getDiceBtn());
        JDialog d = dialog("Saiu");
        assertNotNull(read(() -> find(d, JOptionPane.class, p -> true).getIcon()));
        // The rolled digit is taken from the "Saiu N" text; (?s) lets .* span line breaks in the
        // dialog text.
        int n = Integer.parseInt(text(d).replaceAll("(?s).*Saiu (\\d).*", "$1"));
        press(d, "OK");
        waitFor("Ana to move", () -> pos(1) == 1 + n && framed().contains("Rui"));
        assertEquals(22 - n, energy(1));
        // Alt+R is expected to roll for Rui, just like the dice button.
        keys(f, KeyEvent.VK_ALT, KeyEvent.VK_R);
        accept("Saiu");
        waitFor("Rui to move", () -> pos(2) > 1 && framed().contains("Ana"));
    }

    @Test
    void ctrlClickMovesTypedValueWithoutValidation() {
        play("Ana", "Rui");
        cheat(10);
        // A move of 10 takes Ana from square 1 to square 11 and costs 10 of her 22 energy, leaving
        // 12.
        waitFor("Ana on 11", () -> pos(1) == 11);
        assertEquals(12, energy(1));
    }

    @Test
    void playerWithoutEnergyCannotMoveAndRests() {
        play("Ana", "Rui");
        // Ana spends all 22 energy to reach square 23; the following 1 is Rui's move.
        cheat(22);
        cheat(1);
        waitFor("Rui on 2", () -> pos(2) == 2);
        assertEquals(0, energy(1));
        click(f.getDiceBtn());
        accept("Saiu");
        // With 0 energy Ana cannot move, so she rests back to 22 and stays on square 23.
        accept("Não é possível mover este jogador");
        waitFor("Ana to rest", () -> energy(1) == 22);
        assertEquals(23, pos(1));
    }

    @Test
    void reachingTheLastSquareEndsTheGame() {
        play("Ana", "Rui");
        // A move of 46 from square 1 reaches square 47, the last square.
        cheat(46);
        accept("Jogo terminado! Ganhou Ana");
        waitFor("dice off", () -> !f.getDiceBtn().isEnabled());
    }

    @Test
    void restartPutsEveryoneBackOnTheFirstSquare() {
        play("Ana", "Rui");
        cheat(46);
        accept("Jogo terminado");
        menu(f, "Ficheiro", "Reiniciar Jogo");
        waitFor("dice on", () -> f.getDiceBtn().isEnabled());
        assertEquals(1, pos(1));
        assertEquals(22, energy(1));
        // After a restart the turn is expected to be Ana's again, at full energy on square 1.
        assertTrue(framed().contains("Ana"));
    }

    @Test
    void creditsShowTheAuthorsPanel() {
        play("Ana", "Rui");
        menu(f, "Créditos");
        assertTrue(text(dialog("Créditos")).contains("DEISI Jungle"));
    }
}
