/*
 * Lays out numbered board cells along a snake-shaped path through a rows-by-cols grid. gridImpl
 * runs once from the constructor and builds the cells and numPositions. reset and setImage then
 * update those cells by position, counted from 1.
 */
package pt.valvavio.lp2.deisiGreatGame.guiSimulator

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import pt.valvavio.lp2.deisiJungle.guiSimulator.MergedIcon
import javax.swing.BorderFactory
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * A null from getIcon makes these initializers throw, so blank.png and unknownPiece.png must be on
 * the classpath under images.
 */
val BLANK_ICON: Icon = getIcon("blank.png")!!
val BLANK_ICONS: Array<Icon> = arrayOf(BLANK_ICON, BLANK_ICON, BLANK_ICON, BLANK_ICON)
val DEFAULT_ICON: Icon = getIcon("unknownPiece.png")!!

class JGrid (
    rows: Int,
    cols: Int
): JPanel() {
    /**
     * Only the first numPositions+1 of the rows*cols slots are filled, each at index position
     * minus one: 79 of 135 on a 9 by 15 grid.
     */
    lateinit var cells: Array<JLabelWithPosition?>
    var numPositions = 0

    init {
        border = BorderFactory.createEmptyBorder(5, 5, 5, 5)
        layout = GridBagLayout()

        val gbc = GridBagConstraints()
        gbc.anchor = GridBagConstraints.CENTER
        gbc.ipadx = 1
        gbc.ipady = 1
        gbc.gridx = 1
        gbc.gridy = 1
        gbc.gridwidth = cols
        gbc.gridheight = rows

        add(gridImpl(rows, cols), gbc)
    }

    fun gridImpl(rows: Int, cols: Int): JPanel {

        val grid = JPanel()
        grid.layout = GridBagLayout()
        grid.border = BorderFactory.createEmptyBorder()
        val gbc = GridBagConstraints()
        gbc.insets = Insets(1, 1, 0, 0)
        gbc.anchor = GridBagConstraints.CENTER
        gbc.ipadx = 0
        gbc.ipady = 0
        cells = arrayOfNulls(rows * cols)
        var position: Int = 0
        for (row in 0 until rows) {
            gbc.gridy = row
            // Odd rows hold one linking cell, at the right end in rows 1, 5 and 9 and at the left
            // end in rows 3 and 7; empty labels fill the other columns.
            if (row % 2 != 0) {
                if ((row - 1) % 4 == 0) {
                    for (col in 0 until cols-1) {
                        gbc.gridx = col
                        grid.add(JLabel(), gbc)
                    }
                    gbc.gridx = cols-1
                    cells[position] = JLabelWithPosition(MergedIcon(BLANK_ICON, null), position+1)
                    grid.add(cells[position]!!, gbc)
                    position++
                } else {
                    gbc.gridx = 0
                    cells[position] = JLabelWithPosition(MergedIcon(BLANK_ICON, null), position+1)
                    grid.add(cells[position]!!, gbc)
                    position++
                    for (col in 1 until cols) {
                        gbc.gridx = col
                        grid.add(JLabel(), gbc)
                    }
                }
            } else {
                // Rows 0, 4 and 8 run left to right and rows 2 and 6 run right to left. On 15
                // columns, row 0 holds 1 to 15, row 1's right cell is 16, and row 2 runs 17 to 31
                // leftwards.
                val range = if (row % 4 == 0) 0 until cols else (cols-1 downTo 0)
                for (col in range) {
                    gbc.gridx = col
                    cells[position] = JLabelWithPosition(MergedIcon(BLANK_ICON, null), position+1)
                    grid.add(cells[position]!!, gbc)
                    position++
                }
            }
        }

        // a ultima posição não existe
        this.numPositions = position-1
        return grid
    }

    /**
     * Renumbers the cells in path order, which restores numbers that an overlay hid, and clears
     * tooltips, player images and overlays.
     */
    fun reset() {
        var pos = 1
        for (cell in cells) {
            if (cell != null) {
                cell.toolTipText = null
                cell.pos = pos++
                (cell.icon as MergedIcon).setTopImages(BLANK_ICONS)
                (cell.icon as MergedIcon).setOverlayImage(null)
            }
        }
    }

    fun setImage(imageNames: Array<String>, position: Int,
                 tooltip: String?= null, overlayImage: String?= null) {
        // Accepts every filled cell, 1 to 79 on a 9 by 15 grid. A null tooltip or overlay keeps
        // the cell's current one.
        if (position !in 1..(numPositions+1)) {
            throw IllegalArgumentException("posicao inválida: $position")
        }

        val cell = cells[position-1]!!

        if (tooltip != null)
            cell.toolTipText = tooltip

        val imgs = imageNames.map { img -> getIcon(img) ?: DEFAULT_ICON }
        (cell.icon as MergedIcon).setTopImages(imgs.toTypedArray())

        if (overlayImage != null) {
            cell.pos = null
            (cell.icon as MergedIcon).setOverlayImage(getIcon(overlayImage))
        }
    }
}
