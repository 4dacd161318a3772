/*
 * Draws one row of the board as a panel: a white label with the row number, followed by `length`
 * clickable cells, each showing a MergedIcon that layers a piece image under optional top images.
 * Clicking a cell that holds an element opens the spell dialog for that position and passes the
 * chosen spell to the game manager's enchant; on success it asks the frame to reset all tracks and
 * redraw the pieces. reset puts a blank white box back in every cell, and setImage then draws a
 * piece, plus a spell marker when needed, into one cell.
 */
package pt.valvavio.lp2.guiSimulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pt.valvavio.lp2.deisiJungle.guiSimulator.MergedIcon;
import pt.valvavio.lp2.fandeisiaGame.FandeisiaGameManager;

public class Track extends JPanel {

    static final Color ORANGE= new Color(255,160,31);

    /**
     * Loaded once when the class is initialised and shared by all tracks as the image for a null
     * name.
     */
    final static ImageIcon DEFAULT_PIECE_IMAGE = getIcon("unknown-piece.png");

    JLabel[] units;
    FandeisiaGameManager simulador;
    SimulatorGUIFrame guiFrame;
    int lineId;

    public Track(int length, int lineId, FandeisiaGameManager simulador, SimulatorGUIFrame guiFrame) {
        // The panel gets length+1 components (the number label plus the cells); GridLayout with a
        // nonzero row count works out the columns from the component count, so all of them stay on
        // one row.
        super(new GridLayout(1, length,0,0));
        this.simulador = simulador;
        this.guiFrame = guiFrame;

        this.lineId = lineId;

        MergedIcon image = null;

        units = new JLabel[length];

        // Imprime o numero da linha
        int labelLine = lineId;
        JLabel lineIdLabel = new JLabel(""+labelLine, JLabel.RIGHT);
        lineIdLabel.setBackground(Color.WHITE);
        lineIdLabel.setOpaque(true);
        add(lineIdLabel);

        for (int i = 0; i < length; i++) {

            // Each cell gets its own MergedIcon, because setImage changes that icon in place.
            image = new MergedIcon(getIcon("white-box.png"), null);

            JLabel unit = new JLabelWithPosition(image, i, labelLine);
            unit.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {

                    // Esta é a label onde houve um clique
                    JLabelWithPosition clickedLabel = ((JLabelWithPosition) e.getSource());

                    // Se nao houver nenhuma criatura nao faz nada
                    if(simulador.getCreatures()==null || simulador.getCreatures().isEmpty())
                        return;
                    // Se a posicao estiver vazia nao faz nada
                    if(simulador.getElementId(clickedLabel.getPosX(), clickedLabel.getPosY())==0) {
                        return;
                    }

                    // The modal dialog blocks until it closes; after Cancel the name is null and
                    // is still handed to enchant, whose result picks the message.
                    SpellChooserDialog d = new SpellChooserDialog(null,
                            simulador.getSpellTypes(),simulador.getSpell(clickedLabel.getPosX(), clickedLabel.getPosY()));

                    d.setLocationRelativeTo(null);
                    d.setVisible(true);

                    if(!simulador.enchant(clickedLabel.getPosX(), clickedLabel.getPosY(),
                            d.getSelectedSpellName()))
                    {
                        JOptionPane.showMessageDialog( null, "Não foi possível aplicar o feitiço", "Erro",
                                JOptionPane.ERROR_MESSAGE);
                    }
                    // Apenas refresca o tabuleiro se conseguiu aplicar o feitiço
                    else {
                        // All tracks are blanked before drawPieces, so the drawing starts from
                        // empty cells.
                        guiFrame.resetTracks();
                        guiFrame.drawPieces();
                    }
                }
            });

            units[i] = unit;

            JPanel unitPanel = new JPanel(new BorderLayout() );
            unitPanel.setBackground(Color.WHITE);
            unitPanel.add(unit, BorderLayout.CENTER);
            add(unitPanel);
        }
    }
    public void reset() {

        MergedIcon image = null;

        for (JLabel unit : units) {
            image = new MergedIcon(getIcon("white-box.png"), null);
            unit.setIcon( image );
        }
    }
    public void old___reset() {
        System.out.println("reset");

        String backgroundImage = null;
        ImageIcon image = null;

        for (JLabel unit : units) {
            if (backgroundImage != null)
                image = getIcon(backgroundImage);
            unit.setIcon( image );
        }
    }

    public void setImage(String imageName, boolean hasSpell, int posicaoX, int posicaoY) {
        if(posicaoX<0 || posicaoX>=units.length ||
                posicaoY<0 || posicaoY>=units.length)
        {
            // Both coordinates must lie in 0..length-1.
            throw new IllegalArgumentException("posicao inválida: " + posicaoX+", " + posicaoY +
                    ". Tem que ser >= 0 e <" + units.length);
        }

        // The cast below holds because the constructor and reset always put a MergedIcon on each
        // cell.
        ImageIcon icon = imageName == null ? DEFAULT_PIECE_IMAGE : getIcon(imageName);

        ((MergedIcon) units[posicaoY].getIcon()).setBackImage(icon);

        // Feitiço aplicado ao buraco
        if(hasSpell) {
            ((MergedIcon) units[posicaoY].getIcon()).setTopImages(new ImageIcon[]{getIcon("spell.png")});
        }
    }

    /**
     * Unlike AppLauncher.getIcon, nothing is caught here, so a failure reaches the caller, and for
     * DEFAULT_PIECE_IMAGE it reaches class initialisation.
     */
    private static ImageIcon getIcon(String iconName) {
        return new ImageIcon(AppLauncher.class.getResource("/images/" + iconName));
    }

    /**
     * Caps the maximum at the preferred size, so layouts that honour maximum sizes do not stretch
     * the row.
     */
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
