package pt.valvavio.lp2.guiSimulator;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerListModel;
import javax.swing.table.TableCellEditor;

/**
 * Editor de células com um spinner que só deixa escolher os valores dados.
 */
public class SpinnerEditor extends AbstractCellEditor implements TableCellEditor {

    private final JSpinner spinner;

    public SpinnerEditor(Integer[] values) {
        spinner = new JSpinner(new SpinnerListModel(values));
        // Cada valor escolhido fica logo na tabela, mesmo que se carregue em OK a seguir
        spinner.addChangeListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        spinner.setValue(value);
        return spinner;
    }

    @Override
    public Object getCellEditorValue() {
        return spinner.getValue();
    }
}
