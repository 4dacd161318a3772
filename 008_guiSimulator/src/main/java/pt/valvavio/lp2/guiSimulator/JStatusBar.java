/*
 * Bottom status strip with two white labels. setStatus sets the free text on the left, and
 * dayStatus sets a centred day/night indicator. Both labels are created once in the constructor
 * and only their text changes afterwards.
 */
package pt.valvavio.lp2.guiSimulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JStatusBar extends JPanel {

    private static final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 16);
    private static final Color DEFAULT_COLOR = Color.GRAY;

    private final JLabel statusLabel;
    private final JLabel dayStatusLabel;

    public JStatusBar() {

        // Define o espaçamento das margens de borda do painel
        setBorder(BorderFactory.createEmptyBorder(1, 8, 8, 8));

        // BorderLayout keeps the status text at the west edge while the day label fills the
        // remaining centre space.
        setLayout(new BorderLayout());

        statusLabel = new JLabel();
        statusLabel.setText("");
        statusLabel.setFont(DEFAULT_FONT);
        statusLabel.setForeground(Color.WHITE);
        add(statusLabel, BorderLayout.WEST);

        dayStatusLabel = new JLabel();
        dayStatusLabel.setForeground(Color.WHITE);
        dayStatusLabel.setFont(DEFAULT_FONT);
        dayStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(dayStatusLabel, BorderLayout.CENTER);
    }

    public void setStatus(String text) {
        statusLabel.setText(text);
    }

    public void dayStatus(boolean day) {
        // true shows a sun symbol with "dia", false a moon symbol with "noite".
        dayStatusLabel.setText(day ? "\u263C dia" : "\u263E noite");
    }
}
