package nl.zalrerio.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class GraphicsUtil {

	//Functions
	/**
	 * Scales the image to fit inside w x h, keeping its aspect ratio.
	 * 
	 * @param imageType The BufferedImage type of the result, such as BufferedImage.TYPE_INT_ARGB_PRE.
	 * @param hints The Image.SCALE_* hints, such as Image.SCALE_AREA_AVERAGING.
	 */
	public static BufferedImage getScaledImageProp(Image img, int w, int h, int imageType, int hints) {
		Dimension d = getProportionalScale(img.getWidth(null), img.getHeight(null), w, h);
		BufferedImage result = new BufferedImage(d.width, d.height, imageType);
		Graphics2D g = result.createGraphics();
		// ImageIcon waits until the scaled instance is fully loaded, so it is drawn whole.
		Image scaled = new ImageIcon(img.getScaledInstance(d.width, d.height, hints)).getImage();
		g.drawImage(scaled, 0, 0, null);
		g.dispose();
		return result;
	}
	
	/**
	 * Returns the largest size with the aspect ratio of w x h that fits inside maxW x maxH. For
	 * example, 200x100 in 50x50 gives 50x25.
	 */
	public static Dimension getProportionalScale(int w, int h, int maxW, int maxH) {
		double scale = Math.min(maxW / (double)w, maxH / (double)h);
		return new Dimension(Math.max(1, (int)Math.round(w * scale)),
				Math.max(1, (int)Math.round(h * scale)));
	}
	
	public static Color setAlpha(Color c, int alpha) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}
	
}
