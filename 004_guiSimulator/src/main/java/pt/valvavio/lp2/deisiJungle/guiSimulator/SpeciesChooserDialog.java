package pt.valvavio.lp2.deisiJungle.guiSimulator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog where up to 4 players are given a name and a species. The game model, not this
 * dialog, decides whether the players chosen are valid.
 */
public class SpeciesChooserDialog extends JDialog {

    private static final int MAX_PLAYERS = 4;

    private String[][] players = new String[0][];

    // Each species row holds the id at 0 and the name at 1.
    public SpeciesChooserDialog(Frame owner, String[][] species) {
        super(owner, "Escolhe os jogadores", true);

        String[] names = new String[species.length];
        for (int i = 0; i < species.length; i++) {
            names[i] = species[i][1];
        }

        JPanel rows = new JPanel(new GridLayout(MAX_PLAYERS + 1, 3, 10, 5));
        rows.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        rows.add(new JLabel("Jogador"));
        rows.add(new JLabel("Nome"));
        rows.add(new JLabel("Espécie"));
        JTextField[] nameFields = new JTextField[MAX_PLAYERS];
        List<JComboBox<String>> speciesBoxes = new ArrayList<>();
        for (int i = 0; i < MAX_PLAYERS; i++) {
            rows.add(new JLabel("" + (i + 1)));
            nameFields[i] = new JTextField(15);
            rows.add(nameFields[i]);
            JComboBox<String> box = new JComboBox<>(names);
            speciesBoxes.add(box);
            rows.add(box);
        }
        getContentPane().add(rows, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout());
        JButton okBtn = new JButton("OK");
        // Only rows with a name become players: [id, name, speciesId], the id being the row number.
        okBtn.addActionListener(e -> {
            List<String[]> chosen = new ArrayList<>();
            for (int i = 0; i < MAX_PLAYERS; i++) {
                String name = nameFields[i].getText().trim();
                if (!name.isEmpty()) {
                    chosen.add(new String[]{"" + (i + 1), name,
                            species[speciesBoxes.get(i).getSelectedIndex()][0]});
                }
            }
            players = chosen.toArray(new String[0][]);
            dispose();
        });
        buttons.add(okBtn);

        JButton cancelarBtn = new JButton("Cancelar");
        // Cancel leaves no players.
        cancelarBtn.addActionListener(e -> dispose());
        buttons.add(cancelarBtn);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    public String[][] getPlayers() {
        return players;
    }
}
