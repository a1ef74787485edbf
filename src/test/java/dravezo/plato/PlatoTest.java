package dravezo.plato;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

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
        StandIn.ensureRunning();
    }
    private final List<Frame> frames = new ArrayList<Frame>();

    @AfterEach
    void dispose() {
        frames.forEach(Frame::dispose);
    }

    private JFrame start() {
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

    static <T> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) out.add(type.cast(child));
            if (child instanceof Container) out.addAll(all((Container) child, type));
        }
        return out;
    }

    static <T> T last(Container c, Class<T> type) {
        List<T> l = all(c, type);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    static AbstractButton button(Container c, String text) {
        return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
    }

    static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static void click(Container c, String text) throws Exception {
        edt(() -> { button(c, text).doClick(); return null; });
    }

    /** Polls on the event thread until the value is not null. */
    static <T> T await(Callable<T> c) throws Exception {
        for (int i = 0; i < 200; i++) {
            T v = edt(c);
            if (null != v) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static PromptPanel newPrompt(JFrame frame, PromptPanel old) throws Exception {
        return await(() -> last(frame, PromptPanel.class) != old ? last(frame, PromptPanel.class) : null);
    }

    @Test
    void startWithoutServerShowsRedLabel() throws Exception {
        String port = System.getProperty("lingo.port");
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("lingo.port", String.valueOf(s.getLocalPort()));
        }
        try {
            JLabel label = (JLabel) start().getContentPane().getComponent(0);
            assertEquals("Unable to connect to Openface server", label.getText());
            assertEquals(Color.red, label.getForeground());
        } finally {
            if (null == port) System.clearProperty("lingo.port"); else System.setProperty("lingo.port", port);
        }
    }

    @Test
    void answerRephraseAndToolbarUseTheCurrentField() throws Exception {
        JFrame frame = start();
        assertNotNull(last(frame, MainPanel.class));
        // Max atoms 1: each problem is one atom, so a disjunction of two atoms is never correct
        edt(() -> { all(frame, JComboBox.class).stream().filter(b -> b.getItemAt(0) instanceof Integer).findFirst().get().setSelectedIndex(0); return null; });
        PromptPanel prompt = null;
        for (int i = 0; i < 40 && (null == prompt || null == button(prompt, "Rephrase please")); i++) {
            click(frame, "New Problem");
            prompt = newPrompt(frame, prompt);
        }
        String words = last(prompt, JTextArea.class).getText();
        assertTrue(words.matches("[a-z ,]+") && words.contains(" is "), words);

        String answer = "Cube(a) ∨ Tet(a)";
        FOLTextArea first = edt(() -> last(frame, FOLTextArea.class));
        edt(() -> { first.setText(answer); button(frame, "Submit").doClick(); return null; });
        await(() -> button(frame, "Submit") != null && last(frame, FOLTextArea.class) != first ? true : null);
        assertTrue(all(frame, JLabel.class).stream().anyMatch(l -> l.getText().equals("Your answer: \"" + answer + "\" was not correct")));
        FOLTextArea refilled = edt(() -> last(frame, FOLTextArea.class));
        assertEquals(answer, edt(refilled::getText));

        click(prompt, "Rephrase please");
        PromptPanel second = newPrompt(frame, prompt);
        assertNotEquals(words, edt(() -> last(second, JTextArea.class).getText()));
        FOLTextArea current = edt(() -> last(frame, FOLTextArea.class));
        assertNotSame(refilled, current);
        assertEquals(answer, edt(current::getText));

        click(frame, "Cube");
        String typed = edt(current::getText);
        assertTrue(typed.replace(answer, "").startsWith("Cube("), typed);
        assertEquals(answer, edt(refilled::getText));
    }

    @Test
    void showSessionAndClosingPrintTheEventLog() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            JFrame frame = start();
            click(frame, "New Problem");
            newPrompt(frame, null);
            click(frame, "Show Session");
            String shown = out.toString(StandardCharsets.UTF_8);
            assertTrue(shown.matches("(?s).*session=\\d+ event=START problem=0 .* session=\\d+ event=PROBLEM problem=[1-9]\\d* .*"), shown);
            assertTrue(shown.matches("(?s).*Session Log for session# \\d+\n[^\n]*\tSTART\t0\t.*\n[^\n]*\tPROBLEM\t[1-9].*"), shown);
            edt(() -> {
                for (WindowListener l : frame.getWindowListeners())
                    if (l.getClass().getName().startsWith(Plato.class.getName()))
                        l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                return null;
            });
            String closed = out.toString(StandardCharsets.UTF_8).substring(shown.length());
            assertTrue(closed.matches("(?s).*event=END .*\tPROBLEM\t.*\tEND\t\\d+\t\\d+ms.*"), closed);
        } finally {
            System.setOut(stdout);
        }
    }
}
