/*
 * Defines two teams, each with a fixed numeric id (10 and 20), and converts an id back to its
 * team.
 */
package pt.valvavio.lp2.guiSimulator;

public enum Equipa {

    PRETA(10),
    BRANCA(20);

    private int id;

    public static Equipa fromId(int id) {
        for (Equipa equipa: Equipa.values()) {
            if (equipa.id == id) return equipa;
        }
        // Any id other than 10 or 20, such as 0, falls through the loop and throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("Equipa inválida: " + id);
    }

    Equipa(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
