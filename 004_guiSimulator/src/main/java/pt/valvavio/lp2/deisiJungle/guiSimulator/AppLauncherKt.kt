/*
 * Loads images from the /images resource folder and opens the simulator window on the Swing event
 * thread.
 */
@file:JvmName("AppLauncherKt")

package pt.valvavio.lp2.deisiJungle.guiSimulator

import javax.swing.ImageIcon
import javax.swing.SwingUtilities
import javax.swing.WindowConstants

fun getIcon(iconName: String): ImageIcon? {
    try {
        // A missing resource gives a null URL, and ImageIcon then throws; the catch prints the
        // name and returns null.
        return ImageIcon(AppLauncher::class.java.getResource("/images/$iconName"));
    } catch (e: Exception) {
        println("error getting icon: $iconName");
        return null;
    }
}

fun main() {
    SwingUtilities.invokeLater {
        val frame = SimulatorGUIFrame();
        frame.defaultCloseOperation = WindowConstants.EXIT_ON_CLOSE;
        // pack sizes the frame to its contents before it is centred and shown.
        frame.pack();
        frame.isResizable = false;
        frame.setLocationRelativeTo(null)
        frame.isVisible = true;
    }
}
