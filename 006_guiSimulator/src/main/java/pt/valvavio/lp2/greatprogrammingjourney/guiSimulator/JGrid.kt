package pt.valvavio.lp2.greatprogrammingjourney.guiSimulator

import java.awt.Color
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.image.BufferedImage

import javax.swing.BorderFactory
import javax.swing.Icon
import javax.swing.ImageIcon
import javax.swing.JPanel

public val BLANK_ICON: Icon = getIcon("blank.png")!!
public val BLANK_ICONS: Array<Icon> = arrayOf(BLANK_ICON, BLANK_ICON, BLANK_ICON, BLANK_ICON)
public val DEFAULT_ICON: Icon = getIcon("blank.png")!!

// Cria um ícone transparente com as mesmas dimensões de blank.png
fun createTransparentIcon(): Icon {
    val base = getIcon("blank.png") as ImageIcon
    val width = base.iconWidth
    val height = base.iconHeight

    // A new ARGB image starts with every pixel fully transparent. Only the size of blank.png is
    // kept, not its pixels.
    val transparentImg = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)

    return ImageIcon(transparentImg)
}

/**
 * The board: a snake path like the DEISI Great Game's JGrid, numbered from 1, holding at most
 * worldSize cells. Colours, number size and spacing come from the customization map.
 */
class JGrid(
    rows: Int,
    cols: Int,
    customization: Map<String, String>,
    worldSize: Int
): JPanel() {
    lateinit var cells: Array<JLabelWithPosition?>
    var numPositions = 0

    init {
        val spacing = customization["cellSpacing"]!!.toInt()
        background = Color.decode(customization["gridBackgroundColor"])
        layout = GridBagLayout()
        border = BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing)

        val grid = JPanel(GridBagLayout())
        grid.isOpaque = false
        val gbc = GridBagConstraints()
        gbc.insets = Insets(spacing, spacing, 0, 0)
        cells = arrayOfNulls(rows * cols)
        var position = 0
        for (row in 0 until rows) {
            gbc.gridy = row
            // Even rows run left to right (0, 4, 8) or right to left (2, 6); odd rows hold the one
            // cell that links them, at the right edge (1, 5) or at the left (3, 7).
            val range = when {
                row % 4 == 0 -> 0 until cols
                row % 2 == 0 -> cols - 1 downTo 0
                row % 4 == 1 -> cols - 1..cols - 1
                else -> 0..0
            }
            for (col in range) {
                if (position == worldSize) break
                gbc.gridx = col
                cells[position] = JLabelWithPosition(MergedIcon(createTransparentIcon(), null), position + 1,
                    Color.decode(customization["slotNumberColor"]), customization["slotNumberFontSize"]!!.toFloat(),
                    Color.decode(customization["slotBackgroundColor"]))
                grid.add(cells[position]!!, gbc)
                position++
            }
        }
        add(grid)
        // As in the DEISI Great Game's JGrid, the last position is not counted: positions run
        // 1..numPositions+1.
        numPositions = position - 1
    }

    fun reset() {
        for (cell in cells) {
            if (cell != null) {
                cell.toolTipText = null
                (cell.icon as MergedIcon).setTopImages(null)
                (cell.icon as MergedIcon).setOverlayImage(null)
            }
        }
    }

    fun setImage(imageNames: Array<String>, position: Int, tooltip: String? = null, overlayImage: String? = null) {
        val cell = cells[position - 1]!!
        if (tooltip != null)
            cell.toolTipText = tooltip
        (cell.icon as MergedIcon).setTopImages(Array(imageNames.size) { getIcon(imageNames[it]) ?: DEFAULT_ICON })
        if (overlayImage != null)
            (cell.icon as MergedIcon).setOverlayImage(getIcon(overlayImage))
    }
}
