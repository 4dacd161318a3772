/*
 * Builds a Swing panel showing a rows-by-cols board of clickable image cells, with optional
 * numeric headers along the left and top. The constructor lays out the headers, then adds the cell
 * panel from gridImpl, which stores each cell in a flat array addressed through idx. Each cell
 * click forwards its column and row to the shared CurrentMove, so move selection flows from here
 * to that model's observers. Callers draw with setImage and clear with reset, both of which change
 * the cell's MergedIcon in place rather than replacing it.
 */
package pt.valvavio.lp2.guiSimulator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pt.valvavio.lp2.deisiJungle.guiSimulator.MergedIcon;

/**
 * Represents a Grid of JLabels
 */
public class JGrid extends JPanel {
    private static final Font DEFAULT_FONT = new Font("Arial", Font.BOLD, 12);
    private static final Color DEFAULT_COLOR = Color.LIGHT_GRAY;

    private static final Icon BLANK_ICON = AppLauncher.getIcon("blank.png");
    private static final Icon DEFAULT_ICON = AppLauncher.getIcon("unknown-piece.png");

    private static final Icon DEFAULT_HUMAN_ICON = AppLauncher.getIcon("human.png");
    private static final Icon DEFAULT_ZOMBIE_ICON = AppLauncher.getIcon("zombie.png");
    private static final Icon DEFAULT_EQUIPMENT_ICON = AppLauncher.getIcon("equipment.png");


    private int rows, cols;
    /**
     * Row-major storage of every cell; filled by gridImpl and read only through idx.
     */
    private JLabelWithPosition[] cells;

    /**
     * Initializes a rows x cols grid, labels on sides optional
     */
    public JGrid (int rows, int cols, boolean withLabels) {
        this.rows = rows;
        this.cols = cols;

        setBorder(BorderFactory.createEmptyBorder(0,0,5,5));
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.ipadx = 1;
        gbc.ipady = 1;

        // Initialize side labels
        if(withLabels) {
            // Headers take column 0 and row 0 of this layout, so board row r sits at gridy r+1 and
            // is labelled r; with 8 rows the labels read 0 to 7 at gridy 1 to 8.
            for (int row = 1; row < rows+1; ++row) {
                gbc.gridx = 0; gbc.gridy = row;
                JLabel l = new JLabel("" + (row - 1), SwingConstants.CENTER);
                l.setFont(DEFAULT_FONT);
                l.setForeground(DEFAULT_COLOR);
                // Height matches the blank cell icon so each row label lines up with its row; 10
                // pixels of width are added as padding.
                l.setPreferredSize( new Dimension ( (int)l.getPreferredSize().getWidth() + 10, BLANK_ICON.getIconHeight() ) );
                add(l, gbc);
            }
            for (int col = 1; col < cols+1; ++col) {
                gbc.gridx = col; gbc.gridy = 0;
                JLabel l = new JLabel("" + (col - 1), SwingConstants.CENTER);
                l.setFont(DEFAULT_FONT);
                l.setForeground(DEFAULT_COLOR);
                // The column label takes the icon height as its width so each label spans one cell
                // column.
                l.setPreferredSize( new Dimension ( BLANK_ICON.getIconHeight(), (int)l.getPreferredSize().getWidth() + 10 ) );
                add(l, gbc);
            }
        }

        // The whole cell panel fills one block starting at (1,1) and spanning every header
        // position, placing it right of and below the labels.
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.gridwidth = cols;      gbc.gridheight = rows;
        add( gridImpl(rows, cols), gbc);
    }

    /** Creates the grid cells. */
    private JPanel gridImpl(int rows, int cols) {
        JPanel grid = new JPanel();
        grid.setLayout(new GridBagLayout());
        grid.setBorder(BorderFactory.createEmptyBorder());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(1,1,0,0);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.ipadx = 0;
        gbc.ipady = 0;

        cells = new JLabelWithPosition[rows*cols];

        // For each row and col, create a gridlabel and add it
        for (int row = 0; row < rows; ++row) { gbc.gridy = row;
            for (int col = 0; col < cols; ++col) { gbc.gridx = col;

                // Each cell starts with a blank base and no overlay, and keeps its own column and
                // row so the shared listener can recover them from the event source.
                JLabelWithPosition l = new JLabelWithPosition(new MergedIcon(BLANK_ICON, null), col, row);
                l.addMouseListener( new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        try {
                            JLabelWithPosition l = (JLabelWithPosition) e.getSource();
                            CurrentMove.getInstance().clickedOn(l.getPosX(), l.getPosY());
                        } catch( IllegalArgumentException ex ) {
                            String output = "A jogada ja se encontra definida.\n";
                            output += "Para executar a jogada, carregue em Mover.\n";
                            output += "Para escolher uma jogada diferente, carregue primeiro em Limpar.";
                            JOptionPane.showMessageDialog(grid, output,
                                    "Erro", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });

                cells[idx(col,row)] = l;
                grid.add(l, gbc);
            }
        }

        return grid;
    }

    private int idx(int col, int row) { // [col,row] index
        // With 8 columns, column 3 of row 2 gives 3 + 2*8 = 19; relies on cols being set before
        // gridImpl runs.
        return col + (row * cols);
    }

    /** Replaces every grid element icon with BLANK_ICON, and removes every icon on top. */
    public void reset() {
        for(JLabelWithPosition l : cells) {
            l.setToolTipText(null);

            ((MergedIcon) l.getIcon()).setTopImages( new Icon[]{BLANK_ICON} );
            ((MergedIcon) l.getIcon()).setOverlayImage( null );
        }
    }

    /** Sets the grid element at position x,y icon to the imageName icon */
    public void setImage( String imageName, int x, int y ) {
        setImage(imageName, x, y, null, null);
    }

    /** Sets the grid element at position col,row icon to the imageName icon and sets the overlay image. If overlayImage is null,
     * no overlay image is made*/
    public void setImage( String imageName, int col, int row, String tooltip, String overlayImage ) {
        // Both coordinates are zero-based; an out-of-range position fails here before any cell
        // changes.
        if( col < 0 || col >= cols || row < 0 || row >= rows ) {
            throw new IllegalArgumentException( "posicao inválida: " + col + ", " + row );
        }

        // A null image name draws the unknown-piece icon.
        Icon icon = imageName == null ? DEFAULT_ICON : AppLauncher.getIcon(imageName);
        JLabelWithPosition cell = cells[idx(col, row)];

        // A null tooltip or overlay leaves whatever the cell already had, so redrawing a changed
        // board needs reset first to drop stale tooltips and overlays.
        if( tooltip != null )
            cell.setToolTipText( tooltip );

        ((MergedIcon) cell.getIcon()).setTopImages(new Icon[]{icon});

        if( overlayImage != null )
            ((MergedIcon) cell.getIcon()).setOverlayImage( AppLauncher.getIcon(overlayImage) );
    }

}
