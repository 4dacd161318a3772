/*
 * Keeps one game in plain fields: board size, team to play, turn count, creatures in a list,
 * equipment keyed by id in insertion order, and door squares. loadGame parses into a scratch
 * instance and copies its fields over only at the end, so an exception anywhere leaves the running
 * game as it was. Apart from loadGame, only move changes the state; the lookup helpers scan the
 * collections on every call, and the getters turn the state into strings and arrays.
 */
package pt.valvavio.lp2.thenightofthelivingdeisi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Humans (team 20, "Os Vivos") and zombies (team 10) take turns moving one creature one square in
 * any of the 8 directions. Day and night alternate every two turns, starting by day. A human on
 * equipment picks it up (dropping what it held); a zombie on equipment destroys it. A zombie on a
 * human turns it into a zombie, unless the human holds equipment. A human holding a weapon (any
 * equipment but the wooden shield) destroys a zombie by moving onto it. A human on the door
 * ("SH") enters the safe haven and leaves the board. The game ends when no human or no zombie is
 * left on the board.
 *
 * File (saveGame writes what loadGame reads), one item a line:
 * "rows cols" (both at least 1), "currentTeamId turns", then "H:id:kind:name:x:y[:equipmentType]"
 * (Z for a zombie; x and y -1 while in the safe haven), "E:id:type:x:y" and "SH:x:y" (a door).
 */
public class GameManager {

    /**
     * Team ids, also the only values accepted as the first number of the file's second line.
     */
    static final int HUMANS = 20;
    static final int ZOMBIES = 10;
    /**
     * Creature kinds loadGame accepts; any other kind rejects the line.
     */
    private static final String[] KINDS = {"Criança", "Adulto", "Idoso", "Cão", "Vampiro"};
    private static final String[] EQUIPMENT_NAMES = {"Escudo de madeira", "Espada samurai", "Pistola", "Lixívia"};

    private static class Creature {
        int id;
        String kind;
        String name;
        boolean human;
        int x;
        int y;
        /**
         * -1 means nothing held; otherwise the type of the single item held.
         */
        int equipment = -1;
    }

    private int rows;
    private int cols;
    private int currentTeam = HUMANS;
    private int turns;
    private List<Creature> creatures = new ArrayList<>();
    private Map<Integer, int[]> equipments = new LinkedHashMap<>(); // id -> {type, x, y}
    private List<int[]> doors = new ArrayList<>();

    public HashMap<String, String> customizeBoard() {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", "The Night of the Living DEISI - LP2");
        map.put("imageBackgroundDay", "imageDay.png");
        map.put("imageBackgroundNight", "imageNight.png");
        return map;
    }

    public void loadGame(File file) throws InvalidFileException, FileNotFoundException {
        GameManager read = new GameManager();
        // lineNr counts blank lines too, so the size and team rules apply to the first two
        // physical lines, blank or not.
        int lineNr = 0;
        try (Scanner in = new Scanner(file, "UTF-8")) {
            while (in.hasNextLine()) {
                String line = in.nextLine().trim();
                lineNr++;
                if (line.isEmpty()) {
                    continue;
                }
                String[] f = line.split(lineNr <= 2 ? " +" : ":");
                // Both sizes must be at least 1; a non-number throws NumberFormatException, caught
                // below and reported as this line.
                if (lineNr == 1 && f.length == 2 && Integer.parseInt(f[0]) > 0 && Integer.parseInt(f[1]) > 0) {
                    read.rows = Integer.parseInt(f[0]);
                    read.cols = Integer.parseInt(f[1]);
                } else if (lineNr == 2 && f.length == 2 && (f[0].equals("10") || f[0].equals("20"))) {
                    read.currentTeam = Integer.parseInt(f[0]);
                    read.turns = Integer.parseInt(f[1]);
                } else if ((f[0].equals("H") || f[0].equals("Z")) && (f.length == 6 || f.length == 7)
                        && List.of(KINDS).contains(f[2])) {
                    Creature c = new Creature();
                    c.id = Integer.parseInt(f[1]);
                    c.kind = f[2];
                    c.name = f[3];
                    c.human = f[0].equals("H");
                    c.x = Integer.parseInt(f[4]);
                    c.y = Integer.parseInt(f[5]);
                    c.equipment = f.length == 7 ? Integer.parseInt(f[6]) : -1;
                    // Off-board positions are refused, except exactly (-1, -1) for a human in the
                    // safe haven; a zombie there is refused.
                    if (!read.onBoard(c.x, c.y) && !(c.human && c.x == -1 && c.y == -1)) {
                        throw new InvalidFileException(lineNr);
                    }
                    read.creatures.add(c);
                } else if (f[0].equals("E") && f.length == 5 && f[2].matches("[0-3]")
                        && read.onBoard(Integer.parseInt(f[3]), Integer.parseInt(f[4]))) {
                    // Keyed by id, so a later line with the same id replaces the earlier one.
                    read.equipments.put(Integer.parseInt(f[1]),
                            new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])});
                } else if (f[0].equals("SH") && f.length == 3
                        && read.onBoard(Integer.parseInt(f[1]), Integer.parseInt(f[2]))) {
                    read.doors.add(new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2])});
                } else {
                    throw new InvalidFileException(lineNr);
                }
            }
        } catch (NumberFormatException e) {
            throw new InvalidFileException(lineNr);
        }
        // A too-short file names the first missing line: an empty file gives 1, a file of one line
        // gives 2.
        if (lineNr < 2) {
            throw new InvalidFileException(lineNr + 1);
        }
        rows = read.rows;
        cols = read.cols;
        currentTeam = read.currentTeam;
        turns = read.turns;
        creatures = read.creatures;
        equipments = read.equipments;
        doors = read.doors;
    }

    public void saveGame(File file) throws IOException {
        // PrintWriter creates or empties the file; creatures, equipment and doors are written in
        // the order they are held, so a reload keeps that order.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println(rows + " " + cols);
            out.println(currentTeam + " " + turns);
            for (Creature c : creatures) {
                // The seventh field appears only when something is held, matching the -1 default
                // on reading.
                out.println((c.human ? "H" : "Z") + ":" + c.id + ":" + c.kind + ":" + c.name + ":" + c.x + ":" + c.y
                        + (c.equipment >= 0 ? ":" + c.equipment : ""));
            }
            for (Map.Entry<Integer, int[]> e : equipments.entrySet()) {
                int[] v = e.getValue();
                out.println("E:" + e.getKey() + ":" + v[0] + ":" + v[1] + ":" + v[2]);
            }
            for (int[] d : doors) {
                out.println("SH:" + d[0] + ":" + d[1]);
            }
        }
    }

    public int[] getWorldSize() {
        // Rows come first here, while positions elsewhere are x = column, y = row.
        return new int[]{rows, cols};
    }

    public String getSquareInfo(int x, int y) {
        // A creature hides any equipment or door on the same square, and equipment hides a door;
        // an empty square gives null.
        Creature c = creatureAt(x, y);
        if (c != null) {
            return (c.human ? "H:" : "Z:") + c.id;
        }
        Integer e = equipmentAt(x, y);
        if (e != null) {
            return "E:" + e;
        }
        return doorAt(x, y) ? "SH" : null;
    }

    public String[] getCreatureInfo(int id) {
        // id must belong to a loaded creature; otherwise creature returns null and the field
        // access throws NullPointerException.
        Creature c = creature(id);
        return new String[]{"" + c.id, c.kind, c.human ? "Humano" : "Zombie", c.name, "" + c.x, "" + c.y, null};
    }

    public String getCreatureInfoAsString(int id) {
        Creature c = creature(id);
        // A creature in the safe haven is recognised by x alone being -1.
        return c.id + " | " + c.kind + " | " + (c.human ? "Os Vivos" : "Os Outros") + " | " + c.name
                + (c.x == -1 ? " @ Safe Haven" : " @ (" + c.x + ", " + c.y + ")");
    }

    public String[] getEquipmentInfo(int id) {
        int[] e = equipments.get(id);
        return new String[]{"" + id, "" + e[0], "" + e[1], "" + e[2], null};
    }

    public String getEquipmentInfoAsString(int id) {
        int[] e = equipments.get(id);
        // Types 0 to 3 are all loadGame accepts, so the name lookup stays in range.
        return id + " | " + EQUIPMENT_NAMES[e[0]] + " @ (" + e[1] + ", " + e[2] + ")";
    }

    public boolean hasEquipment(int creatureId, int equipmentTypeId) {
        // Compares the single held type, so asking for -1 is true when nothing is held.
        return creature(creatureId).equipment == equipmentTypeId;
    }

    public boolean move(int xO, int yO, int xD, int yD) {
        Creature c = creatureAt(xO, yO);
        // The mover must belong to currentTeam (a human when it is HUMANS) and the target must be
        // an on-board neighbour, not the origin square.
        if (c == null || c.human != (currentTeam == HUMANS) || !onBoard(xD, yD)
                || Math.abs(xD - xO) > 1 || Math.abs(yD - yO) > 1 || (xD == xO && yD == yO)) {
            return false;
        }
        Creature other = creatureAt(xD, yD);
        Integer equipment = equipmentAt(xD, yD);
        // Every refusal below returns before turns and currentTeam change, so the same team stays
        // to play.
        if (other != null) {
            if (other.human == c.human) {
                return false;
            }
            // -1 (nothing) and 0 (wooden shield) both fall under <= 0 below; otherwise the zombie
            // is removed and the human takes its square.
            if (c.human) {
                // only a weapon (not the wooden shield) destroys a zombie
                if (c.equipment <= 0) {
                    return false;
                }
                creatures.remove(other);
                c.x = xD;
                c.y = yD;
            } else {
                // a human holding equipment defends itself; otherwise it is turned
                if (other.equipment >= 0) {
                    return false;
                }
                // The zombie stays where it is; the human becomes a zombie on its own square,
                // keeping its id, kind and name.
                other.human = false;
            }
        } else if (doorAt(xD, yD)) {
            if (!c.human) {
                return false;
            }
            // The human leaves through the door and -1, -1 marks the safe haven; any equipment on
            // the door square stays on the board.
            c.x = -1;
            c.y = -1;
        } else {
            if (equipment != null) {
                if (c.human) {
                    // Overwrites the held type, so an item held before is gone from the game.
                    c.equipment = equipments.get(equipment)[0];
                }
                // A zombie stepping here also removes the equipment from the board.
                equipments.remove(equipment);
            }
            c.x = xD;
            c.y = yD;
        }
        turns++;
        currentTeam = currentTeam == HUMANS ? ZOMBIES : HUMANS;
        return true;
    }

    public int getCurrentTeamId() {
        return currentTeam;
    }

    public boolean isDay() {
        // Integer division pairs turns: 0 and 1 are day, 2 and 3 night, 4 and 5 day again.
        return turns / 2 % 2 == 0;
    }

    public boolean gameIsOver() {
        boolean humans = false;
        boolean zombies = false;
        for (Creature c : creatures) {
            // Creatures in the safe haven are ignored, so a game whose last humans reached the
            // haven is over.
            if (c.x != -1) {
                humans |= c.human;
                zombies |= !c.human;
            }
        }
        return !humans || !zombies;
    }

    public List<String> getSurvivors() {
        List<String> result = new ArrayList<>();
        result.add("Nr. de turnos terminados: " + turns);
        result.add("");
        result.add("OS VIVOS");
        for (Creature c : creatures) {
            if (c.human) {
                result.add(c.id + " " + c.name);
            }
        }
        result.add("");
        result.add("OS OUTROS");
        for (Creature c : creatures) {
            if (!c.human) {
                result.add(c.id + " " + c.name);
            }
        }
        return result;
    }

    public List<Integer> getIdsInSafeHaven() {
        List<Integer> ids = new ArrayList<>();
        for (Creature c : creatures) {
            if (c.x == -1) {
                ids.add(c.id);
            }
        }
        return ids;
    }

    public JPanel getCreditsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(new JLabel("The Night of the Living DEISI"));
        panel.add(new JLabel("Linguagens de Programação II"));
        panel.add(new JLabel("Simulador gráfico: Swing"));
        return panel;
    }

    private boolean onBoard(int x, int y) {
        return x >= 0 && x < cols && y >= 0 && y < rows;
    }

    private Creature creature(int id) {
        for (Creature c : creatures) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private Creature creatureAt(int x, int y) {
        for (Creature c : creatures) {
            if (c.x == x && c.y == y) {
                return c;
            }
        }
        return null;
    }

    private Integer equipmentAt(int x, int y) {
        for (Map.Entry<Integer, int[]> e : equipments.entrySet()) {
            if (e.getValue()[1] == x && e.getValue()[2] == y) {
                return e.getKey();
            }
        }
        return null;
    }

    private boolean doorAt(int x, int y) {
        for (int[] d : doors) {
            if (d[0] == x && d[1] == y) {
                return true;
            }
        }
        return false;
    }
}
