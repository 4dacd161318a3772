/*
 * Draws a rows-by-cols board of clickable image cells, optionally framed by zero-based row and
 * column numbers, and sends each click's cell coordinates to the shared CurrentMove. The
 * constructor lays out the number labels and then calls gridImpl, which builds the cells and fills
 * the cells array. reset and setImage then change what each cell's MergedIcon shows, looking cells
 * up through idx.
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

public class JGrid extends JPanel {

  private static final Font DEFAULT_FONT = new Font("Arial", Font.BOLD, 12);
  private static final Color DEFAULT_COLOR = Color.LIGHT_GRAY;
  /**
   * Loaded once when the class is initialised; besides being the empty-cell background, its height
   * sizes the number labels.
   */
  private static final Icon BLANK_ICON = AppLauncher.getIcon("blank.png");
  /**
   * Shown by setImage when it is given no image name.
   */
  private static final Icon DEFAULT_ICON = AppLauncher.getIcon("unknown-piece.png");

  private int rows;
  private int cols;
  /**
   * One label per board square, in row-major order at index col + row * cols; for example, on an
   * 8-column board (3,2) is at 19.
   */
  private JLabelWithPosition[] cells;

  public JGrid(int rows, int cols, boolean withLabels) {
    this.rows = rows;
    this.cols = cols;

    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));

    // The contents panel
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.ipadx = 1;
    gbc.ipady = 1;

    // Row labels
    if (withLabels) {
      // Number labels take grid column 0 and row 0, so board row r sits at gridy r+1 and shows r:
      // loop value 1 shows "0".
      for (int row = 1; row < rows + 1; row++) {
        gbc.gridx = 0;
        gbc.gridy = row;
        JLabel l = new JLabel(""+(row - 1), SwingConstants.CENTER);
        l.setFont(DEFAULT_FONT);
        l.setForeground(Color.WHITE);
        // Height matches a cell icon and width gets 10 extra pixels, so each row label lines up
        // with one board row.
        l.setPreferredSize(new Dimension((int)(l.getPreferredSize().getWidth() + 10), BLANK_ICON.getIconHeight()));
        add(l, gbc);
      }
      // Col labels
      for (int col = 1; col < cols + 1; col++) {
        gbc.gridx = col;
        gbc.gridy = 0;
        JLabel l = new JLabel(""+(col - 1), SwingConstants.CENTER);
        l.setFont(DEFAULT_FONT);
        l.setForeground(Color.WHITE);
        // Width is taken from the blank icon's height and height from the text width plus 10.
        l.setPreferredSize(new Dimension(BLANK_ICON.getIconHeight(), (int)(l.getPreferredSize().getWidth() + 10)));
        add(l, gbc);
      }
    }

    // The real grid (nested panel on row=1, col=1)
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridwidth = cols;
    gbc.gridheight = rows;
    // The nested board spans cols columns and rows rows from (1,1), so each number label lines up
    // with one square.
    add(gridImpl(rows, cols), gbc);
  }

  /** Some helper methods just for this panel **/
  private JPanel gridImpl(int rows, int cols) {
    JPanel grid = new JPanel();
    grid.setLayout(new GridBagLayout());
    grid.setBorder(BorderFactory.createEmptyBorder());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(1, 1, 0, 0); // To draw initial separator as a border
    gbc.fill = GridBagConstraints.BOTH;
    gbc.ipadx = 0;
    gbc.ipady = 0;
    // Allocated here, so cells exists only once the constructor has run gridImpl.
    cells = new JLabelWithPosition[rows * cols];

    /** Para cada linha do tabuleiro (row) */
    for (int row = 0; row < rows; row++) {
      gbc.gridy = row;

      /** Para cada coluna do tabuleiro (col) */
      for (int col = 0; col < cols; col++) {
        gbc.gridx = col;

        // Adicionar SEMPRE por cima do fundo do tabuleiro (BLANK)
        JLabelWithPosition l = new JLabelWithPosition( new MergedIcon(BLANK_ICON, null), col, row);

        // Esta classe efectivamente comporta-se como um Listener deste Label a uma acção concreta
        // o método mousePressed() será chamado sempre que se clicar neste label
        l.addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            try {
              JLabelWithPosition l = (JLabelWithPosition)e.getSource();
              // The first click sets the origin and the second the destination. A third click
              // before reset makes clickedOn throw, which is shown below as an error dialog.
              CurrentMove.getInstance().clickedOn(l.getPosX(), l.getPosY());
            } catch (IllegalArgumentException ex) {
              String output = "A jogada ja se encontra definida.\n";
              output += "Para executar a jogada, carregue em Mover.\n";
              output += "Para escolher uma jogada diferente, carregue primeiro em Limpar.";
              JOptionPane.showMessageDialog(grid, output, "Erro", JOptionPane.ERROR_MESSAGE);
            }
          }
        });

        // Stored at its row-major index so setImage can find the label by board position.
        cells[idx(col, row)] = l;
        grid.add(l, gbc);
      }
    }
    return grid;
  }

  private int idx(int col, int row) {
    // Expects 0 <= col < cols and 0 <= row < rows; only setImage checks this.
    return col + row * cols;
  }

  /** API methods **/
  public void reset() {
    // Clears tooltips and returns each cell to the blank image with no overlay. The labels and
    // their click listeners are kept.
    for (JLabelWithPosition l : cells) {
      l.setToolTipText(null);
      ((MergedIcon)l.getIcon()).setTopImages(new Icon[]{BLANK_ICON});
      ((MergedIcon)l.getIcon()).setOverlayImage(null);
    }
  }

  public void setImage(String imageName, int x, int y, String tooltip) {
    // Passes no overlay, so any overlay already on the cell stays as it is.
    setImage(imageName, x, y, tooltip, null);
  }

  public void setImage(String imageName, int col, int row, String tooltip, String overlayImage) {
    // Rejected before indexing: for example, col == cols would otherwise land on the next row's
    // first cell.
    if (col < 0 || col >= cols || row < 0 || row >= rows) {
      throw new IllegalArgumentException("posicao inválida: " + col + ", " + row);
    }
    // A name that fails to load gives a null icon rather than the default.
    Icon icon = imageName == null ? DEFAULT_ICON : AppLauncher.getIcon(imageName);
    JLabelWithPosition cell = cells[idx(col, row)];
    // A null tooltip keeps the previous text instead of clearing it.
    if (tooltip != null) {
      cell.setToolTipText(tooltip);
    }
    ( (MergedIcon)cell.getIcon()).setTopImages(new Icon[]{icon});
    if (overlayImage != null) {
      ( (MergedIcon)cell.getIcon()).setOverlayImage(AppLauncher.getIcon(overlayImage));
    }

  }
}
