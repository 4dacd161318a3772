/*
 * Shows an image with a large bold centred number laid over it; the number follows a nullable
 * position.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Font
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.SwingConstants

class JLabelWithPosition (val image : Icon, pos : Int?, val color : Color = LIGHTER_GRAY) : JLabel(image) {

    private var internalLabel : JLabel;

    /**
     * The setter rewrites the overlaid text, and null shows nothing.
     */
    var pos : Int? = null
        set(value) {
            field = value;
            this.internalLabel.text = value?.toString() ?: "";
        }

    init {
        layout = BorderLayout();
        internalLabel = JLabel(pos?.toString() ?: "");

        val derivedFont = internalLabel.font.deriveFont(Font.BOLD, 26f)
        internalLabel.font = derivedFont;
        internalLabel.foreground = color;
        internalLabel.horizontalAlignment = SwingConstants.CENTER;
        add(internalLabel);
        // The pos initializer writes the field without calling the setter, so this line stores the
        // constructor value. It must come after internalLabel exists, because the setter writes to
        // it.
        this.pos = pos; // Lá dentro faz o resto
    }
}
