/*
 * Stacks a background image, an optional overlay and up to four top images into one ARGB buffer,
 * which is then painted as a single Swing icon. The constructors convert icons to images, take the
 * size from the background and build the buffer. Each setter replaces one layer and rebuilds the
 * whole buffer, so painting only copies it.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MergedIcon implements Icon {
    private int iconWidth;
    private int iconHeight;
    private BufferedImage buffer;
    private Image backgroundImage;
    private Image overlayImage;
    private Image[] topImages;

    public MergedIcon(Icon backgroundImage, Icon[] topImages) {
        this(iconToImage(backgroundImage), iconToImage(topImages));
    }

    public MergedIcon(Image backgroundImage, Image[] topImages) {
        // The size is fixed here from the background. If the image's size is not yet known,
        // getWidth returns -1 and creating the buffer fails.
        this.iconWidth = backgroundImage.getWidth(null);
        this.iconHeight = backgroundImage.getHeight(null);
        this.backgroundImage = backgroundImage;
        this.topImages = topImages;
        refreshImageBuffer();
    }

    private void refreshImageBuffer() {
        // A fresh transparent buffer on every rebuild keeps pixels from replaced layers from
        // staying visible.
        this.buffer = new BufferedImage(
                this.iconWidth, this.iconHeight, BufferedImage.TYPE_INT_ARGB);

        // Desenhar as imagens umas sobre as outras
        Graphics g = buffer.getGraphics();
        g.drawImage(backgroundImage, 0, 0, null);
        if (overlayImage != null)
            g.drawImage(overlayImage, 0, 0, null);
        if (topImages != null) {
            for (int i = 0; i < topImages.length; i++) {

                if (topImages[i] != null) {
                    // The index picks a fixed slot: 0 at (0,0), 1 at (20,0), 2 at (0,20), 3 at
                    // (20,20). Indexes above 3 are skipped, and later slots are drawn over earlier
                    // ones where they overlap.
                    switch (i) {
                        case 0:
                            g.drawImage(topImages[i], 0, 0, null);
                            break;
                        case 1 :
                            g.drawImage(topImages[i], 20, 0, null);
                            break;
                        case 2 :
                            g.drawImage(topImages[i], 0, 20, null);
                            break;
                        case 3 :
                            g.drawImage(topImages[i], 20, 20, null);
                            break;
                    }
                }
            }
        }
        g.dispose();
    }

    /**
     * Passing null clears every top image. Null entries in the array are kept but not drawn.
     */
    public void setTopImages(Icon[] topImages) {
        this.topImages = iconToImage(topImages);
        refreshImageBuffer();
    }

    /**
     * The stored width and height stay as they were, so a background of a different size is
     * cropped or leaves transparent space.
     */
    public void setBackImage(Icon backImage) {
        this.backgroundImage = iconToImage(backImage);
        refreshImageBuffer();
    }

    /**
     * Passing null removes the overlay on the next rebuild.
     */
    public void setOverlayImage(Icon overlayImage) {
        this.overlayImage = iconToImage(overlayImage);
        refreshImageBuffer();
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Desenhar apenas a combinação das imagens
        g.drawImage(buffer, x, y, null);
    }

    /* --------------------------------------------------------------------------------------------------*/
    /* UTIL METHODS */
    /* --------------------------------------------------------------------------------------------------*/

    public static Image[] iconToImage(Icon[] icons) {
        // Element order is kept, so each image stays in the slot of its icon.
        if (icons == null) return null;
        Image[] result = new Image[icons.length];
        for (int i = 0; i < icons.length; i++)
            result[i] = iconToImage(icons[i]);
        return result;
    }

    public static Image iconToImage(Icon icon) {
        if (icon == null) return null;
        // An ImageIcon's own image is returned without copying. Other icons are painted into a new
        // image.
        if (icon instanceof ImageIcon)
            return ((ImageIcon) icon).getImage();
        return iconToBufferedImage(icon);
    }

    public static BufferedImage iconToBufferedImage(Icon icon) {
        if (icon == null) return null;
        BufferedImage image = new BufferedImage(
                icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        // The icon is painted with a null component.
        icon.paintIcon(null, image.getGraphics(), 0, 0);
        return image;
    }
}
