package nl.zalrerio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives real Swing windows from a test thread: finds showing windows and their components, and
 * runs code on the event thread.
 */
public class GuiDriver {

	/**
	 * Waits up to 10 seconds for a showing window that holds a component of the given type.
	 */
	public static <T extends Component> T waitFor(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					T t = onEdt(() -> find(w, type, c -> c.isShowing()));
					if (t != null) return t;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No window with a " + type.getSimpleName() + " showed up");
	}
	
	/**
	 * Waits up to 10 seconds for a showing button with the given text, and clicks it on the event
	 * thread. Later calls of onEdt run after the click.
	 */
	public static void click(String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				AbstractButton b = onEdt(() -> w.isShowing() ? find(w, AbstractButton.class,
						c -> c.isShowing() && c.isEnabled() && text.equals(c.getText())) : null);
				if (b != null) {
					// Not waited for, since the click may show a modal dialog.
					SwingUtilities.invokeLater(b::doClick);
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No button \"" + text + "\" showed up");
	}
	
	/**
	 * Waits up to 10 seconds until the condition, checked on the event thread, holds.
	 */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Waited in vain: " + what);
			Thread.sleep(50);
		}
	}
	
	/**
	 * Disposes every window, also dialogs a failed test left open.
	 */
	public static void disposeWindows() throws Exception {
		onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
	}
	
	/**
	 * Finds the first component of the type under root, depth first, that matches.
	 */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> p) {
		if (type.isInstance(root) && p.test(type.cast(root))) return type.cast(root);
		if (root instanceof Container) {
			for (Component c : ((Container)root).getComponents()) {
				T t = find(c, type, p);
				if (t != null) return t;
			}
		}
		return null;
	}
	
	/**
	 * Runs the call on the event thread and waits for its result. This also works while a modal
	 * dialog shows, since it pumps events.
	 */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) throw error.get();
		return result.get();
	}
	
	/**
	 * Starts the call on the event thread without waiting, for calls that show a modal dialog.
	 */
	public static <T> AtomicReference<T> later(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeLater(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result;
	}
	
}
