/*
 * Runs a race for 2 to 4 animals over numbered squares, some of which hold food. Species and foods
 * are fixed string tables found by their id in column 0; each player keeps its species row plus a
 * changing energy and position. createInitialJungle checks the setup and installs it, and
 * moveCurrentPlayer changes energy and position, advances the shared turn index and records the
 * winner. saveGame writes this state as ';'-separated lines, and loadGame rebuilds it by going
 * through createInitialJungle again.
 */
package pt.valvavio.lp2.deisiJungle;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * DEISI Jungle: 2 to 4 animals race from square 1 to the last square. Moving n squares costs n
 * times the species' consumption; staying gains the species' rest energy. Energy stays in
 * 0..180. Landing on food adds (or takes) its energy. The first to reach the last square wins.
 */
public class GameManager {
    /**
     * Upper bound for every energy change made by staying or by eating; the lower bound is 0.
     */
    static final int MAX_ENERGY = 180;

    // id, name, image, initial energy, consumption per square, energy gained by staying, speed
    private static final String[][] SPECIES = {
            {"E", "Elefante", "elephant.png", "180", "4", "10", "1..6"},
            {"L", "Leão", "lion.png", "80", "2", "10", "4..6"},
            {"T", "Tartaruga", "turtle.png", "150", "1", "5", "1..3"},
            {"P", "Pássaro", "bird.png", "70", "4", "50", "5..6"},
            {"Z", "Tarzan", "tarzan.png", "70", "2", "20", "1..6"},
    };

    // id, name, image, energy it gives (negative: takes)
    private static final String[][] FOODS = {
            {"e", "Erva", "grass.png", "20"},
            {"a", "Água", "water.png", "15"},
            {"b", "Bananas", "bananas.png", "40"},
            {"c", "Cogumelo venenoso", "mushroom.png", "-30"},
    };

    /**
     * The species field holds the shared SPECIES row, so consumption, rest and speed are parsed
     * from its strings each time they are used.
     */
    private static class Player {
        int id;
        String name;
        String[] species;
        int energy;
        int position = 1;
    }

    /**
     * The number of the last square, which is both the winning square and the limit every move is
     * held to.
     */
    private int size;
    private final List<Player> players = new ArrayList<>();
    /**
     * Food rows keyed by square, so there is at most one food per square.
     */
    private final Map<Integer, String[]> foods = new HashMap<>();
    /**
     * Index into players of the one who moves next; it wraps around modulo the player count.
     */
    private int current;
    /**
     * Set when someone reaches the last square; from then on every move is refused.
     */
    private Player winner;

    public String[][] getSpecies() {
        return SPECIES;
    }

    public String[][] getFoodTypes() {
        return FOODS;
    }

    /**
     * Linear search on the id column; answers null for an unknown id, which the callers turn into
     * an exception.
     */
    private static String[] find(String[][] table, String id) {
        for (String[] row : table) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Players are rows [id, name, speciesId]; foods are rows [foodId, position].
     */
    public void createInitialJungle(int jungleSize, String[][] playersInfo, String[][] foodsInfo)
            throws InvalidInitialJungleException {
        // The player count is checked before any row is read.
        if (playersInfo.length < 2 || playersInfo.length > 4) {
            throw new InvalidInitialJungleException("O número de jogadores tem de ser entre 2 e 4");
        }
        // Everything is built into new collections, and the fields are only replaced after every
        // row passes, so a thrown exception leaves the previous game in place.
        List<Player> newPlayers = new ArrayList<>();
        for (String[] row : playersInfo) {
            Player p = new Player();
            try {
                p.id = Integer.parseInt(row[0]);
            } catch (NumberFormatException e) {
                throw new InvalidInitialJungleException("Identificador de jogador inválido: " + row[0]);
            }
            // Ids are compared with the rows accepted so far, so the second copy of an id is the
            // one reported.
            if (newPlayers.stream().anyMatch(o -> o.id == p.id)) {
                throw new InvalidInitialJungleException("Identificador de jogador repetido: " + row[0]);
            }
            p.name = row[1];
            if (p.name == null || p.name.isBlank()) {
                throw new InvalidInitialJungleException("O jogador " + row[0] + " não tem nome");
            }
            p.species = find(SPECIES, row[2]);
            if (p.species == null) {
                throw new InvalidInitialJungleException("Espécie inválida: " + row[2]);
            }
            // Initial energy comes from the species table, e.g. 80 for "L".
            p.energy = Integer.parseInt(p.species[3]);
            newPlayers.add(p);
        }
        Map<Integer, String[]> newFoods = new HashMap<>();
        for (String[] row : foodsInfo) {
            String[] food = find(FOODS, row[0]);
            if (food == null) {
                throw new InvalidInitialJungleException("Alimento inválido: " + row[0]);
            }
            // A position that is not a number throws NumberFormatException here, not
            // InvalidInitialJungleException.
            int position = Integer.parseInt(row[1]);
            // Food may not sit on square 1 or on the last square; with size 10, only squares 2 to
            // 9 are allowed.
            if (position <= 1 || position >= jungleSize) {
                throw new InvalidInitialJungleException("Posição de alimento inválida: " + row[1]);
            }
            // A later row for the same square replaces the earlier food.
            newFoods.put(position, food);
        }
        size = jungleSize;
        players.clear();
        players.addAll(newPlayers);
        foods.clear();
        foods.putAll(newFoods);
        current = 0;
        winner = null;
    }

    /**
     * The shared row format for every player getter and for the console's PLAYER_INFO command.
     */
    private static String[] info(Player p) {
        return new String[]{"" + p.id, p.name, p.species[0], "" + p.energy, p.species[6]};
    }

    /**
     * [id, name, speciesId, energy, "min..max" squares the species moves].
     */
    public String[] getCurrentPlayerInfo() {
        return info(players.get(current));
    }

    public String[][] getPlayersInfo() {
        return players.stream().map(GameManager::info).toArray(String[][]::new);
    }

    public String[] getPlayerInfo(int playerId) {
        // Null when no player has that id.
        return players.stream().filter(p -> p.id == playerId).findFirst().map(GameManager::info).orElse(null);
    }

    /**
     * [energy spent moving n squares, energy gained by staying].
     */
    public String[] getCurrentPlayerEnergyInfo(int nrPositions) {
        String[] species = players.get(current).species;
        // The cost uses |n|; e.g. species "E" with n = -3 gives "12" (3 × 4) spent and "10" gained
        // by staying.
        return new String[]{"" + Math.abs(nrPositions) * Integer.parseInt(species[4]), species[5]};
    }

    public int[] getPlayerIds(int squareNr) {
        // An empty array when the square is empty; ids come in player order.
        return players.stream().filter(p -> p.position == squareNr).mapToInt(p -> p.id).toArray();
    }

    /**
     * [image, text]: the food's image and name, the finish on the last square, nothing elsewhere.
     */
    public String[] getSquareInfo(int squareNr) {
        // The last square is checked first and always shows the finish.
        if (squareNr == size) {
            return new String[]{"finish.png", "Meta"};
        }
        String[] food = foods.get(squareNr);
        // An empty square gives a null image and empty text, never null itself.
        return food == null ? new String[]{null, ""} : new String[]{food[2], food[1]};
    }

    /**
     * n > 0 forward, n < 0 back, 0 stays. Without bypassValidations, |n| must be within the
     * species' speed. A refused move changes nothing and keeps the turn; any other ends it.
     */
    public MovementResult moveCurrentPlayer(int nrSquares, boolean bypassValidations) {
        Player p = players.get(current);
        // Once there is a winner, every move is refused without changing the turn.
        if (winner != null) {
            return new MovementResult(MovementResultCode.INVALID_MOVEMENT, null);
        }
        String message = null;
        if (nrSquares == 0) {
            // Staying adds the rest energy up to 180, e.g. "P" goes from 70 to 120; it still
            // counts as a move and passes the turn.
            p.energy = Math.min(MAX_ENERGY, p.energy + Integer.parseInt(p.species[5]));
        } else {
            // The speed text "4..6" splits into the bounds 4 and 6.
            String[] speed = p.species[6].split("\\.\\.");
            int n = Math.abs(nrSquares);
            int destination = p.position + nrSquares;
            // A destination below square 1 is refused even with bypassValidations, which only
            // skips the speed range; e.g. a player on 2 moving -3 is refused.
            if (destination < 1 || !bypassValidations
                    && (n < Integer.parseInt(speed[0]) || n > Integer.parseInt(speed[1]))) {
                return new MovementResult(MovementResultCode.INVALID_MOVEMENT, null);
            }
            // Backward moves cost energy too, e.g. "L" moving 5 squares pays 10.
            int cost = n * Integer.parseInt(p.species[4]);
            // Not enough energy refuses the move before anything changes, so the turn stays.
            if (cost > p.energy) {
                return new MovementResult(MovementResultCode.NO_ENERGY, null);
            }
            p.energy -= cost;
            // An overshoot stops on the last square but is charged for every square asked; e.g.
            // from 8 on a board of 10, a move of 5 ends on 10 and costs 5 times the consumption.
            p.position = Math.min(destination, size);
            String[] food = foods.get(p.position);
            if (food != null) {
                int gain = Integer.parseInt(food[3]);
                // The result is clamped to 0..180: mushroom (-30) at 20 energy gives 0, and
                // bananas (+40) at 160 gives 180.
                p.energy = Math.max(0, Math.min(MAX_ENERGY, p.energy + gain));
                message = p.name + " apanhou " + food[1] + ": " + (gain > 0 ? "+" : "") + gain + " de energia";
            }
            // Reaching the last square records the winner; the turn still advances below.
            if (p.position == size) {
                winner = p;
            }
        }
        // Every accepted move passes the turn, whether it stays, moves or wins.
        current = (current + 1) % players.size();
        return new MovementResult(message == null ? MovementResultCode.VALID_MOVEMENT
                : MovementResultCode.CAUGHT_FOOD, message);
    }

    /**
     * The winner's info, or null while nobody has reached the last square.
     */
    public String[] getWinnerInfo() {
        return winner == null ? null : info(winner);
    }

    /**
     * One line per player, furthest first: "#rank name, species, square, energy".
     */
    public List<String> getGameResults() {
        List<Player> sorted = new ArrayList<>(players);
        // The negated keys sort by position and then by energy, both highest first; List.sort is
        // stable, so full ties keep player order.
        sorted.sort(Comparator.comparingInt((Player p) -> -p.position).thenComparingInt(p -> -p.energy));
        List<String> results = new ArrayList<>();
        for (int i = 0; i < sorted.size(); i++) {
            Player p = sorted.get(i);
            // E.g. "#1 Ana, Leão, casa 10, energia 40".
            results.add("#" + (i + 1) + " " + p.name + ", " + p.species[1] + ", casa " + p.position
                    + ", energia " + p.energy);
        }
        return results;
    }

    public JPanel getAuthorsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(new JLabel("DEISI Jungle"));
        panel.add(new JLabel("Linguagens de Programação II"));
        return panel;
    }

    /**
     * Lines: "size;current player index", then "P;id;name;speciesId;energy;position" per player and
     * "F;foodId;position" per food.
     */
    public boolean saveGame(File file) {
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            // The turn index is saved so a load gives the move back to the same player.
            out.println(size + ";" + current);
            for (Player p : players) {
                out.println("P;" + p.id + ";" + p.name + ";" + p.species[0] + ";" + p.energy + ";" + p.position);
            }
            // Food lines follow the map's iteration order, not board order.
            for (Map.Entry<Integer, String[]> food : foods.entrySet()) {
                out.println("F;" + food.getValue()[0] + ";" + food.getKey());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false for a missing or empty file, an unknown line kind, short rows, bad numbers or
     * a setup createInitialJungle rejects. Energy and position are parsed before the game is
     * touched, so none of these failures leaves a half-loaded game.
     */
    public boolean loadGame(File file) {
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            String[] head = lines.get(0).split(";");
            int turn = Integer.parseInt(head[1]);
            List<String[]> playerRows = new ArrayList<>();
            List<String[]> foodRows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                String[] parts = line.split(";");
                if (parts[0].equals("P")) {
                    // Energy and position go through parseInt here, before anything changes, so a
                    // bad value fails early; later lookups of them cannot fail.
                    playerRows.add(new String[]{parts[1], parts[2], parts[3],
                            "" + Integer.parseInt(parts[4]), "" + Integer.parseInt(parts[5])});
                } else if (parts[0].equals("F")) {
                    foodRows.add(new String[]{parts[1], parts[2]});
                } else {
                    return false;
                }
            }
            // Going through createInitialJungle applies the same player, species and food checks.
            // It ignores the two extra columns and resets energy and position to the defaults,
            // which the loop below overwrites.
            createInitialJungle(Integer.parseInt(head[0]), playerRows.toArray(String[][]::new),
                    foodRows.toArray(String[][]::new));
            // createInitialJungle keeps the row order, so index i names the same player in both
            // lists.
            for (int i = 0; i < players.size(); i++) {
                players.get(i).energy = Integer.parseInt(playerRows.get(i)[3]);
                players.get(i).position = Integer.parseInt(playerRows.get(i)[4]);
                // The winner is recovered from the positions, since it is not saved.
                if (players.get(i).position == size) {
                    winner = players.get(i);
                }
            }
            current = turn;
            return true;
        } catch (IOException | RuntimeException | InvalidInitialJungleException e) {
            return false;
        }
    }
}
