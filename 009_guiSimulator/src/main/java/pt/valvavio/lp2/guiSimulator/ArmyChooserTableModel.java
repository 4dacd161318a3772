package pt.valvavio.lp2.guiSimulator;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

/**
 * Modelo da tabela de escolha do exército: a coluna 0 mostra ícones e só a quantidade (coluna 4)
 * é editável.
 */
public class ArmyChooserTableModel extends DefaultTableModel {

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Icon.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 4;
    }
}
