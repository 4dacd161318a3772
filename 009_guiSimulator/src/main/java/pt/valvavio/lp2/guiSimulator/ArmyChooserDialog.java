package pt.valvavio.lp2.guiSimulator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Modal dialog that writes the army chosen by the player into the map given by the caller.
 */
public class ArmyChooserDialog extends JDialog {

    private Map<String, Integer> quantities;

    // Extrai uma coluna de um array bi-dimensional
    static String[] getColumn(int column, String[][] data) {
        // Every row must have at least column + 1 entries. An empty data array gives an empty
        // column.
        String[] columnData = new String[data.length];

        for (int i=0;i < data.length;i++) {
            columnData[i] = data[i][column];
        }

        return columnData;
    }

    public ArmyChooserDialog(Frame owner, String[][] creatureTypes, Map<String, Integer> quantities) {
        super(owner, "Escolhe o teu exército", true);

        this.quantities = quantities;

        // Tabela com a informacao dos tipos de criatura recebidos
        JTable table = new JTable(new ArmyChooserTableModel());
        // This cast holds only while ArmyChooserTableModel is a DefaultTableModel.
        DefaultTableModel model = (DefaultTableModel) table.getModel();

        // Each creature type row holds the name at 0, the image file at 1, the description at 2
        // and the cost at 3.
        String[] images = getColumn(1, creatureTypes);

        Icon icons[] = new Icon[images.length];

        for(int i=0;i < images.length;i++) {
            String image = images[i];
            // A missing image leaves a null in the icon column instead of stopping the dialog.
            icons[i] = AppLauncher.getIcon(image);
        }

        // Column order matters: the OK handler reads the name from column 1 and the quantity from
        // column 4.
        model.addColumn("", icons);

        model.addColumn("Nome", getColumn(0, creatureTypes));
        model.addColumn("Descrição", getColumn(2, creatureTypes));
        model.addColumn("Custo", getColumn(3, creatureTypes));

        // Informação das criaturas inicializada a zero
        Integer[] initialQuantities = new Integer[creatureTypes.length];
        // Cells start as Integer zero because the OK handler casts and unboxes them, and a null
        // would throw.
        Arrays.fill(initialQuantities, Integer.valueOf(0));
        model.addColumn("Quantidade", initialQuantities);

        Integer[] values = {0, 1, 2, 3};

        // Column 4 is the quantity column, edited with the values 0 to 3.
        TableColumn col = table.getColumnModel().getColumn(4);
        col.setCellEditor(new SpinnerEditor(values));

        // Escolhe a largura das colunas
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getColumnModel().getColumn(0).setPreferredWidth(58);
        table.getColumnModel().getColumn(1).setPreferredWidth(115);
        table.getColumnModel().getColumn(2).setPreferredWidth(300);
        table.getColumnModel().getColumn(3).setPreferredWidth(50);
        table.getColumnModel().getColumn(4).setPreferredWidth(70);

        // Alinhamento do texto da coluna 'Custo' ao centro
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        table.getColumnModel().getColumn(3).setCellRenderer(centerRenderer);

        // Aparência da tabela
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

            // Processar a informação sobre o exército todo e validar
            int totalQuantity = 0;

            // Each OK rebuilds the map from scratch. If two rows share a name, only the later
            // row's quantity is kept.
            quantities.clear();

            for (int row = 0; row < model.getRowCount(); row++) {

                Integer value = (Integer) model.getValueAt(row, 4);

                // Guarda informacao sobre a quantidade de cada tipo de criatura
                quantities.put((String) model.getValueAt(row, 1), value);

                // Isto é o total do exército todo, considerando todos os tipos de criatura
                totalQuantity += value;
            }

            String errorMessage = null;
            // Example: 3 types at 3 each is 9 and passes. A total of 0 or 51 is rejected.
            int maxCreaturesPerTeam = 50;

            if (totalQuantity == 0) {
                errorMessage = "Tem de ter pelo menos 1 elemento no seu exercito.";
            } else if(totalQuantity > maxCreaturesPerTeam) {
                errorMessage = "Nao pode ter mais do que " + maxCreaturesPerTeam + " elementos no seu exercito.";
            }

            // The dialog closes only on a valid army. On an error it stays open for correction,
            // and the map is emptied so that Cancel does not hand on the refused army.
            if(errorMessage==null) {
                dispose();
            } else {
                quantities.clear();
                JOptionPane.showMessageDialog(ArmyChooserDialog.this, errorMessage, "Erro", JOptionPane.INFORMATION_MESSAGE);
            }

        });
        buttons.add(okBtn);

        JButton cancelarBtn = new JButton("Cancelar");
        // Cancel closes without touching the map.
        cancelarBtn.addActionListener(e -> dispose());
        buttons.add(cancelarBtn);

        getContentPane().add(buttons, BorderLayout.SOUTH);

        setSize(600, 400);
        setResizable(false);
    }
}
