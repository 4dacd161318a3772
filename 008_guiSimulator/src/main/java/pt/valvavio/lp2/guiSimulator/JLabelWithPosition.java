package pt.valvavio.lp2.guiSimulator;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Board cell: a label showing an icon that knows its column (x) and row (y).
 */
public class JLabelWithPosition extends JLabel {

    private final int posX;
    private final int posY;

    public JLabelWithPosition(Icon icon, int posX, int posY) {
        super(icon);
        this.posX = posX;
        this.posY = posY;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }
}
