/*
 * Holds one human's id, square (x, y) and the equipment types it carries; TWDGameManager reads and
 * changes these fields directly.
 */
package pt.valvavio.lp2.theWalkingDEISIGame;

import java.util.ArrayList;
import java.util.List;

public class Humano {
    int id, x, y;
    List<Integer> equipamentos = new ArrayList<>(); // tipos do equipamento apanhado

    Humano(int id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public String getImagePNG() {
        return "human.png";
    }
}
