/*
 * Keeps one race in memory: the programmers and their squares, whose turn it is and how many moves
 * were made. createInitialBoard must run first and resets all of that, so a second call starts
 * over. Each moveCurrentPlayer call moves one programmer and passes the turn, and the other
 * methods never change this state.
 */
package pt.valvavio.lp2.greatprogrammingjourney

import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * Regras: todos começam na casa 1 e jogam pela ordem dada; cada um avança o valor do dado e passa
 * a vez. Quem chega à última casa (ou a passaria) fica nela e ganha o jogo.
 */
class GameManager {
    /**
     * Squares are numbered from 1, so every programmer starts on the first one.
     */
    private class Programmer(val id: Int, val name: String, val languages: String, val color: String) {
        var position = 1
    }

    private var programmers = listOf<Programmer>()
    private var worldSize = 0
    /**
     * An index into programmers, not an id; getCurrentPlayerID maps it back.
     */
    private var current = 0
    private var turns = 0

    fun customizeBoard(): HashMap<String, String> = hashMapOf(
        "logoImage" to "logo.png",
        "toolbarBackgroundColor" to "#D4B898",
        "slotNumberColor" to "#8C7A6A",
        "slotNumberFontSize" to "20",
        "slotBackgroundColor" to "#F5E6D0",
        "cellSpacing" to "2",
        "gridBackgroundColor" to "#7FA36A"
    )

    fun createInitialBoard(players: Array<Array<String>>, worldSize: Int) {
        programmers = players.map { Programmer(it[0].toInt(), it[1], it[2], it[3]) }
        this.worldSize = worldSize
        current = 0
        turns = 0
    }

    /**
     * Throws when no programmer has this id.
     */
    private fun programmer(id: Int) = programmers.first { it.id == id }

    fun getProgrammerInfo(id: Int): Array<String> =
        programmer(id).run { arrayOf("$id", name, languages, color, "$position") }

    fun getProgrammerInfoAsStr(id: Int): String =
        programmer(id).run { "$id | $name | $position | $languages" }

    fun getCurrentPlayerID(): Int = programmers[current].id

    fun moveCurrentPlayer(nrSquares: Int) {
        val programmer = programmers[current]
        // Clamped to the last square: on a 10-square board, square 8 plus 4 lands on 10.
        programmer.position = minOf(programmer.position + nrSquares, worldSize)
        // turns counts single moves; the index then wraps, so with 3 players it goes 0, 1, 2, 0.
        turns++
        current = (current + 1) % programmers.size
    }

    private fun winner() = programmers.firstOrNull { it.position == worldSize }

    fun gameIsOver(): Boolean = winner() != null

    fun getGameResults(): List<String> {
        // Only valid once gameIsOver is true; before that winner() is null and !! throws.
        val winner = winner()!!
        val results = mutableListOf("THE GREAT PROGRAMMING JOURNEY", "", "NR. DE TURNOS", "$turns", "",
            "VENCEDOR", winner.name, "", "RESTANTES")
        // The rest follow by square, highest first; ties keep the player order, as the sort is
        // stable.
        programmers.filter { it != winner }.sortedByDescending { it.position }
            .forEach { results.add("${it.name} ${it.position}") }
        return results
    }

    /** [ids dos programadores na casa, separados por vírgulas], ou null fora do tabuleiro. */
    fun getSlotInfo(position: Int): Array<String>? {
        if (position !in 1..worldSize) return null
        // An empty square gives an array holding one empty string, not an empty array.
        return arrayOf(programmers.filter { it.position == position }.joinToString(",") { "${it.id}" })
    }

    /** A última casa é a meta. */
    fun getImagePng(position: Int): String? = if (position == worldSize) "goal.png" else null

    fun getAuthorsPanel(): JPanel {
        val panel = JPanel()
        panel.layout = BoxLayout(panel, BoxLayout.PAGE_AXIS)
        panel.add(JLabel("The Great Programming Journey"))
        panel.add(JLabel("LP2 - valvavio"))
        return panel
    }
}
