/*
 * Drives a real TColorChooser on screen. OK returns the colour in the spinners. Cancel or closing
 * the window returns null. The colour field, hue slider, spinners and preview show one colour. The
 * modal dialog is started with later, then driven from the test thread, and every window is
 * disposed after each test.
 */
package nl.zalrerio.common.components;

import static nl.zalrerio.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class TColorChooserTest {

	@After
	public void closeWindows() throws Exception {
		disposeWindows();
	}

	/** Shows the chooser's dialog; the result is empty once it returned null. */
	private static AtomicReference<Optional<Color>> show(TColorChooser cc) {
		// The AtomicReference stays null until showMessage returns, so wrapping the result in
		// Optional tells a returned null (empty) from a dialog still open.
		return later(() -> Optional.ofNullable(cc.showMessage(null, "Colour")));
	}

	/** The red, green and blue spinners. */
	private static JSpinner[] spinners() throws Exception {
		// The spinners are reached through the parent of the first showing JSpinner, whose
		// children 1, 3 and 5 must be the red, green and blue spinners.
		Container p = waitFor(JSpinner.class).getParent();
		return new JSpinner[] {(JSpinner)p.getComponent(1), (JSpinner)p.getComponent(3), (JSpinner)p.getComponent(5)};
	}

	@Test
	public void okReturnsTheColourOfTheSpinners() throws Exception {
		AtomicReference<Optional<Color>> result = show(new TColorChooser(new Color(10, 20, 30)));
		JSpinner green = spinners()[1];
		// Green goes from 20 to 200 with red and blue kept, so OK should give (10, 200, 30).
		onEdt(() -> { green.setValue(200); return null; });
		click("OK");
		assertEquals(Optional.of(new Color(10, 200, 30)), onEdt(result::get));
	}

	@Test
	public void cancelOrClosingReturnsNull() throws Exception {
		TColorChooser cc = new TColorChooser(Color.RED);
		AtomicReference<Optional<Color>> cancelled = show(cc);
		click("Cancel");
		assertEquals(Optional.empty(), onEdt(cancelled::get));
		// The same chooser is shown a second time, now closed through its window instead of a
		// button.
		AtomicReference<Optional<Color>> closed = show(cc);
		Window dialog = SwingUtilities.getWindowAncestor(waitFor(TColorChooser.class));
		// A WINDOW_CLOSING event is what the close button of the title bar sends.
		onEdt(() -> { dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)); return null; });
		assertEquals(Optional.empty(), onEdt(closed::get));
	}

	@Test
	public void fieldSliderSpinnersAndPreviewKeepInStep() throws Exception {
		TColorChooser cc = new TColorChooser(new Color(200, 100, 100));
		// The chooser is put in a plain frame instead of its dialog, so its parts can be driven
		// and painted directly.
		onEdt(() -> { JFrame f = new JFrame(); f.add(cc); f.pack(); f.setVisible(true); return null; });
		// Parts are found by simple class name, depth first under the chooser.
		JComponent field = part(cc, "ColorField"), slider = part(cc, "HueSlider"), preview = part(cc, "PreviewPanel");
		JSpinner[] rgb = spinners();
		// A spinner moves the field's hue to magenta...
		onEdt(() -> { rgb[2].setValue(200); return null; });
		assertColour(new Color(200, 100, 200), cc, rgb);
		// ...so the field's top left (full saturation and brightness) is pure magenta
		press(field, 0, 0);
		assertColour(Color.MAGENTA, cc, rgb);
		// The slider changes the hue under the cursor (top 0, bottom 1)
		int h = slider.getHeight() - slider.getInsets().top - slider.getInsets().bottom, y = h / 3;
		press(slider, 0, y);
		assertColour(new Color(Color.HSBtoRGB((float)y / (h - 1), 1, 1)), cc, rgb);
		// The preview: old colour on the left, new on the right
		BufferedImage img = new BufferedImage(preview.getWidth(), preview.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> { preview.paint(img.getGraphics()); return null; });
		assertEquals(new Color(200, 100, 100).getRGB(), img.getRGB(img.getWidth() / 4, img.getHeight() / 2));
		assertEquals(cc.getColor().getRGB(), img.getRGB(img.getWidth() * 3 / 4, img.getHeight() / 2));
	}

	private static JComponent part(TColorChooser cc, String name) {
		return find(cc, JComponent.class, c -> c.getClass().getSimpleName().equals(name));
	}

	private static void press(JComponent c, int x, int y) throws Exception {
		// Only a MOUSE_PRESSED event with the left button is sent, so the chooser must react to
		// the press alone.
		onEdt(() -> { c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)); return null; });
	}

	private static void assertColour(Color c, TColorChooser cc, JSpinner[] rgb) {
		// Each check covers both getColor and all three spinners, so they cannot drift apart.
		assertEquals(c, cc.getColor());
		assertEquals(c.getRed(), rgb[0].getValue());
		assertEquals(c.getGreen(), rgb[1].getValue());
		assertEquals(c.getBlue(), rgb[2].getValue());
	}

}
