package pt.valvavio.lp2.guiSimulator;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Desenha o texto da label rodado 90 graus: no sentido dos ponteiros do relógio (clockwise) ou no
 * sentido contrário.
 */
public class VerticalLabelUI extends BasicLabelUI {

    private final boolean clockwise;

    public VerticalLabelUI(boolean clockwise) {
        this.clockwise = clockwise;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        return new Dimension(d.height, d.width);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        String text = ((JLabel) c).getText();
        Graphics2D g2 = (Graphics2D) g.create();
        if (clockwise) {
            g2.translate(c.getWidth(), 0);
            g2.rotate(Math.PI / 2);
        } else {
            g2.translate(0, c.getHeight());
            g2.rotate(-Math.PI / 2);
        }
        g2.setFont(c.getFont());
        g2.setColor(c.getForeground());
        FontMetrics fm = g2.getFontMetrics();
        // Depois de rodar, a largura do texto corre ao longo da altura da label
        g2.drawString(text, (c.getHeight() - fm.stringWidth(text)) / 2,
                (c.getWidth() + fm.getAscent() - fm.getDescent()) / 2);
        g2.dispose();
    }
}
