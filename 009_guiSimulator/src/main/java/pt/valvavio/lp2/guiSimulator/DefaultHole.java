package pt.valvavio.lp2.guiSimulator;

/*

Esta classe corresponde a uma peça por omissao.
Tem sempre o mesmo aspeto

 */

public class DefaultHole {
    int id;

    DefaultHole(int id) {
        this.id = id;
    }

    /**
     * The image is the same for every id.
     */
    String getImagePNG() {
        return "black-box.png";
    }

}
