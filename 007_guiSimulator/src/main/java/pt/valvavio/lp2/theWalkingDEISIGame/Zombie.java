/*
 * Holds one zombie's id and square; TWDGameManager moves it by setting x and y directly.
 */
package pt.valvavio.lp2.theWalkingDEISIGame;

public class Zombie {
    int id, x, y;

    Zombie(int id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public String getImagePNG() {
        return "zombie.png";
    }
}
