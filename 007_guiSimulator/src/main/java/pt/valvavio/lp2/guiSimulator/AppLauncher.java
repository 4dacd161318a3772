/*
 * Starts the simulator by building a SimulatorGUIFrame around a new TWDGameManager on the Swing
 * event thread, and offers a shared helper for loading classpath images.
 */
package pt.valvavio.lp2.guiSimulator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import pt.valvavio.lp2.theWalkingDEISIGame.TWDGameManager;

public class AppLauncher {

    /** Loads an icon from the classpath under /images/. */
    public static ImageIcon getIcon(String iconName) {
        // The leading slash makes the path resolve from the classpath root rather than from this
        // class's package.
        return new ImageIcon(AppLauncher.class.getResource("/images/" + iconName));
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            SimulatorGUIFrame frame = new SimulatorGUIFrame(new TWDGameManager());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            // A null argument centers the frame on screen, which needs the size computed by pack,
            // so this call follows it.
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
