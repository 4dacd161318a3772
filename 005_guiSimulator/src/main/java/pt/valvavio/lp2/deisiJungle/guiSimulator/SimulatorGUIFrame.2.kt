package pt.valvavio.lp2.deisiJungle.guiSimulator

const val JUNGLE_SIZE = 47
/**
 * Five rows by fifteen columns gives 75 cells.
 */
const val ROWS = 5
const val COLS = 15
const val INITIAL_ENERGY = 22
