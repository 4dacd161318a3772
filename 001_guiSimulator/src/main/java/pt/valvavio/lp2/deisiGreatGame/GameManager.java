package pt.valvavio.lp2.deisiGreatGame;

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
 * The DEISI Great Game. Programmers start on square 1 and take turns in the order given; the first
 * to reach the last square (worldSize) wins, and so does the last one not defeated. An abyss of
 * kind k sends the programmer back k + 1 squares (never before square 1), except kind 9, which
 * defeats them; a tool is collected.
 */
public class GameManager {
    static final String[] ABYSS_TITLES = {"Erro de compilação", "Ponto e vírgula em falta",
            "NullPointerException", "Fuga de memória", "Conflito no merge", "Código duplicado",
            "Deadlock", "Prazo de entrega", "Stack Overflow", "Disco formatado"};
    static final String[] TOOL_TITLES = {"Depurador", "Testes automáticos", "Controlo de versões",
            "Documentação", "Revisão de código", "Café"};
    static final int ABYSS = 0;
    static final int DEFEAT_KIND = 9;
    static final String SAVE_HEADER = "DEISI GREAT GAME";

    private int worldSize;
    private List<Programmer> programmers = new ArrayList<>();
    // position -> {type (0 abyss, 1 tool), kind}
    private Map<Integer, int[]> squares = new HashMap<>();
    // index in programmers of the one who plays now
    private int current;
    private int turns;
    // the programmer whose move still waits for reactToAbyssOrTool
    private Programmer moved;

    public void createInitialBoard(String[][] playerInfo, int worldSize) {
        createInitialBoard(playerInfo, worldSize, new String[0][]);
    }

    // playerInfo rows: [id, name, languages, colour]; abyssesAndTools rows: [type, kind, position]
    public void createInitialBoard(String[][] playerInfo, int worldSize, String[][] abyssesAndTools) {
        this.worldSize = worldSize;
        programmers = new ArrayList<>();
        for (String[] p : playerInfo) {
            programmers.add(new Programmer(Integer.parseInt(p[0]), p[1], p[2], p[3]));
        }
        squares = new HashMap<>();
        for (String[] s : abyssesAndTools) {
            squares.put(Integer.parseInt(s[2]), new int[]{Integer.parseInt(s[0]), Integer.parseInt(s[1])});
        }
        current = 0;
        turns = 0;
        moved = null;
    }

    public List<Programmer> getProgrammers() {
        return getProgrammers(false);
    }

    public List<Programmer> getProgrammers(boolean includeDefeated) {
        List<Programmer> result = new ArrayList<>();
        for (Programmer p : programmers) {
            if (includeDefeated || !p.defeated) {
                result.add(p);
            }
        }
        return result;
    }

    // The programmers in play on the square, or null when there is none
    public List<Programmer> getProgrammers(int position) {
        List<Programmer> result = new ArrayList<>();
        for (Programmer p : getProgrammers(false)) {
            if (p.position == position) {
                result.add(p);
            }
        }
        return result.isEmpty() ? null : result;
    }

    public int getCurrentPlayerID() {
        return programmers.get(current).getId();
    }

    public String getImagePng(int position) {
        int[] square = squares.get(position);
        if (square != null) {
            return (square[0] == ABYSS ? "abyss" : "tool") + square[1] + ".png";
        }
        return position == worldSize ? "finish.png" : null;
    }

    public String getTitle(int position) {
        int[] square = squares.get(position);
        if (square != null) {
            return square[0] == ABYSS ? ABYSS_TITLES[square[1]] : TOOL_TITLES[square[1]];
        }
        return position == worldSize ? "Meta" : null;
    }

    /**
     * 1 to 6 squares forward; a negative value is a chosen dice value, moved without that check.
     * The move stops on the last square. Unless it ends the game, the turn passes to the next
     * programmer in play. A refused move (0, over 6, game over) changes nothing.
     */
    public boolean moveCurrentPlayer(int nrSquares) {
        if (nrSquares == 0 || nrSquares > 6 || gameIsOver()) {
            return false;
        }
        Programmer p = programmers.get(current);
        p.position = Math.min(p.position + Math.abs(nrSquares), worldSize);
        moved = p;
        turns++;
        if (!gameIsOver()) {
            nextPlayer();
        }
        return true;
    }

    private void nextPlayer() {
        do {
            current = (current + 1) % programmers.size();
        } while (programmers.get(current).defeated);
    }

    // Applies the square the last move reached; null when it holds nothing (or nothing moved)
    public String reactToAbyssOrTool() {
        Programmer p = moved;
        moved = null;
        int[] square = p == null ? null : squares.get(p.position);
        if (square == null) {
            return null;
        }
        int kind = square[1];
        if (square[0] != ABYSS) {
            p.tools.add(kind);
            return p.getName() + " apanhou a ferramenta " + TOOL_TITLES[kind];
        }
        if (kind == DEFEAT_KIND) {
            p.defeated = true;
            return p.getName() + " caiu em " + ABYSS_TITLES[kind] + " e foi derrotado";
        }
        p.position = Math.max(1, p.position - (kind + 1));
        return p.getName() + " caiu em " + ABYSS_TITLES[kind] + " e recua " + (kind + 1) + " casas";
    }

    public boolean gameIsOver() {
        return winner() != null;
    }

    private Programmer winner() {
        List<Programmer> inPlay = getProgrammers(false);
        for (Programmer p : inPlay) {
            if (p.position == worldSize) {
                return p;
            }
        }
        return inPlay.size() == 1 ? inPlay.get(0) : null;
    }

    // e.g. "Joshua Bloch : Sem ferramentas | Guido van Rossum : Café"
    public String getProgrammersInfo() {
        List<String> parts = new ArrayList<>();
        for (Programmer p : getProgrammers(false)) {
            parts.add(p.getName() + " : " + p.toolsText());
        }
        return String.join(" | ", parts);
    }

    public List<String> getGameResults() {
        Programmer winner = winner();
        List<String> results = new ArrayList<>(List.of("O DEISI GREAT GAME", "", "NR. DE TURNOS",
                String.valueOf(turns), "", "VENCEDOR", winner.getName(), "", "RESTANTES"));
        List<Programmer> others = new ArrayList<>(programmers);
        others.remove(winner);
        others.sort(Comparator.comparingInt((Programmer p) -> p.position).reversed());
        for (Programmer p : others) {
            results.add(p.getName() + " " + p.position);
        }
        return results;
    }

    public JPanel getAuthorsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(new JLabel("The DEISI Great Game"));
        panel.add(new JLabel("Linguagens de Programação II"));
        panel.add(new JLabel("Universidade Lusófona - DEISI"));
        return panel;
    }

    /*
     * The file: the header line, "worldSize current turns", then one line per programmer
     * (P, id, name, languages, colour, position, defeated, tool kinds comma-separated) and one
     * per square (S, type, kind, position), fields separated by tabs.
     */
    public boolean saveGame(File file) {
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            out.println(SAVE_HEADER);
            out.println(worldSize + "\t" + current + "\t" + turns);
            for (Programmer p : programmers) {
                List<String> tools = new ArrayList<>();
                for (int kind : p.tools) {
                    tools.add(String.valueOf(kind));
                }
                out.println(String.join("\t", "P", String.valueOf(p.getId()), p.getName(), p.languages,
                        p.getColor(), String.valueOf(p.position), String.valueOf(p.defeated),
                        String.join(",", tools)));
            }
            for (Map.Entry<Integer, int[]> e : squares.entrySet()) {
                out.println("S\t" + e.getValue()[0] + "\t" + e.getValue()[1] + "\t" + e.getKey());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // Replaces the game with the saved one; false (game unchanged) when the file is no saved game
    public boolean loadGame(File file) {
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            if (!lines.get(0).equals(SAVE_HEADER)) {
                return false;
            }
            String[] game = lines.get(1).split("\t");
            List<Programmer> loadedProgrammers = new ArrayList<>();
            Map<Integer, int[]> loadedSquares = new HashMap<>();
            for (String line : lines.subList(2, lines.size())) {
                String[] f = line.split("\t", -1);
                if (f[0].equals("P")) {
                    Programmer p = new Programmer(Integer.parseInt(f[1]), f[2], f[3], f[4]);
                    p.position = Integer.parseInt(f[5]);
                    p.defeated = Boolean.parseBoolean(f[6]);
                    for (String kind : f[7].split(",")) {
                        if (!kind.isEmpty()) {
                            p.tools.add(Integer.parseInt(kind));
                        }
                    }
                    loadedProgrammers.add(p);
                } else {
                    loadedSquares.put(Integer.parseInt(f[3]),
                            new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2])});
                }
            }
            int loadedCurrent = Integer.parseInt(game[1]);
            worldSize = Integer.parseInt(game[0]);
            current = loadedCurrent;
            turns = Integer.parseInt(game[2]);
            programmers = loadedProgrammers;
            squares = loadedSquares;
            moved = null;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
