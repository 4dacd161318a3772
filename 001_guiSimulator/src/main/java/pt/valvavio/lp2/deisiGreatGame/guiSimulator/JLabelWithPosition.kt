/*
 * A label that draws its icon with the position number centred on top in bold 26-point text;
 * setting pos to null hides the number.
 */
package pt.valvavio.lp2.deisiGreatGame.guiSimulator

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Font
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.SwingConstants

val LIGHTER_GRAY = Color(210, 210, 210)

class JLabelWithPosition (
    val image: Icon,
    pos: Int?,
    val color: Color = LIGHTER_GRAY
): JLabel(image) {
    private var internalLabel: JLabel

    init {
        layout = BorderLayout()
        internalLabel = JLabel(pos?.toString() ?: "")
        internalLabel.font = internalLabel.font.deriveFont(Font.BOLD, 26F)
        internalLabel.foreground = color
        internalLabel.horizontalAlignment = SwingConstants.CENTER
        add(internalLabel)
    }

    // Every assignment rewrites the inner label, so null clears the shown text.
    var pos: Int? = pos
        set(value) {
            field = value
            internalLabel.text = value?.toString() ?: ""
        }
}
