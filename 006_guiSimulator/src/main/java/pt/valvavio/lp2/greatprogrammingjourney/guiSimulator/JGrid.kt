package pt.valvavio.lp2.greatprogrammingjourney.guiSimulator

import java.awt.image.BufferedImage

import javax.swing.Icon
import javax.swing.ImageIcon

public val BLANK_ICON: Icon = getIcon("blank.png")!!
public val BLANK_ICONS: Array<Icon> = arrayOf(BLANK_ICON, BLANK_ICON, BLANK_ICON, BLANK_ICON)
public val DEFAULT_ICON: Icon = getIcon("blank.png")!!

// Cria um ícone transparente com as mesmas dimensões de blank.png
fun createTransparentIcon(): Icon {
    val base = getIcon("blank.png") as ImageIcon
    val width = base.iconWidth
    val height = base.iconHeight

    // A new ARGB image starts with every pixel fully transparent. Only the size of blank.png is
    // kept, not its pixels.
    val transparentImg = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)

    return ImageIcon(transparentImg)
}
