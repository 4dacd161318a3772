/*
 * Builds the board as a snaking path of numbered image cells laid out in a GridBagLayout, and lets
 * callers place icons on those cells by 1-based position. The constructor's init calls gridImpl,
 * which fills cells in path order and sets numPositions. setImage and reset then work only through
 * cells. Even rows hold full runs of cells in alternating directions, and odd rows hold a single
 * connector cell at the end where the previous run stopped.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.BorderFactory
import javax.swing.JLabel
import javax.swing.JPanel

class JGrid(rows: Int, cols: Int): JPanel() {
    lateinit var cells : Array<JLabelWithPosition?>;
    /**
     * Declared above init, so its = 0 runs first and gridImpl's value survives. Ends as the cell
     * count minus one: 46 for 5×15.
     */
    var numPositions = 0;


    fun gridImpl(rows: Int, cols: Int): JPanel {
        val grid = JPanel();
        grid.layout = GridBagLayout();
        grid.background = BACKGROUND_COLOR;
        grid.border = BorderFactory.createEmptyBorder();
        val gbc = GridBagConstraints();

        // A 1-pixel top and left inset leaves thin background lines between cells.
        gbc.insets = Insets(1, 1, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.ipadx = 0;
        gbc.ipady = 0;

        var position = 0;
        // Sized for every slot, but only path cells are filled: with 5×15, 47 of 75 are set and
        // the rest stay null.
        this.cells = arrayOfNulls(rows*cols)
        for (row in 0 until rows) {
            gbc.gridy = row;

            if (row % 2 != 0) {
                // Rows 1, 5, … follow a left-to-right row, so the connector sits in the last
                // column. Blank JLabels hold the other columns.
                if ((row - 1) % 4 == 0) {
                    for (col in 0 until cols - 1) {
                        gbc.gridx = col;
                        grid.add(JLabel(), gbc);
                    }
                    gbc.gridx = cols - 1;
                    cells[position] = JLabelWithPosition(MergedIcon(BLANK_ICON, null), position + 1);
                    grid.add(cells[position]!!, gbc);
                    position += 1;
                } else {
                    // Rows 3, 7, … follow a right-to-left row, so the connector sits in column 0.
                    gbc.gridx = 0;
                    cells[position] = JLabelWithPosition(MergedIcon(BLANK_ICON, null), position + 1);
                    grid.add(cells[position]!!, gbc);
                    position += 1;
                    for (col in 1 until cols) {
                        gbc.gridx = col;
                        grid.add(JLabel(), gbc);
                    }
                }
            } else {
                // For 5×15: row 0 is positions 1–15 left to right, row 1's connector is 16, row 2
                // runs columns 14 down to 0 as 17–31, row 3's connector is 32, and row 4 is 33–47.
                for (col in if (row % 4 == 0) 0 until cols else (cols - 1) downTo 0) {

                    gbc.gridx = col;

                    cells[position] = JLabelWithPosition(MergedIcon(BLANK_ICON, null), position + 1);

                    grid.add(cells[position]!!, gbc);
                    position += 1;
                }

            }
        }
        this.numPositions = position-1;
        return grid;
    }

    init {
        border = BorderFactory.createEmptyBorder(5, 5, 5, 5)
        background = BACKGROUND_COLOR;
        layout = GridBagLayout();
        val gbc = GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        // The inner grid occupies one centred slot of this panel's own layout.
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = cols;
        gbc.gridheight = rows;
        add(gridImpl(rows, cols), gbc);
    }

    fun reset() {
        var pos = 1;

        // Array order equals path order, so renumbering from 1 restores numbers that an overlay
        // hid. Null slots past the path are skipped.
        for (cell in cells) {
            if (cell!= null)
            {
                cell.toolTipText = null;
                cell.pos = pos++;
                (cell.icon as MergedIcon).setTopImages(BLANK_ICONS);
                (cell.icon as MergedIcon).setOverlayImage(null);
            }
        }

    }

    /**
     * Names that getIcon cannot load are shown as DEFAULT_ICON.
     */
    fun setImage(imageNames: Array<String>, position: Int, tooltip: String? = null, overlayImage: String? = null) {
        // Accepts 1 to numPositions+1, so 47 is the last cell for 5×15.
        require(position in 1..numPositions+1) { "posicao inválida: $position" }
        val label = cells[position - 1]!!;
        // A null tooltip keeps any earlier tooltip; only reset clears it.
        if (tooltip!=null) {
            label.toolTipText = tooltip;
        }
        (label.icon as MergedIcon).setTopImages(imageNames.map { getIcon(it) ?: DEFAULT_ICON }.toTypedArray());
        if (overlayImage != null)
        {
            // Hides the cell's number until reset assigns it again.
            label.pos = null;
            (label.icon as MergedIcon).setOverlayImage(getIcon(overlayImage));
        }
    }
}
