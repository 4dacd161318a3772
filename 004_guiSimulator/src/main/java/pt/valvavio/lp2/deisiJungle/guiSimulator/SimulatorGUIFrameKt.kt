/*
 * Board constants: 5 rows by 15 columns make the 47-cell path.
 */
@file:JvmName("SimulatorGUIFrameKt")

package pt.valvavio.lp2.deisiJungle.guiSimulator

public const val JUNGLE_SIZE : Int = 47;
public const val ROWS : Int = 5;
public const val COLS : Int = ROWS*3;
public const val MAX_ENERGY = 180;
