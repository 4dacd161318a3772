package pt.valvavio.lp2.deisiGreatGame.guiSimulator

val players = arrayOf(
    arrayOf("1", "Joshua Bloch", "Java;C;Python;C#", "Purple"),
    arrayOf("2", "Guido van Rossum", "Python;Common Lisp;C", "Blue"),
    arrayOf("3", "Ada Lovelace", "Ada;C,C#", "Green"),
    arrayOf("4", "John McCarthy", "Lisp;C,C#", "Brown")
)

/**
 * With 9 rows and 15 columns, worldSize is 5*15 + 4 = 79 cells.
 */
const val rows = 9
const val cols = 15
// full even rows plus one cell in each odd row
const val worldSize = ((rows+1)/2)*cols + (rows-1)/2
