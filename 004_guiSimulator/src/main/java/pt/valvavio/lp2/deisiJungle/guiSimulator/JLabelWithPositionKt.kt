/*
 * Light grey used as JLabelWithPosition's default number colour.
 */
@file:JvmName("JLabelWithPositionKt")

package pt.valvavio.lp2.deisiJungle.guiSimulator

import java.awt.Color

val LIGHTER_GRAY: Color = java.awt.Color(210, 210, 210);
