/*
 * Starts the simulator: creates one FandeisiaGameManager, then builds a SimulatorGUIFrame around
 * it on the Swing event thread, sizes it, centres it and shows it. It also offers a shared helper
 * that loads images from the classpath folder /images/.
 */
package pt.valvavio.lp2.guiSimulator;

import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import pt.valvavio.lp2.fandeisiaGame.FandeisiaGameManager;

public class AppLauncher {

    // Dada uma string com o nome de uma imagem, constrói o icone correspondente
    static public ImageIcon getIcon(String iconName) {

        try {
            // Any exception while building the icon is printed with the requested name and null is
            // returned, so callers must cope with a null icon.
            return new ImageIcon(AppLauncher.class.getResource("/images/" + iconName));
        }
        catch (Exception e) {
            System.out.println("iconName = "+iconName);
            e.printStackTrace();
        }

        return null;
    }

    public static void main(String[] args) {
        FandeisiaGameManager simulador = new FandeisiaGameManager();

        SwingUtilities.invokeLater(() -> {
            try {
                SimulatorGUIFrame frame = new SimulatorGUIFrame(
                        simulador
                );

                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            } catch (IOException e) {
                System.out.println("Oopps: " + e.getMessage());
            }
        });
    }
}
