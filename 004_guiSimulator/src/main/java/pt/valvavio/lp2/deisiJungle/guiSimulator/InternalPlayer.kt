/*
 * Holds a player's id, name, icon string and energy as read-only values.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator

class InternalPlayer(
        val id: Int,
        val name: String,
        val icon: String,
        val energy: Int,
        )
