package pt.valvavio.lp2.guiSimulator;

/*

Esta classe corresponde a um tesouro por omissao.
Tem sempre o mesmo aspeto

 */

public class DefaultTreasure {
    int id;
    String type;

    DefaultTreasure(int id, String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * The image is the same for every id and type.
     */
    String getImagePNG() {
        return "treasure.png";
    }

}
