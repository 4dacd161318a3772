/*
 * Combines several images into one Swing icon whose size is taken from the background image given
 * at construction. The constructor and each setter convert icons to images and redraw everything
 * into an off-screen ARGB buffer, in the order background, overlay, then up to four top images in
 * a two-by-two layout. paintIcon only copies that buffer, so painting is one drawImage however
 * many layers there are. A change shows only after a setter, because the buffer is rebuilt nowhere
 * else.
 */
package pt.valvavio.lp2.greatprogrammingjourney.guiSimulator

import java.awt.Component
import java.awt.Graphics
import java.awt.Image
import java.awt.image.BufferedImage

import javax.swing.Icon
import javax.swing.ImageIcon

class MergedIcon : Icon{
    private val backgroundImage: Image
    private var topImages: Array<Image?>?
    private var overlayImage: Image? = null
    private val iconWidth: Int
    private val iconHeight: Int
    private var buffer: BufferedImage

    constructor(backgroundImage: Icon, topImages: Array<Icon?>?) :
            this(iconToImage(backgroundImage)!!, iconToImage(topImages))

    constructor(backgroundImage: Image, topImages: Array<Image?>?) {
        this.backgroundImage = backgroundImage
        this.topImages = topImages
        // Width and height are read once here and never change, so later overlay or top images are
        // clipped to the background's size.
        this.iconWidth = backgroundImage.getWidth(null)
        this.iconHeight = backgroundImage.getHeight(null)
        this.buffer = BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB)
        refreshImageBuffer()
    }

    private fun refreshImageBuffer() {
        // A fresh buffer is made on every refresh so pixels from earlier top images or overlays do
        // not stay under the new ones.
        this.buffer = BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB)

        val g = buffer.graphics

        g.drawImage(backgroundImage, 0, 0, null)
        overlayImage?.let { g.drawImage(it, 0, 0, null) }

        topImages?.forEachIndexed { i, image ->
            if (image != null) {
                // The array index picks the offset: 0 at (0,0), 1 at (20,0), 2 at (0,20), 3 at
                // (20,20); any image at index 4 or beyond is not drawn.
                when (i) {
                    0 -> g.drawImage(image, 0, 0, null)
                    1 -> g.drawImage(image, 20, 0, null)
                    2 -> g.drawImage(image, 0, 20, null)
                    3 -> g.drawImage(image, 20, 20, null)
                }
            }
        }
        g.dispose()
    }

    fun setTopImages(topImages: Array<Icon?>?) {
        this.topImages = iconToImage(topImages)
        refreshImageBuffer()
    }

    fun setOverlayImage(overlayImage: Icon?) {
        this.overlayImage = iconToImage(overlayImage)
        refreshImageBuffer()
    }


    override fun getIconHeight(): Int {
        return iconHeight
    }

    override fun getIconWidth(): Int {
        return iconWidth
    }

    override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
        g.drawImage(buffer, x, y, null)
    }

    companion object {
        fun iconToImage(icons: Array<Icon?>?): Array<Image?>? {
            if (icons == null) return null
            return Array(icons.size) { i -> iconToImage(icons[i]) }
        }

        fun iconToImage(icon: Icon?): Image? {
            if (icon == null) return null
            // An ImageIcon hands back its own image; any other icon is painted once into a new
            // ARGB image of its reported size.
            return if (icon is ImageIcon) icon.image else iconToBufferedImage(icon)
        }

        fun iconToBufferedImage(icon: Icon?): BufferedImage? {
            if (icon == null) return null
            val image = BufferedImage(icon.iconWidth, icon.iconHeight, BufferedImage.TYPE_INT_ARGB)
            icon.paintIcon(null, image.graphics, 0, 0)
            return image
        }
    }
}
