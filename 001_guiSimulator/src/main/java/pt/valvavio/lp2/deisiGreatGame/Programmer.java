/*
 * Holds one programmer of the Great Game. The id, name, languages and colour are fixed at
 * construction; position, collected tools and the defeated flag are package fields that
 * GameManager reads and changes directly. toolsText and toString turn that state into the texts
 * shown by the status bar and the console.
 */
package pt.valvavio.lp2.deisiGreatGame;

import java.util.ArrayList;
import java.util.List;

public class Programmer {
    private final int id;
    private final String name;
    // as given, ';'-separated
    final String languages;
    private final String color;
    /**
     * Every programmer starts on square 1, the first square of the board.
     */
    int position = 1;
    // kinds (0-5) of the tools collected, in the order they were collected
    final List<Integer> tools = new ArrayList<>();
    boolean defeated;

    Programmer(int id, String name, String languages, String color) {
        this.id = id;
        this.name = name;
        this.languages = languages;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    /**
     * Each kind is used as an index into GameManager.TOOL_TITLES, so it must be a valid index
     * there; titles keep collection order, e.g. kinds [5, 0] give "Café;Depurador".
     */
    String toolsText() {
        if (tools.isEmpty()) {
            return "Sem ferramentas";
        }
        List<String> titles = new ArrayList<>();
        for (int kind : tools) {
            titles.add(GameManager.TOOL_TITLES[kind]);
        }
        return String.join(";", titles);
    }

    // e.g. "1 | Joshua Bloch | 5 | Sem ferramentas | Java;C | Em Jogo"
    @Override
    public String toString() {
        return id + " | " + name + " | " + position + " | " + toolsText() + " | " + languages
                + " | " + (defeated ? "Derrotado" : "Em Jogo");
    }
}
