/*
 * Runs TWDGameManager on small files in a temp folder: one full move sequence and refused files.
 */
package pt.valvavio.lp2.theWalkingDEISIGame;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TWDGameManagerTest {
    @TempDir Path dir;
    TWDGameManager m = new TWDGameManager();

    boolean start(String text) throws Exception {
        return m.startGame(Files.writeString(dir.resolve("t.txt"), text).toFile());
    }

    @Test void movesSwordShieldAndBites() throws Exception {
        // Human 2 carries a wooden shield; E 9 on (0, 1) is a sword and E 8 on (2, 2) a shield.
        assertTrue(start("3 4\nH 1 0 0\nH 2 3 0 0\nZ 3 1 1\nZ 4 3 1\nE 9 0 1 1\nE 8 2 2 0"));
        assertFalse(m.move(0, 0, 1, 1)); // no sword
        assertFalse(m.move(0, 0, 0, 2)); // too far
        assertFalse(m.move(3, 1, 3, 0)); // not the zombies' turn
        assertTrue(m.move(0, 0, 0, 1)); // picks up the sword
        assertTrue(m.hasEquipment(1, 1));
        assertEquals(1, m.getCurrentTeamId());
        assertTrue(m.isDay());
        assertFalse(m.move(3, 1, 2, 2)); // zombies avoid equipment
        // Zombie 4 bites human 2, which loses the shield but stays human; the zombie does not
        // move.
        assertTrue(m.move(3, 1, 3, 0)); // the shield breaks
        assertFalse(m.hasEquipment(2, 0));
        assertEquals(2, m.getHumans().size());
        assertFalse(m.isDay());
        assertTrue(m.move(0, 1, 1, 1)); // the sword kills zombie 3
        assertEquals(1, m.getElementId(1, 1));
        // With no shield left, human 2 becomes a zombie on (3, 0), appended after zombie 4.
        assertTrue(m.move(3, 1, 3, 0)); // human 2 turns
        assertEquals(1, m.getHumans().size());
        assertEquals(2, m.getZombies().get(1).getId());
        assertEquals(-8, m.getElementId(2, 2));
        assertFalse(m.gameIsOver());
    }

    @Test void badFilesAreRefused() throws Exception {
        assertFalse(m.startGame(new File("nope.txt")));
        // An empty file has no size line, "3 x" fails to parse and Q is no known piece; each
        // returns false.
        assertFalse(start(""));
        assertFalse(start("3 x"));
        assertFalse(start("3 3\nQ 1 0 0"));
    }
}
