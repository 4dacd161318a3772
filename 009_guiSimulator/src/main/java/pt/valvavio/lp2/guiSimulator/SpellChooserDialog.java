/*
 * Shows a modal dialog listing spell types (name, description, cost) with a Boolean select column,
 * and returns the single spell the user ticks. The constructor fills the table model from the
 * given rows and pre-ticks the row named by chosenSpell. OK checks the ticks and closes only when
 * exactly one is set; Cancel just closes. Since the dialog is modal, setVisible(true) blocks until
 * it closes, after which getSelectedSpellName gives the chosen name, or null after Cancel, because
 * each refused OK also leaves it null.
 */
package pt.valvavio.lp2.guiSimulator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class SpellChooserDialog extends JDialog {

    /**
     * Stays null until OK finds exactly one ticked row; read it only after the dialog has closed.
     */
    private String selectedSpellName = null; // Feitiço escolhido

    // Extrai uma coluna de um array bi-dimensional
    static String[] getColumn(int column, String[][] data) {
        // Each row must have at least column+1 entries. Example: {{"A","x","1"},{"B","y","2"}}
        // with column 0 gives {"A","B"}.
        String[] columnData = new String[data.length];

        for (int i=0;i < data.length;i++) {
            columnData[i] = data[i][column];
        }

        return columnData;
    }

    public SpellChooserDialog(Frame owner, String[][] spellTypes, String chosenSpell) {
        super(owner, "Escolhe o feitiço que pretendes aplicar", true);

        // Tabela com a informacao dos tipos de feitiço recebidos
        JTable table = new JTable(new SpellChooserTableModel());
        DefaultTableModel model = (DefaultTableModel) table.getModel();

        model.addColumn("Nome", getColumn(0, spellTypes));
        model.addColumn("Descrição", getColumn(1, spellTypes));
        model.addColumn("Custo", getColumn(2, spellTypes));

        // Checkboxes de seleção de feitiço escritas a 'false'
        Boolean[] checkboxes = new Boolean[spellTypes.length];
        Arrays.fill(checkboxes, Boolean.valueOf(false));

        // Marcar o feitiço actualmente aplicado
        if (chosenSpell != null) {
            // Only the first row whose name equals chosenSpell is ticked, and the comparison is
            // case-sensitive.
            for (int i=0;i < spellTypes.length;i++) {
                if (spellTypes[i][0].equals(chosenSpell)) {
                    checkboxes[i] = true;
                    break;
                }
            }
        }

        // OK reads these values back from model column 3, so the column order here must match the
        // indices used there.
        model.addColumn("Seleccionar", checkboxes);

        // Escolhe a largura das colunas
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getColumnModel().getColumn(0).setPreferredWidth(130);
        table.getColumnModel().getColumn(1).setPreferredWidth(300);
        table.getColumnModel().getColumn(2).setPreferredWidth(50);
        table.getColumnModel().getColumn(3).setPreferredWidth(70);

        // Alinhamento do texto da coluna 'Custo' ao centro
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        table.getColumnModel().getColumn(2).setCellRenderer(centerRenderer);

        // Design da tabela
        table.setRowHeight(58);
        table.setIntercellSpacing(new Dimension(10, 10));
        table.setShowGrid(true);
        table.setShowHorizontalLines(true);
        table.setRowSelectionAllowed(false);

        JScrollPane scrollPane = new JScrollPane(table);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout());

        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(e -> {

            Boolean selected = false;
            // Cleared on every press so that a name from an earlier, refused attempt does not
            // carry over.
            selectedSpellName = null;
            boolean alreadyFoundSelected = false;

            // Example: with rows 0 and 2 ticked, row 0's name is kept, then row 2 shows the error
            // and clears it.
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                selected = (Boolean) table.getModel().getValueAt(row, 3);

                // Nao permite que seleccione mais de um feitiço
                if(selected) {
                    if(alreadyFoundSelected) {
                        JOptionPane.showMessageDialog(SpellChooserDialog.this,
                                "Não pode seleccionar vários feitiços","Erro",
                                JOptionPane.ERROR_MESSAGE);
                        selectedSpellName = null;
                        break;
                    } else {
                        selectedSpellName = (String)table.getModel().getValueAt(row, 0);
                        alreadyFoundSelected = true;
                    }
                }
            }

            if(alreadyFoundSelected==false) {
                JOptionPane.showMessageDialog(SpellChooserDialog.this,
                        "Tem que seleccionar um feitiço","Erro",
                        JOptionPane.ERROR_MESSAGE);
            }

            // Both error paths leave the name null, so the dialog stays open for another try.
            if (selectedSpellName != null) {
                dispose();
            }
        });
        buttons.add(okBtn);

        JButton cancelarBtn = new JButton("Cancelar");
        cancelarBtn.addActionListener(e -> {
            dispose();
        });
        buttons.add(cancelarBtn);

        getContentPane().add(buttons, BorderLayout.SOUTH);

        setSize(560, 300);
        setResizable(false);
    }

    public String getSelectedSpellName( ){
        return selectedSpellName;
    }
}
