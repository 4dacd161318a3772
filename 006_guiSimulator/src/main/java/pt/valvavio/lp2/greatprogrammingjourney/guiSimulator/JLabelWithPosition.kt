/*
 * Draws one board cell: an optional filled background, then the cell's number centred in bold,
 * then the cell's icon at the top-left corner over both, so an opaque icon hides the number.
 */
package pt.valvavio.lp2.greatprogrammingjourney.guiSimulator

import java.awt.Color
import java.awt.Font
import java.awt.Graphics

import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.SwingConstants

val LIGHTER_GRAY: Color = Color(210, 210, 210)
class JLabelWithPosition(val image: Icon, val pos: Int, val color: Color = LIGHTER_GRAY, val fontSize: Float = 26f, val backgroundColor: Color? = null, val showNumber: Boolean = true): JLabel(image) {
    // This inner label is never added to the component; it only holds the font, colour and text
    // that paintComponent reads, and it is null when showNumber is false, so no number is drawn.
    private val positionLabel = if(showNumber){JLabel(pos.toString()).apply {
        font = font.deriveFont(Font.BOLD, fontSize)
        foreground = color
        horizontalAlignment = SwingConstants.CENTER

    }} else null
    init {
        if (backgroundColor != null) {
            background = backgroundColor
            isOpaque = true
        }
    }

    // Replaces JLabel's own painting without calling super, so the text and icon are drawn only by
    // the steps below.
    override fun paintComponent(g: Graphics) {

        if (isOpaque) {
            g.color = background
            g.fillRect(0, 0, width, height)
        }

        if(positionLabel != null) {
            val fm = g.getFontMetrics(positionLabel.font)
            val stringWidth = fm.stringWidth(positionLabel.text)

            // Centra o texto na célula
            val x = (width - stringWidth) / 2
            // Baseline that centres the glyphs vertically: for height 40, ascent 20 and descent 5,
            // y = (40 + 20 - 5) / 2 = 27.
            val y = ((height + fm.ascent - fm.descent) / 2)

            // 2. Pintar o TEXTO (O número)
            g.font = positionLabel.font
            g.color = positionLabel.foreground
            g.drawString(positionLabel.text, x, y)
        }
        // 3. Pintar a IMAGEM por cima de tudo (garante que cobre o texto e o background)
        icon?.paintIcon(this, g, 0, 0)
    }
}
