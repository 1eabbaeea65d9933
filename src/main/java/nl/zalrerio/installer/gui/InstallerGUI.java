/*
 * Shows a Swing installer window that takes its title, texts and images from the jar it runs from
 * and draws a splash image with a hidden progress strip. Install asks for a target folder and
 * unpacks the jar there on a worker thread, which reports to the bar and label through the
 * listener built in createMainPanel. The task field is shared by the event thread and the worker:
 * install() sets it, tryDispose() clears it after a confirmed abort, and the worker's final reset
 * on the event thread clears it and restores the buttons. After a successful unpack on Windows it
 * may offer to run a bundled Java runtime installer before closing.
 */
package nl.zalrerio.installer.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import nl.zalrerio.common.GraphicsUtil;
import nl.zalrerio.common.Log;
import nl.zalrerio.common.SystemUtil;
import nl.zalrerio.common.components.DirectoryChooser;
import nl.zalrerio.common.progress.ProgressListener;
import nl.zalrerio.common.xml.XmlUtil;
import nl.zalrerio.installer.InstallTaskListener;
import nl.zalrerio.installer.InstallUnpacker;
import nl.zalrerio.installer.InstallerConfig;
import nl.zalrerio.installer.JavaVersionChecker;
import nl.zalrerio.installer.PopupInstallTaskListener;

public class InstallerGUI extends JFrame {

	/**
	 * Every getStringProperty call here passes this as its second argument, so all text lookups
	 * share one fallback.
	 */
	private static final String terr = "(ERROR)";
	
	private JarFile jarFile;
	private InstallerConfig config;
	
	/**
	 * Set while an install runs, so tryDispose asks before closing; cleared after a confirmed
	 * abort or by the worker's reset.
	 */
	private InstallRunnable task;
	private InstallTaskListener itl;
	private ProgressListener progressListener;
	
	private JComponent splashPanel;
	private JPanel progressPanel;
	private JButton installButton, exitButton;
	
	/**
	 * The config is loaded first because the title, icons and button texts depend on it, and
	 * splashPanel only exists after createMainPanel, which the centring below needs.
	 */
	public InstallerGUI(final JarFile f) {
		jarFile = f;
		config = InstallerConfig.fromJar(f);
		
		itl = new PopupInstallTaskListener();
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Because of DO_NOTHING_ON_CLOSE, this listener alone decides; tryDispose returns
				// false when the user declines to abort, which keeps the window open.
				if (tryDispose()) {
					dispose();
				}
			}
		});

		setTitle(config.getTitle() + " Installer");
		
		Image img = getImageRes("icon.png");
		// A 32x32 copy plus the full-size image lets the platform choose the icon size that fits.
		Image img32 = GraphicsUtil.getScaledImageProp(img, 32, 32, BufferedImage.TYPE_INT_ARGB_PRE, Image.SCALE_AREA_AVERAGING);		
		setIconImages(Arrays.asList(img32, img));
		
		setLayout(new BorderLayout());
		add(createMainPanel(), BorderLayout.CENTER);		
		
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// pack() gives the splash panel its real width and height, which the location below is
		// computed from.
		pack();

		Dimension splashSize = new Dimension(splashPanel.getWidth(), splashPanel.getHeight());		
		Point c = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		Insets i = getInsets();		
		// This centres the splash panel, not the whole frame, on the screen. For example, with a
		// centre of (960,540), a splash panel of 400x300 and insets of left 8 and top 30, the
		// location is (752,360).
		setLocation(c.x-splashSize.width/2-i.left, c.y-splashSize.height/2-i.top);
		setVisible(true);
	}
	
	//Functions
	public static void main(String[] args) throws Exception {
		// The installer unpacks the jar it runs from.
		final JarFile jar = new JarFile(new File(InstallerGUI.class.getProtectionDomain()
				.getCodeSource().getLocation().toURI()));
		// The jar is opened on the main thread; the frame itself is built on the event dispatch
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new InstallerGUI(jar);
			}
		});
	}
	
	private JPanel createMainPanel() {
		final Image splashI = getImageRes("splash.png");
		
		final JLabel progressLabel = new JLabel(".");
		progressLabel.setBackground(new Color(0, 0, 0, 0));
		progressLabel.setForeground(Color.WHITE);
		progressLabel.setOpaque(false);
		progressLabel.setBorder(new EmptyBorder(2, 5, 2, 5));		
		progressLabel.setMinimumSize(new Dimension(20,30));
		
		final JProgressBar progressBar = new JProgressBar();
		progressBar.setOpaque(false);
		progressBar.setMinimumSize(new Dimension(20,20));
		// The bar is as tall as the larger of its 20-pixel minimum and the label's preferred
		// height; a label of 24 gives 24.
		progressBar.setPreferredSize(new Dimension(100, Math.max(
				progressBar.getMinimumSize().height,
				progressLabel.getPreferredSize().height)));
		
		// Bar on the first row, label on the second; it stays hidden until install() shows it.
		progressPanel = new JPanel(new GridLayout(2, 1));
		progressPanel.setOpaque(false);
		progressPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		progressPanel.setVisible(false);
		progressPanel.add(progressBar);
		progressPanel.add(progressLabel);
		
		progressListener = new ProgressListener() {			
			@Override
			public void onProgress(int now, int max, String text) {
				// The value is set before the maximum, and onFinished fills the bar by setting the
				// value to the current maximum.
				progressBar.setMinimum(0);
				progressBar.setValue(now);
				progressBar.setMaximum(max);
				progressLabel.setText(text);
			}
			
			@Override
			public void onFinished(String text) {
				progressLabel.setText(text);
				progressBar.setValue(progressBar.getMaximum());
			}
		};
		
		splashPanel = new JPanel(new BorderLayout(10, 10)) {
			@Override
			protected void paintComponent(Graphics graphics) {
				super.paintComponent(graphics);
				
				Graphics2D g = (Graphics2D)graphics;

				int w = getWidth();
				int h = getHeight();
				
				int ph = 50; //Progress bar height
				
				// The offsets centre the scaled image; a 400x300 result in a 500x300 panel is
				// drawn at x 50, y 0.
				if (splashI != null) {
					final int pad = 0;
					Dimension d = GraphicsUtil.getProportionalScale(
							splashI.getWidth(this), splashI.getHeight(this),
							w, h - pad);
					
					g.drawImage(splashI, (w-d.width)/2, (h-pad-d.height)/2, d.width, d.height, this);
				}
				
				// A gradient from opaque black at the bottom to alpha 150 at the top of the strip
				// darkens the area behind the white label text.
				if (progressPanel.isVisible()) {
					ph = progressPanel.getHeight();
					g.setPaint(new GradientPaint(0, h, Color.BLACK, 0, h-ph, GraphicsUtil.setAlpha(Color.BLACK, 150)));
					g.fillRect(0, h-ph, w, h);
					g.setColor(Color.BLACK);
				}
			}			
		};
		// With no splash image, the panel falls back to the progress panel's preferred size.
		if (splashI != null) {
			splashPanel.setPreferredSize(new Dimension(
					splashI.getWidth(splashPanel), splashI.getHeight(splashPanel)));
		} else {
			splashPanel.setPreferredSize(progressPanel.getPreferredSize());
		}
		splashPanel.add(progressPanel, BorderLayout.SOUTH);
		
		installButton = new JButton(config.getStringProperty("t_install", terr));		
		installButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				install();
			}
		});
		
		exitButton = new JButton(config.getStringProperty("t_exit", terr));
		exitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tryDispose();
			}
		});
		
		// With one row, the column count follows from the three components, so install, glue and
		// exit each get an equal third and the glue keeps the buttons apart.
		JPanel buttonPanel = new JPanel(new GridLayout(1, -1, 10, 10));
		buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		buttonPanel.add(installButton);
		buttonPanel.add(Box.createGlue());
		buttonPanel.add(exitButton);
		
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(splashPanel, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		
		return panel;
	}

	//Getters
	protected Image getImageRes(String path) {
		// Images are read from the ".res/" folder of the jar; a missing entry or an IOException
		// gives null.
		ZipEntry entry = jarFile.getEntry(".res/"+path);
		if (entry != null) {			
			try {
				InputStream in = jarFile.getInputStream(entry);
				try {
					return ImageIO.read(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}
	
	//Custom
	protected void install() {		
		// Any earlier task is cancelled before the field is replaced by a new one below.
		if (task != null) {
			task.cancel();
		}
		
		File dstF = null;
		// Repeats until an existing folder is chosen or one can be created; cancelling the chooser
		// returns with the buttons untouched.
		while (dstF == null || !dstF.exists()) {			
			DirectoryChooser dc = new DirectoryChooser();
			if (SystemUtil.isWindowsOS()) {
				File initialDir = new File("C:/Games/" + config.getName());
				dc.setSelectedDirectory(initialDir);
			}
			dc.setPathAppend(config.getName());
			if (!dc.showDialog(this, config.getStringProperty("t_dstFolderChooserTitle", terr))) {
				return;				
			}
			
			dstF = dc.getSelectedDirectory();
			
			// An existing folder fails the loop condition, so continue ends the loop.
			if (dstF.exists()) {
				continue;
			}
			
			//Test if we can write to this location
			if (dstF.mkdirs()) {
				// Only the last folder is removed; parent folders that mkdirs created stay.
				dstF.delete();
				break;
			}
			
			// The error is shown and dstF reset so the chooser opens again.
			itl.mError(config.getStringProperty("t_dstFolderCreationError", terr));
			dstF = null;
		}
		
		installButton.setEnabled(false);
		exitButton.setText(config.getStringProperty("t_cancel", terr));
		progressPanel.setVisible(true);
		progressPanel.invalidate();
		
		// jarFile.getName() is the path of the running jar, so the installer unpacks itself.
		task = new InstallRunnable(new File(jarFile.getName()), dstF, itl, progressListener);
		Thread t = new Thread(task);
		t.start();
	}
	
	/**
	 * Returns true when the window may close; with a task running, Yes cancels it and clears the
	 * field, No leaves the install running.
	 */
	protected boolean tryDispose() {
		if (task != null) {
			int r = JOptionPane.showConfirmDialog(this,
	            	config.getStringProperty("t_abortMessage", terr),
	            	config.getStringProperty("t_abortTitle", terr),
	            	JOptionPane.YES_NO_OPTION,
	            	JOptionPane.QUESTION_MESSAGE);
	        if (r == JOptionPane.YES_OPTION) {
	        	task.cancel();
	        	task = null;
	        	return true;
	        }
	        return false;
		}
		
		dispose();
		return true;
	}
	
	//Inner Classes
	private class InstallRunnable implements Runnable {
		
		File srcF, dstF;
		InstallTaskListener itl;
		ProgressListener pl;
		// Made with the task, so a cancel before the thread reaches unpack() still stops it.
		final InstallUnpacker unpacker = new InstallUnpacker();
		
		InstallRunnable(File srcF, File dstF, InstallTaskListener itl, ProgressListener pl) {
			this.srcF = srcF;
			this.dstF = dstF;
			this.itl = itl;
			this.pl = pl;
		}
		
		@Override
		public void run() {
			try {
				try {				
					// A false result is reported as cancelled; any Throwable, errors included, is
					// shown as its toString text.
					if (unpacker.unpack(srcF, dstF, itl, pl)) {
						itl.mAlert(config.getStringProperty("t_installComplete", terr));

						//Check for incompatible Java versions on Windows
						if (SystemUtil.isWindowsOS()) {
							try {
								String jversion = JavaVersionChecker.getJavaVersion();
								if (jversion == null) {
									showJREInstallProposal(config.getStringProperty("t_installJREUnknown", terr), null);
								} else if (jversion.compareTo("1.6") < 0) {
									showJREInstallProposal(config.getStringProperty("t_installJRETooOld", terr), jversion);
								}
							} catch (IOException ioe) {
								// An IOException from the check is treated as no Java found.
								showJREInstallProposal(config.getStringProperty("t_installJRENoJava", terr), null);
							}
						}
						// Closing is queued on the event thread, after the alert and any runtime
						// proposal.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								dispose();
							}							
						});
					} else {
						itl.mAlert(config.getStringProperty("t_installCancelled", terr));
					}
				} catch (Throwable t) {
					itl.mError(t.toString());
				}
			} finally {
				// Runs after success, cancel or error alike, restoring the buttons and hiding the
				// strip; clearing task here stops tryDispose from asking.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						exitButton.setEnabled(true);
						exitButton.setText(config.getStringProperty("t_exit", terr));
						installButton.setEnabled(true);
						progressPanel.setVisible(false);
						progressPanel.invalidate();
						
						task = null;
					}									
				});
			}
		}
		
		/**
		 * Acts only if jre-installer-win32.exe sits in a "redist" folder next to the jar; a jar
		 * path with no parent returns at once.
		 */
		void showJREInstallProposal(String text, String jversion) {
			File root = new File(jarFile.getName()).getParentFile();
			if (root == null) return;
			
			File redistF = new File(root, "redist");
			String fn = "jre-installer-win32.exe";
			
			File jreInstallerF = new File(redistF, fn);
			if (!jreInstallerF.exists()) {
				return;
			}
			
			// The text is escaped, newlines become <br>, and a 450-wide div makes the dialog wrap
			// long lines.
			text = String.format("<html><div width=450>%s</div></html>",
					XmlUtil.attributeValueEscape(text).replaceAll("\\\n", "<br>"));
			int res = JOptionPane.showConfirmDialog(InstallerGUI.this, text,
					config.getStringProperty("t_installJRETitle", terr),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (res == JOptionPane.YES_OPTION) {
				try {
					// The installer is started through cmd /C with its quoted path, and the thread
					// does not wait for it to finish.
					Runtime.getRuntime().exec(String.format("cmd /C \"%s\"",
							jreInstallerF.getAbsolutePath()));
				} catch (IOException e) {
					Log.showError(e);
				}
			}
		}
		
		/**
		 * This also acts before the thread has started; a second cancel only repeats it. The exit
		 * button stays disabled until the reset in run() re-enables it.
		 */
		void cancel() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					exitButton.setEnabled(false);						
				}								
			});
			unpacker.cancel();
		}
		
	}
	
}
