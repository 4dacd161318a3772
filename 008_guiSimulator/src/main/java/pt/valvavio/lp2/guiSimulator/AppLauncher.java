/*
 * Starts the simulator. The GameManager is built on the main thread, and the fixed-size window is
 * created and shown on the Swing event thread. getIcon loads images from the /images/ classpath
 * folder for the other GUI classes.
 */
package pt.valvavio.lp2.guiSimulator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import pt.valvavio.lp2.thenightofthelivingdeisi.GameManager;

public class AppLauncher {

    public static ImageIcon getIcon(String iconName) {
        ImageIcon icone = null;
        try {
            // If anything here throws, the icon name and stack trace are printed and null is
            // returned, so callers can get a null icon.
            icone = new ImageIcon(AppLauncher.class.getResource("/images/" + iconName));
        } catch (Exception e) {
            System.out.println("iconName = " + iconName);
            e.printStackTrace();
        }
        return icone;
    }

    public static void main(String[] args) {
        GameManager simulador = new GameManager();
        SwingUtilities.invokeLater(() -> {
            SimulatorGUIFrame frame = new SimulatorGUIFrame(simulador);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setResizable(false);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
