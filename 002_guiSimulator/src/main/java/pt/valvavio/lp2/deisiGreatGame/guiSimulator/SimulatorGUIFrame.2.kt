package pt.valvavio.lp2.deisiGreatGame.guiSimulator

const val rows = 9
const val cols = 15
const val worldSize = 79

/**
 * Each entry lists four strings in order: id, name, language, colour.
 */
val players : Array< Array<String> > = arrayOf(
        arrayOf("1", "Joshua Bloch", "Java", "Purple"),
        arrayOf("2", "Guido van Rossum", "Python", "Blue"),
        arrayOf("3", "Ada Lovelace", "Ada", "Green"),
        arrayOf("4", "John McCarthy", "Lisp", "Brown")
)
