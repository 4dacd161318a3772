/*
 * The three choices MoveDialog returns to its caller.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator

enum class MoveType {
    BACKWARD, STAY, FORWARD
}
