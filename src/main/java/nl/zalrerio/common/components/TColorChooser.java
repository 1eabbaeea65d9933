/*
 * Lets the user pick an RGB color through a saturation/brightness field at one hue, a vertical hue
 * bar, an old/new preview and red/green/blue spinners. A change from any of these views ends in
 * setColor, which stores the color and pushes it to the field, the spinners and the preview, then
 * repaints the hue bar. The field and the spinner panel each keep a counter that is raised while
 * they call the chooser or are being updated, so a pushed color does not come back as a new
 * change. The field's image and cursor depend on its size and are rebuilt from the stored color on
 * each resize.
 */
package nl.zalrerio.common.components;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.zalrerio.common.internal.Text;

public class TColorChooser extends JPanel {

    private static final String PREFIX = "components.TColorChooser.";
    
	/**
	 * The color last set: it is shown as the new color and returned by showMessage when the box
	 * reports 0.
	 */
	private Color color;
	private ColorField colorField;
	private HueSlider hueSlider;
	private PreviewPanel previewPanel;
	private SpinnerPanel spinnerPanel;
	
	//Constructors
	public TColorChooser() {
		this(Color.BLACK);
	}
	public TColorChooser(Color initColor) {
		// Must be assigned before createGUI, which gives it to the preview as the old color and to
		// the spinner panel as start values; a null color fails there when its channels are read.
		color = initColor;
		
		createGUI();
		
		// Before layout the field has zero size, so this sets the hue and the spinners, while the
		// field's image and cursor are built later in ColorField.setBounds from the same color.
		setColor(color);
	}
	
	//Functions
	public static final void main(String args[]) {
		try {
			// A failure to set the look and feel is ignored and the default one is kept.
			GuiUtil.setSkin(Skin.NIMBUS);
		} catch (Exception e) {
		}
		
		TColorChooser tc = new TColorChooser(new Color(100, 100, 200));
		tc.showMessage(null, "ColorChooser test");
	}

	/**
	 * Shows the chooser padded inside a MessageBox with ok and cancel buttons; returns the current
	 * color if the box reports 0, otherwise null.
	 */
	public Color showMessage(Component parent, String title) {
		JPanel mb = new JPanel(new BorderLayout());
		mb.setBorder(new EmptyBorder(5, 5, 5, 5));
		mb.add(this, BorderLayout.CENTER);
		MessageBox popup = new MessageBox(title, mb);
		popup.addButton(Text.get("ok"), Text.get("ok"));
		popup.addButton(Text.get("cancel"), Text.get("cancel"));
		if (popup.showMessage(parent) == 0) {
			return color;
		}
		return null;
	}
	
	private void createGUI() {
		colorField = new ColorField(this);
		colorField.setPreferredSize(new Dimension(200, 200));
		hueSlider = new HueSlider(this);
		hueSlider.setPreferredSize(new Dimension(25, 200));
		previewPanel = new PreviewPanel();
		previewPanel.setPreferredSize(new Dimension(96, 48));
		// The old half keeps the starting color; only the new half follows later changes.
		previewPanel.setOldColor(color);
		spinnerPanel = new SpinnerPanel(this);
		
		JPanel colorPanel = new JPanel(new BorderLayout(5, 5));
		colorPanel.add(colorField, BorderLayout.CENTER);
		colorPanel.add(hueSlider, BorderLayout.EAST);
	
		JPanel colorPanel2 = new JPanel(new BorderLayout(5, 5));
		colorPanel2.add(colorPanel, BorderLayout.CENTER);
		colorPanel2.add(previewPanel, BorderLayout.SOUTH);
		
		setLayout(new BorderLayout(5, 5));
		add(colorPanel2, BorderLayout.CENTER);
		add(spinnerPanel, BorderLayout.EAST);
	}

	//Getters
	public Color getColor() {
		return color;
	}

	//Setters
	public void setColor(Color c) {
		// Each view guards against re-entry: the field ignores this call while it is the caller,
		// and the spinners ignore their own change events while being set.
		color = c;
		previewPanel.setNewColor(c);
		colorField.setColor(color);
		spinnerPanel.setColor(color);
		// The slider's marker follows the field's hue.
		hueSlider.repaint();
	}

	//Inner Classes
	private static class ColorField extends JComponent {

		private TColorChooser cc;
		private BufferedImage image;
		/**
		 * Re-entry counter: above zero while the field updates itself from a pushed color or sends
		 * its own color to the chooser; while raised, redraw and setColor return at once and hue
		 * or cursor changes are not sent on.
		 */
		private int disableInput;
		private float hue;
		/**
		 * Pixel under the ring; null until placed and after any resize.
		 */
		private Point cursorPos;
		
		public ColorField(TColorChooser cc) {
			this.cc = cc;
			setBorder(new LineBorder(new Color(127, 127, 127)));
			
	        addMouseListener(new MouseAdapter() {
	            public void mousePressed(MouseEvent e) {
	                mouseEvent(e);
	            }
	        });
	        addMouseMotionListener(new MouseMotionListener() {
	            public void mouseMoved(MouseEvent e) {}
	            public void mouseDragged(MouseEvent e) {
	            	mouseEvent(e);
	            }
	        });	        
		}
		
        protected void mouseEvent(MouseEvent evt) {
        	int w = getWidth();
        	int h = getHeight();
        	
            // Drags past the edges are clamped to the nearest edge pixel, so getRGB stays in
            // bounds.
            int x = Math.max(0, Math.min(w-1, evt.getX()));
            int y = Math.max(0, Math.min(h-1, evt.getY()));
                        
            setCursorLocation(x, y);
		}
		
		//Functions
		public void paint(Graphics g0) {
			Graphics2D g = (Graphics2D)g0;
			
			int w = getWidth();
			int h = getHeight();
			
			//Background
			g.setBackground(getBackground());
			g.clearRect(0, 0, w, h);
			
			//Image
			if (image != null) {
				g.drawImage(image, 0, 0, this);
			}
			
			//Cursor
			if (cursorPos != null) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				int s = 10;
				g.setColor(Color.WHITE);
				g.setStroke(new BasicStroke(2f));
				g.drawOval(cursorPos.x-s/2, cursorPos.y-s/2, s, s);
			}
			
			//Border
			paintBorder(g);
		}
		
		public void redraw() {
			// Skipped while setColor runs, which redraws once at its end instead of in each nested
			// setHue.
			if (disableInput > 0) return;
			
			if (image != null) {
				int w = image.getWidth();
				int h = image.getHeight();
				int pixels[] = new int[w*h];
				int t = 0;
				
				float val = 1f;				
				// Saturation falls from 1 at the left and brightness from 1 at the top, so pixel
				// (x, y) has about saturation 1 - x/w and brightness 1 - y/h; with w = 200, column
				// 100 has saturation 0.5.
				float satInc = -1f/w;
				float valInc = -1f/h;
			
				for (int y = 0; y < h; y++) {
					// The last row and column are forced to 0 so the bottom edge is black and the
					// right edge unsaturated despite float rounding in the summed steps.
					if (y == h-1) val = 0f;
					
					float sat = 1f;
					for (int x = 0; x < w; x++) {
						if (x == w-1) sat = 0f;
						
						pixels[t] = Color.HSBtoRGB(hue, sat, val);						
						sat += satInc;
						t++;
					}
					val += valInc;
				}
				
				image.setRGB(0, 0, w, h, pixels, 0, w);
				repaint();
			}
		}
		
		//Getters
		public float getHue() {
			return hue;
		}
		
		//Setters
		@Override
		public void setBounds(int x, int y, int w, int h) {
			// A new size changes the pixel-to-saturation/brightness mapping, so image and cursor
			// are dropped.
			if (w != getWidth() || h != getHeight()) {
				image = null;
				cursorPos = null;
			}
			super.setBounds(x, y, w, h);
			
			// The image is created only for a positive size; setColor then draws the gradient and
			// places the cursor from the chooser's stored color.
			if (image == null && w > 0 && h > 0) {
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				setColor(cc.color);
			}
		}
		
		public void setHue(float h) {
			hue = Math.max(0, Math.min(1, h));
			redraw();
			
			// For a hue from the slider with a cursor placed, the chooser takes the recoloured
			// pixel under the cursor; during setColor the counter is raised, so nothing is sent.
			if (disableInput == 0 && cursorPos != null) {
				disableInput++;
				cc.setColor(new Color(image.getRGB(cursorPos.x, cursorPos.y)));
				disableInput--;
			}
		}
		
		public void setColor(Color c) {
			if (disableInput > 0) return;
			
			disableInput++;
			// RGBtoHSB gives a gray such as (128, 128, 128) saturation 0 and hue 0, so picking a
			// gray moves the field and slider to hue 0.
			float hsb[] = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
			setHue(hsb[0]);
			int w = getWidth();
			int h = getHeight();
			// Inverts the gradient: with w = 200 and saturation 0.5, x = round(200 * 0.5) = 100;
			// saturation 0 gives 200, which setCursorLocation clamps to 199.
			setCursorLocation(Math.round(w*(1f-hsb[1])), Math.round(h*(1f-hsb[2])));
			disableInput--;
			
			// The counter is back at 0, so this redraw builds the image for the new hue.
			redraw();
		}
		
		public void setCursorLocation(int x, int y) {
        	x = Math.max(0, Math.min(getWidth()-1, x));
        	y = Math.max(0, Math.min(getHeight()-1, y));
        	// An unchanged position returns early, so a drag within one pixel does not resend the
        	// color.
        	if (cursorPos != null && cursorPos.x == x && cursorPos.y == y) return;
        	
			cursorPos = new Point(x, y);
			
			if (disableInput == 0) {
				disableInput++;
				// The raised counter makes the chooser's call back into setColor return at once.
				cc.setColor(new Color(image.getRGB(x, y)));
				disableInput--;
			}
			
			repaint();
		}
	}

	private static class HueSlider extends JComponent {

		private TColorChooser cc;
		private BufferedImage image;
		
		public HueSlider(TColorChooser cc) {
			this.cc = cc;
			
			setBorder(new LineBorder(new Color(127, 127, 127)));
			
	        addMouseListener(new MouseAdapter() {
	            public void mousePressed(MouseEvent e) {
	            	HueSlider.this.mouseEvent(e);
	            }
	        });
	        addMouseMotionListener(new MouseMotionListener() {
	            public void mouseMoved(MouseEvent e) {}
	            public void mouseDragged(MouseEvent e) {
	            	HueSlider.this.mouseEvent(e);
	            }
	        });	        
		}
		
        protected void mouseEvent(MouseEvent evt) {
            // The top inner row maps to hue 0 and the bottom one to hue 1; with an inner height of
            // 198, y = 197 gives 1.0.
            int y = Math.max(0, Math.min(getInnerHeight()-1, evt.getY()));
            
            cc.colorField.setHue((float)y / (getInnerHeight()-1));
            repaint();
		}
		
        //Functions		
        @Override
		protected void paintComponent(Graphics g0) {
			Graphics2D g = (Graphics2D)g0;
			int w = getInnerWidth();
			int h = getInnerHeight();

			Insets i = getInsets();
			g.translate(i.left, i.top);
			
			if (image != null) {
				g.drawImage(image, 0, 0, this);
			}			

			// Same scale as the mouse mapping, drawn two pixels thick.
			int ly = (int)((h-1) * cc.colorField.getHue());
			g.setColor(Color.WHITE);
			g.drawLine(0, ly, w-1, ly);
			g.drawLine(0, ly+1, w-1, ly+1);
			
			g.translate(-i.left, -i.top);
			
			paintBorder(g);
		}
		
        protected BufferedImage createImage() {
        	int w = getInnerWidth();
        	int h = getInnerHeight();
        	
        	BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int pixels[] = new int[w*h];
			int t = 0;
			
			float hue = 0;
			// Row y gets hue y/h at saturation and brightness 0.95, filled as one color across the
			// row.
			float hueInc = 1f/h;
			
			for (int y = 0; y < h; y++) {
				float sat = 0.95f;
				float val = 0.95f;
				int v = Color.HSBtoRGB(hue, sat, val);
				
				Arrays.fill(pixels, t, t+w, v);
				hue += hueInc;
				t += w;
			}
			
			result.setRGB(0, 0, w, h, pixels, 0, w);
			return result;
		}

        protected int getInnerWidth() {
        	Insets i = getInsets();
        	return getWidth() - i.left - i.right;
        }
        protected int getInnerHeight() {
        	Insets i = getInsets();
        	return getHeight() - i.top - i.bottom;
        }
        
        //Setters
        @Override
        public void setBounds(int x, int y, int w, int h) {
        	// A new size invalidates the strip; it is rebuilt only for a positive size.
        	if (w != getWidth() || h != getHeight()) {
        		image = null;
        	}
        	super.setBounds(x, y, w, h);
        	
        	if (image == null && w > 0 && h > 0) {
        		image = createImage();
        		repaint();
        	}
        }
        
	}	
	
	private static class PreviewPanel extends JComponent {
		
		private Color oldColor, newColor;
		
		public PreviewPanel() {
			oldColor = Color.BLACK;
			newColor = Color.BLACK;
			
			setBorder(new LineBorder(new Color(127, 127, 127)));
		}
		
		//Functions
		public void paint(Graphics g0) {
			Graphics2D g = (Graphics2D)g0;
			int w = getWidth();
			int h = getHeight();
			
			g.setColor(oldColor);
			g.fillRect(0, 0, w/2, h);
			
			g.setColor(newColor);
			// The right half takes w - w/2 so odd widths are covered: w = 97 gives halves of 48
			// and 49.
			g.fillRect(w/2, 0, w-w/2, h);
			
			paintBorder(g);
		}
		
		//Setters
		public void setOldColor(Color c) {
			oldColor = c;
			repaint();
		}
		
		public void setNewColor(Color c) {
			newColor = c;
			repaint();
		}
		
	}
	
	private static class SpinnerPanel extends JPanel implements ChangeListener {

		private TColorChooser cc;
		
		private JSpinner redSpin, greenSpin, blueSpin;
		/**
		 * Raised while setColor writes the spinners, so their change events do not call the
		 * chooser back.
		 */
		private int settingColor;
		
		public SpinnerPanel(TColorChooser cc) {
			this.cc = cc;			
			
			Color c = cc.getColor();
			redSpin = new JSpinner(new SpinnerNumberModel(c.getRed(), 0, 255, 1));
			redSpin.addChangeListener(this);
			greenSpin = new JSpinner(new SpinnerNumberModel(c.getGreen(), 0, 255, 1));
			greenSpin.addChangeListener(this);
			blueSpin = new JSpinner(new SpinnerNumberModel(c.getBlue(), 0, 255, 1));
			blueSpin.addChangeListener(this);
			
			// A row count of -1 lets GridLayout derive rows from the two columns, one label and
			// spinner per row.
			JPanel panel = new JPanel(new GridLayout(-1, 2, 5, 5));
			panel.setMinimumSize(new Dimension(100, 60));
			panel.add(new JLabel(Text.get(PREFIX+"red")));
			panel.add(redSpin);
			panel.add(new JLabel(Text.get(PREFIX+"green")));
			panel.add(greenSpin);
			panel.add(new JLabel(Text.get(PREFIX+"blue")));
			panel.add(blueSpin);	
			
			setLayout(new FlowLayout(FlowLayout.LEFT));
			add(panel);
		}

		//Functions
		public void stateChanged(ChangeEvent e) {
			if (settingColor > 0) return;
			
			// Each change rebuilds the color from all three spinners; the values are Integers
			// because the models were built from ints in 0..255.
			int red = (Integer)redSpin.getValue();
			int green = (Integer)greenSpin.getValue();
			int blue = (Integer)blueSpin.getValue();
			cc.setColor(new Color(red, green, blue));
		}
		
		//Setters
		public void setColor(Color c) {
			settingColor++;
			redSpin.setValue(c.getRed());
			greenSpin.setValue(c.getGreen());
			blueSpin.setValue(c.getBlue());
			settingColor--;
		}

	}
	
}
