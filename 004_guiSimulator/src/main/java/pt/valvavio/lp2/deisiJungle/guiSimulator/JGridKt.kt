/*
 * Shared board icons and colour. blank.png and unknownPiece.png must load, or the !! throws when
 * these values are first initialized.
 */
@file:JvmName("JGridKt")

package pt.valvavio.lp2.deisiJungle.guiSimulator

import java.awt.Color
import javax.swing.Icon

val BLANK_ICON : Icon =  getIcon("blank.png")!!
val BLANK_ICONS : Array<Icon> = arrayOf(BLANK_ICON, BLANK_ICON, BLANK_ICON, BLANK_ICON);
val DEFAULT_ICON : Icon =  getIcon("unknownPiece.png")!!


public val BACKGROUND_COLOR = java.awt.Color(237, 229, 162);
