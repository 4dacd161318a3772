package pt.valvavio.lp2.guiSimulator;

import javax.swing.table.DefaultTableModel;

/**
 * Modelo da tabela de escolha do feitiço: só a coluna de seleção (3) é editável, com checkboxes.
 */
public class SpellChooserTableModel extends DefaultTableModel {

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 3 ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 3;
    }
}
