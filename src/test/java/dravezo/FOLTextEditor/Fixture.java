/*
 * Helpers for Swing editor tests that run every UI step on the event thread. `on` wraps a Callable
 * in a FutureTask, queues it with invokeLater and waits up to 10 seconds for its result,
 * rethrowing anything it threw wrapped in ExecutionException. Every other helper except `find`
 * goes through `on` or `run`, so each step finishes before the caller continues. `waitFor` polls
 * from the test thread, so queued events get to run between checks.
 */
package dravezo.FOLTextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import dravezo.sentential.SententialEditor;
import dravezo.sentential.vocabulary.Vocabulary;

/** Shown editors and key events, all on the event thread. */
public class Fixture {

	/**
	 * Must be called off the event thread: run on it, get would block the only thread that can run
	 * the queued task, and time out after 10 seconds.
	 */
	public static <T> T on(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<T>(c);
		SwingUtilities.invokeLater(t);
		return t.get(10, TimeUnit.SECONDS);
	}

	public static void run(Runnable r) throws Exception {
		// Executors.callable yields a null result, so only completion and exceptions matter here.
		on(Executors.callable(r));
	}

	/** An enabled editor in a frame of the given width, as the answer field is. */
	public static FOLTextArea area(String text, Vocabulary[] v, boolean parens, int width) throws Exception {
		return on(() -> {
			FOLTextArea a = new FOLTextArea(new FOLDocument(text), new Font(Font.SANS_SERIF, Font.PLAIN, 14), v, parens, SententialEditor.BOUNCE);
			a.setEnabled(true);
			JFrame f = new JFrame();
			f.add(a);
			f.setSize(width, 200);
			f.setVisible(true);
			return a;
		});
	}

	public static FOLTextArea area(String text) throws Exception {
		// No vocabulary, parens off, a 600-pixel-wide frame.
		return area(text, null, false, 600);
	}

	public static void type(Component c, int mods, String s) throws Exception {
		// Each character is sent as its own KEY_TYPED event with VK_UNDEFINED, the key code that
		// KEY_TYPED requires, and each is waited for before the next, so "ab" arrives as 'a' then
		// 'b'.
		for (char ch : s.toCharArray())
			run(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, mods, KeyEvent.VK_UNDEFINED, ch)));
	}

	public static void press(Component c, int mods, int code) throws Exception {
		run(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, mods, code, KeyEvent.CHAR_UNDEFINED)));
	}

	public static String text(FOLTextArea a) throws Exception {
		return on(() -> ((FOLDocument) a.getDocument()).getText());
	}

	public static String selected(FOLTextArea a) throws Exception {
		return on(() -> a.getSelectedText());
	}

	public static void select(FOLTextArea a, int mark, int dot) throws Exception {
		// setCaretPosition puts both mark and dot at mark, then moveCaretPosition moves only the
		// dot, so mark greater than dot gives a backward selection.
		run(() -> { a.setCaretPosition(mark); a.moveCaretPosition(dot); });
	}

	/** The first button with this text, depth first. */
	public static AbstractButton find(Container c, String s) {
		for (Component k : c.getComponents()) {
			// A button is tested before its children, and only an exact label matches.
			if (k instanceof AbstractButton && s.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			AbstractButton b = (k instanceof Container) ? find((Container) k, s) : null;
			if (null != b)
				return b;
		}
		// With no match, click fails with a NullPointerException on the event thread, reported as
		// an ExecutionException.
		return null;
	}

	public static void click(Container c, String... labels) throws Exception {
		for (String s : labels)
			run(() -> find(c, s).doClick());
	}

	/** Polls the condition on the event thread for up to 5 s. */
	public static void waitFor(Callable<Boolean> c) throws Exception {
		// The deadline is checked only after a failed poll, so the condition is always evaluated
		// at least once.
		long end = System.currentTimeMillis() + 5000;
		while (!on(c)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}
}
