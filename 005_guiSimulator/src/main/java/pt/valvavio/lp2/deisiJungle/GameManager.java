package pt.valvavio.lp2.deisiJungle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * DEISI Jungle without foods: 2 to 4 animals race from square 1 to the last square. Moving n
 * squares costs n energy; a player who cannot move rests on the spot and gets back the initial
 * energy. Every call of moveCurrentPlayer ends the turn. The first to reach the last square wins.
 */
public class GameManager {

    // id, name, image
    private static final String[][] SPECIES = {
            {"E", "Elefante", "elephant.png"},
            {"L", "Leão", "lion.png"},
            {"T", "Tartaruga", "turtle.png"},
            {"P", "Pássaro", "bird.png"},
            {"Z", "Tarzan", "tarzan.png"},
    };

    private static class Player {
        int id;
        String name;
        String speciesId;
        int energy;
        int position = 1;
    }

    private int size;
    private int initialEnergy;
    private final List<Player> players = new ArrayList<>();
    private int current;
    private Player winner;

    public String[][] getSpecies() {
        return SPECIES;
    }

    /**
     * Players are rows [id, name, speciesId]: 2 to 4 of them, with distinct numeric ids, a name
     * and a known species. False leaves the jungle as it was.
     */
    public boolean createInitialJungle(int jungleSize, int initialEnergy, String[][] playersInfo) {
        if (playersInfo.length < 2 || playersInfo.length > 4) {
            return false;
        }
        List<Player> newPlayers = new ArrayList<>();
        for (String[] row : playersInfo) {
            Player p = new Player();
            try {
                p.id = Integer.parseInt(row[0]);
            } catch (NumberFormatException e) {
                return false;
            }
            p.name = row[1];
            p.speciesId = row[2];
            if (newPlayers.stream().anyMatch(o -> o.id == p.id) || p.name == null || p.name.isBlank()
                    || List.of(SPECIES).stream().noneMatch(s -> s[0].equals(p.speciesId))) {
                return false;
            }
            p.energy = initialEnergy;
            newPlayers.add(p);
        }
        size = jungleSize;
        this.initialEnergy = initialEnergy;
        players.clear();
        players.addAll(newPlayers);
        current = 0;
        winner = null;
        return true;
    }

    private static String[] info(Player p) {
        return new String[]{"" + p.id, p.name, p.speciesId, "" + p.energy};
    }

    /**
     * [id, name, speciesId, energy].
     */
    public String[] getCurrentPlayerInfo() {
        return info(players.get(current));
    }

    public String[][] getPlayersInfo() {
        return players.stream().map(GameManager::info).toArray(String[][]::new);
    }

    public String[] getPlayerInfo(int playerId) {
        return players.stream().filter(p -> p.id == playerId).findFirst().map(GameManager::info).orElse(null);
    }

    public int[] getPlayerIds(int squareNr) {
        return players.stream().filter(p -> p.position == squareNr).mapToInt(p -> p.id).toArray();
    }

    /**
     * [image, text]: the finish on the last square, nothing elsewhere.
     */
    public String[] getSquareInfo(int squareNr) {
        return squareNr == size ? new String[]{"finish.png", "Meta"} : new String[]{null, ""};
    }

    /**
     * Without bypassValidations, nrSquares must be 1 to 6 and at most the player's energy, or the
     * move is refused (false) and the player rests instead, back to the initial energy. With it,
     * the player moves nrSquares and the energy stops at 0. The last square stops every move.
     */
    public boolean moveCurrentPlayer(int nrSquares, boolean bypassValidations) {
        Player p = players.get(current);
        current = (current + 1) % players.size();
        if (!bypassValidations && (nrSquares < 1 || nrSquares > 6 || nrSquares > p.energy)) {
            p.energy = initialEnergy;
            return false;
        }
        p.energy = Math.max(0, p.energy - nrSquares);
        p.position = Math.min(p.position + nrSquares, size);
        if (p.position == size && winner == null) {
            winner = p;
        }
        return true;
    }

    /**
     * The winner's info, or null while nobody has reached the last square.
     */
    public String[] getWinnerInfo() {
        return winner == null ? null : info(winner);
    }

    public JPanel getAuthorsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(new JLabel("DEISI Jungle"));
        panel.add(new JLabel("Linguagens de Programação II"));
        return panel;
    }
}
