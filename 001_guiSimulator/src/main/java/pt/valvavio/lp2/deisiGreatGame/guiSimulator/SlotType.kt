/*
 * Abyss and tool slot kinds, with the number written for each.
 */
package pt.valvavio.lp2.deisiGreatGame.guiSimulator

enum class SlotType(val value: Int) {
    ABYSS(0),
    TOOL(1)
}
