/*
 * A radio button that paints a scaled image thumbnail centred in a square of thumb size plus
 * padding on every side, over a light grey fill, with a selection rectangle while selected.
 */
package nl.zalrerio.common.multibrowser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;

import javax.swing.JRadioButton;

import nl.zalrerio.common.GraphicsUtil;
import nl.zalrerio.common.components.GuiUtil;

@SuppressWarnings("serial")
public class ImageButton extends JRadioButton {

	private Object value;
	private Image image;
	/**
	 * Drawn width and height of the image, recomputed by setThumbSize.
	 */
	private int iw, ih;
	private int size, padding;

	public ImageButton(final Object value, Image i, int size, int padding) {
		this.value = value;
		this.image = i;
		this.size = size;
		this.padding = padding;

		setOpaque(false);

		setThumbSize(size);
		setSize(getPreferredSize());
	}

	public Object getValue() {
		return value;
	}

	public Image getImage() {
		return image;
	}

	public int getThumbSize() {
		return size;
	}

	@Override
	public Dimension getPreferredSize() {
		// With size 25 and padding 1 the button is 27 by 27.
		return new Dimension(size + padding*2, size + padding*2);
	}

	public void setThumbSize(int s) {
		size = s;

		if (image != null) {
			// The image is fitted to a square 4 pixels smaller than the thumb, 21 by 21 for size
			// 25; Image.getWidth(null) returns -1 while the width is not yet known.
			Dimension d = GraphicsUtil.getProportionalScale(image.getWidth(null), image.getHeight(null), size-4, size-4);
			iw = d.width;
			ih = d.height;
		} else {
			ih = iw = 0;
		}
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;

		final int w = getWidth();
		final int h = getHeight();
		// Centres the image in the thumb square, e.g. padding 1, size 25 and width 21 give x = 1 +
		// 2 = 3.
		int ix = this.padding + (getThumbSize()-this.iw)/2;
		int iy = this.padding + (getThumbSize()-this.ih)/2;

		g.setColor(new Color(0xF0F0F0));
		g.fillRect(0, 0, w, h);
		if (isSelected()) {
			GuiUtil.drawSelectionRect(g, 0, 0, w, h);
		}

		Shape s = g.getClip();
		// The clip keeps the image inside the thumb square and is restored afterwards, leaving the
		// caller's graphics state unchanged.
		g.clipRect(this.padding, this.padding, getThumbSize(), getThumbSize());
		g.drawImage(this.image, ix, iy, iw, ih, this);
		g.setClip(s);
	}

}
