/*
 * Asks the user to move backward, stay or move forward in a modal dialog and returns the choice.
 * show builds the dialog and makes it visible. Because the dialog is modal, that call blocks until
 * a button handler sets result and disposes the window, and only then is result read. Closing from
 * the title bar does nothing, so the dialog is left through its buttons.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Frame
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JPanel

class MoveDialog(
    owner: Frame?,
    title: String,
    message: String,
    val icon: Icon?
) : JDialog(owner, title) {

    /**
     * Stays unset until a button is pressed, and reading it earlier throws.
     */
    lateinit var result: MoveType

    companion object {
        fun show(owner: Frame?, title: String, message: String, icon: Icon?): MoveType {

            val d = MoveDialog(owner, title, message, icon)

            d.isVisible = true

            return d.result
        }
    }

    init {

        setSize(350, 200)
        setLocationRelativeTo(owner)

        defaultCloseOperation = JDialog.DO_NOTHING_ON_CLOSE
        isResizable = false
        // Modality must be set before the dialog is shown, or show would return at once.
        isModal = true

        contentPane.layout = BorderLayout()

        val iconLabel = JLabel(icon)
        val messageLabel = JLabel(message, JLabel.CENTER)

        messageLabel.foreground = Color.GRAY
        contentPane.add(messageLabel, BorderLayout.NORTH)
        contentPane.add(iconLabel, BorderLayout.CENTER)

        val buttonsRow = JPanel()
        val recuarBt = JButton("<< Recuar")
        val ficarBt = JButton("Ficar")
        val avancarBt = JButton("Avançar >>")

        buttonsRow.add(recuarBt)
        buttonsRow.add(ficarBt)
        buttonsRow.add(avancarBt)

        // Pressing Enter chooses Avançar, so moving forward is the keyboard default.
        rootPane.defaultButton = avancarBt

        contentPane.add(buttonsRow, BorderLayout.SOUTH)

        recuarBt.addActionListener {
            result = MoveType.BACKWARD
            dispose()
        }

        ficarBt.addActionListener {
            result = MoveType.STAY
            dispose()
        }

        avancarBt.addActionListener {
            result = MoveType.FORWARD
            dispose()
        }
    }
}
