package pt.valvavio.lp2.greatprogrammingjourney.guiSimulator

public const val rows = 9  // Número de linhas
public const val cols = 15 // Número de colunas
/**
 * A 9 by 15 grid holds 135 cells, so the 79 squares fill only part of it.
 */
public const val worldSize = 79 // Número total de quadrados
val players = arrayOf(arrayOf("1","Joshua Bloch", "Java", "Purple"),
    arrayOf("2","Guido van Rossum", "Python", "Blue"),
    arrayOf("3","Ada Lovelace", "Ada", "Green"),
    arrayOf("4","John McCarthy", "Lisp", "Brown"))
