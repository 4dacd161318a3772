/*
 * Loads icons by name from the classpath folder /images/, anchored on the empty AppLauncher class,
 * and opens the simulator frame on the Swing event thread.
 */
package pt.valvavio.lp2.greatprogrammingjourney.guiSimulator

import javax.swing.ImageIcon
import javax.swing.JFrame
import javax.swing.SwingUtilities

class AppLauncher

fun getIcon(iconName: String): ImageIcon? {
    try{
        return ImageIcon(AppLauncher::class.java.getResource("/images/" + iconName))
    } catch (e: Exception) {
        println ("error getting  " + iconName)
    }
    return null
}

fun main() {
    SwingUtilities.invokeLater {
        val frame = SimulatorGUIFrame()
        frame.defaultCloseOperation = JFrame.EXIT_ON_CLOSE
        frame.pack()
        frame.isResizable = false
        // Runs after pack so that centring on the screen uses the frame's final size.
        frame.setLocationRelativeTo(null)
        frame.isVisible = true
    }
}
