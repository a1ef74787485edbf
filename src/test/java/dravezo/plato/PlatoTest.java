/*
 * Drives the Plato Swing application with the Fixture helpers run, on, click, find and waitFor.
 * Each test starts the application through main, takes the frame that appeared, and finds or
 * presses components by their text. The language server is made sure to be answering once before
 * all tests, and every frame a test opens is disposed after it. The tests cover the red label
 * shown when no server answers, submitting and rephrasing with the current input field, and the
 * event log printed to System.out.
 */
package dravezo.plato;

import static dravezo.FOLTextEditor.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dravezo.FOLTextEditor.FOLTextArea;
import dravezo.plato.view.MainPanel;
import dravezo.plato.view.PromptPanel;

/** Needs a display (xvfb-run) and the stand-in NL server at lingo.port (default 8071); starts it if none answers. */
class PlatoTest {

    @BeforeAll
    static void standIn() throws Exception {
        // Runs once for the class so that every test finds a server answering.
        StandIn.ensureRunning();
    }
    /**
     * Frames opened by start; each is disposed after the test so windows do not pile up.
     */
    private final List<Frame> frames = new ArrayList<Frame>();

    @AfterEach
    void dispose() {
        frames.forEach(Frame::dispose);
    }

    private JFrame start() {
        // The frames present before main are recorded, and the first frame not among them is taken
        // as the application window. If none appears, the test fails.
        List<Frame> before = List.of(Frame.getFrames());
        Plato.main(new String[] { "ann", "example.org" });
        for (Frame f : Frame.getFrames()) {
            if (!before.contains(f)) {
                frames.add(f);
                return (JFrame) f;
            }
        }
        throw new AssertionError("no window");
    }

    /**
     * Depth-first walk that lists matches in traversal order, so the last element is the last
     * match found.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) out.add(type.cast(child));
            if (child instanceof Container) out.addAll(all((Container) child, type));
        }
        return out;
    }

    /**
     * Returns null when nothing matches, which lets newPrompt wait for the first prompt when old
     * is null.
     */
    static <T> T last(Container c, Class<T> type) {
        List<T> l = all(c, type);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /**
     * Waits until the last PromptPanel in the frame differs from old, then fetches it through on.
     */
    static PromptPanel newPrompt(JFrame frame, PromptPanel old) throws Exception {
        waitFor(() -> last(frame, PromptPanel.class) != old);
        return on(() -> last(frame, PromptPanel.class));
    }

    @Test
    void startWithoutServerShowsRedLabel() throws Throwable {
        StandIn.withoutServer(() -> {
            // Without a server, the first content component is a red label instead of the main
            // panel.
            JLabel label = (JLabel) start().getContentPane().getComponent(0);
            assertEquals("Unable to connect to Openface server", label.getText());
            assertEquals(Color.red, label.getForeground());
        });
    }

    @Test
    void answerRephraseAndToolbarUseTheCurrentField() throws Exception {
        JFrame frame = start();
        assertNotNull(last(frame, MainPanel.class));
        // Max atoms 1: each problem is one atom, so a disjunction of two atoms is never correct
        run(() -> all(frame, JComboBox.class).stream().filter(b -> b.getItemAt(0) instanceof Integer).findFirst().get().setSelectedIndex(0));
        PromptPanel prompt = null;
        // Asks for new problems up to 40 times until a prompt offers a "Rephrase please" button,
        // waiting for each new prompt before checking.
        for (int i = 0; i < 40 && (null == prompt || null == find(prompt, "Rephrase please")); i++) {
            click(frame, "New Problem");
            prompt = newPrompt(frame, prompt);
        }
        String words = last(prompt, JTextArea.class).getText();
        // The prompt must be lower-case words, spaces and commas, and must contain " is ".
        assertTrue(words.matches("[a-z ,]+") && words.contains(" is "), words);

        String answer = "Cube(a) ∨ Tet(a)";
        FOLTextArea first = on(() -> last(frame, FOLTextArea.class));
        run(() -> { first.setText(answer); find(frame, "Submit").doClick(); });
        // After Submit, a new input field replaces the old one once a Submit button is present
        // again.
        waitFor(() -> find(frame, "Submit") != null && last(frame, FOLTextArea.class) != first);
        assertTrue(all(frame, JLabel.class).stream().anyMatch(l -> l.getText().equals("Your answer: \"" + answer + "\" was not correct")));
        FOLTextArea refilled = on(() -> last(frame, FOLTextArea.class));
        // The rejected answer is copied into the new field.
        assertEquals(answer, on(refilled::getText));

        click(prompt, "Rephrase please");
        PromptPanel second = newPrompt(frame, prompt);
        // Rephrasing shows different words and yet another field, which still holds the answer.
        assertNotEquals(words, on(() -> last(second, JTextArea.class).getText()));
        FOLTextArea current = on(() -> last(frame, FOLTextArea.class));
        assertNotSame(refilled, current);
        assertEquals(answer, on(current::getText));

        click(frame, "Cube");
        String typed = on(current::getText);
        // Toolbar buttons write only into the current field: with the answer removed, its text
        // starts with "Cube(", and the earlier field is unchanged.
        assertTrue(typed.replace(answer, "").startsWith("Cube("), typed);
        assertEquals(answer, on(refilled::getText));
    }

    @Test
    void showSessionAndClosingPrintTheEventLog() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is redirected as UTF-8 so the log can be matched; it is restored in finally.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            JFrame frame = start();
            click(frame, "New Problem");
            newPrompt(frame, null);
            click(frame, "Show Session");
            String shown = out.toString(StandardCharsets.UTF_8);
            // Show Session prints event lines, START with problem 0 and then PROBLEM with a
            // nonzero number, followed by a tab-separated session log.
            assertTrue(shown.matches("(?s).*session=\\d+ event=START problem=0 .* session=\\d+ event=PROBLEM problem=[1-9]\\d* .*"), shown);
            assertTrue(shown.matches("(?s).*Session Log for session# \\d+\n[^\n]*\tSTART\t0\t.*\n[^\n]*\tPROBLEM\t[1-9].*"), shown);
            // Only window listeners whose class name begins with Plato's own class name receive
            // the closing event.
            run(() -> {
                for (WindowListener l : frame.getWindowListeners())
                    if (l.getClass().getName().startsWith(Plato.class.getName()))
                        l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            });
            // Only output after the Show Session text is checked: closing logs an END event and a
            // log whose last entry is END with a count and a duration in ms.
            String closed = out.toString(StandardCharsets.UTF_8).substring(shown.length());
            assertTrue(closed.matches("(?s).*event=END .*\tPROBLEM\t.*\tEND\t\\d+\t\\d+ms.*"), closed);
        } finally {
            System.setOut(stdout);
        }
    }
}
