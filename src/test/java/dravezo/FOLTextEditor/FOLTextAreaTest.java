/*
 * Tests the formula text area end to end: typed shortcut characters that become logic symbols,
 * toolbar insertion with argument slots, keys that select expressions, colouring of comments and
 * parse errors, clipboard keys, wrapping after connectives, and how edits group into undo steps.
 * The local helpers build a toolbar bound to an area, read the foreground colour at an offset,
 * attach a fresh UndoManager to an area's document, and collect the start offset of each visual
 * row. The statically imported Fixture supplies the other calls that drive the area.
 */
package dravezo.FOLTextEditor;

import static dravezo.FOLTextEditor.Fixture.*;
import static java.awt.event.InputEvent.ALT_DOWN_MASK;
import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.time.Duration;
import java.util.TreeSet;

import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;
import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;

import dravezo.fol.vocabulary.SetVocabulary;
import dravezo.foltoolbar.FOLToolbar;
import dravezo.sentential.vocabulary.Vocabulary;

class FOLTextAreaTest {

	/**
	 * The platform's menu shortcut modifier, so the selection keys are pressed with Command on
	 * macOS and Ctrl elsewhere.
	 */
	static final int M = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

	static FOLToolbar toolbar(FOLTextArea a) throws Exception {
		// The toolbar gets the area as init's second argument and null for the others; its buttons
		// then insert into that area.
		return on(() -> { FOLToolbar t = new FOLToolbar(); t.init(null, a, null); return t; });
	}

	static Color fg(FOLTextArea a, int i) {
		// Colour of the character element that holds offset i; the colouring tests poll this with
		// waitFor instead of reading it once.
		return StyleConstants.getForeground(((FOLDocument) a.getDocument()).getCharacterElement(i).getAttributes());
	}

	static UndoManager undo(FOLTextArea a) {
		UndoManager um = new UndoManager();
		((FOLDocument) a.getDocument()).addUndoableEditListener(um, true);
		return um;
	}

	/**
	 * Row start of every character offset, as a sorted set: two areas with equal sets wrap the
	 * same way.
	 */
	static TreeSet<Integer> rows(FOLTextArea w) throws Exception {
		return on(() -> {
			TreeSet<Integer> r = new TreeSet<Integer>();
			for (int i = 0; i < w.getDocument().getLength(); i++)
				r.add(Utilities.getRowStart(w, i));
			return r;
		});
	}

	@Test
	void typedShortcutsBecomeSymbols() throws Exception {
		FOLTextArea a = area("");
		type(a, 0, "a&b|~c$d@x/y#z%^ /3x");
		assertEquals("a\u2227b\u2228\u00acc\u2192d\u2200x\u2203y\u2260z\u2194\u22a5 \u21f5x", text(a));
	}

	@Test
	void pastedQuantifierDigitPairsEachBecomeOneSymbol() throws Exception {
		FOLDocument d = new FOLDocument();
		d.insertString(0, "/3x \u22034y /", null);
		d.insertString(d.getLength(), "2", null); // a digit typed right after the paste
		// The lone / from the first insert still pairs with the 2 from the second, so pairing
		// looks back across inserts.
		assertEquals("\u21f5x \u21f6y \u21f4", d.getText());
	}

	@Test
	void onlyAltGrOrNoModifierTypesAShortcut() throws Exception {
		FOLTextArea a = area("");
		type(a, CTRL_DOWN_MASK | ALT_DOWN_MASK, "&");
		type(a, CTRL_DOWN_MASK, "&");
		type(a, ALT_DOWN_MASK, "/");
		// Of the three presses, only the Ctrl+Alt one types anything, so a single symbol results.
		assertEquals("\u2227", text(a));
	}

	@Test
	void toolbarFillsArgumentSlots() throws Exception {
		FOLTextArea a = area("");
		FOLToolbar tb = toolbar(a);
		click(tb, "Cube");
		assertEquals("Cube( )", text(a));
		// A predicate is inserted with a space-filled slot for its argument, and the slot is
		// selected so the next click replaces it.
		assertEquals(" ", selected(a));
		click(tb, "a");
		// Filling the only slot leaves the caret after the closing paren: Cube(a) is 7 characters.
		assertEquals(7, on(a::getCaretPosition));
		click(tb, "\u2227", "Larger", "b", "c");
		assertEquals("Cube(a) \u2227 Larger(b, c)", text(a));
	}

	@Test
	void insertTypesSpaceSymbolsAndReplaceAForwardSelection() throws Exception {
		FOLTextArea a = area("");
		click(toolbar(a), "\u2200", "x", "Cube", "x", "\u2192", "\u00ac", "\u00ac", "Tet", "x", "\u2228", "\u22a5");
		// A quantifier joins its variable with no space and stacked negations take no space, while
		// connectives are spaced on both sides.
		assertEquals("\u2200x Cube(x) \u2192 \u00ac\u00acTet(x) \u2228 \u22a5", text(a));
		FOLTextArea b = area("abc xyz");
		UndoManager um = undo(b);
		select(b, 0, 3);
		click(toolbar(b), "Between", "a", "b", "c");
		assertEquals("Between(a, b, c) xyz", text(b));
		// Four undos, one per click, take back Between and its three arguments.
		for (int i = 0; i < 4; i++)
			run(um::undo);
		assertEquals("abc", selected(b)); // the forward selection is back
		assertEquals(3, on(b::getCaretPosition));
	}

	@Test
	void commentsGreenAndParseErrorsRed() throws Exception {
		FOLTextArea a = area("");
		type(a, 0, "Cube(a) ; note");
		// Offset 9 is the space after the ; and offset 7 the space before it, so only the comment
		// turns green.
		waitFor(() -> fg(a, 9).equals(Color.green.darker()) && fg(a, 7).equals(Color.black));
		run(() -> a.setCaretPosition(9));
		press(a, 0, VK_BACK_SPACE);
		// Deleting the ; at offset 8 ends the comment, and the text after it turns black again.
		waitFor(() -> fg(a, 8).equals(Color.black));

		FOLTextArea b = area("Cube(a) \u2227 \u2227 Tet(b) ; note");
		press(b, M, VK_PERIOD);
		// On text that does not parse, the select-expression key marks the error in red from
		// offset 9 through offset 17, the end of Tet(b); the first connective at 8 stays black and
		// the ; at 19 is not red.
		waitFor(() -> fg(b, 9).equals(Color.red) && fg(b, 17).equals(Color.red) && fg(b, 8).equals(Color.black)
				&& !fg(b, 19).equals(Color.red));
		type(b, 0, "x");
		waitFor(() -> fg(b, 9).equals(Color.black));
	}

	@Test
	void selectExpressionKeys() throws Exception {
		FOLTextArea a = area("(Cube(a) \u2227 Tet(b)) \u2228 \u00acSmall(c)");
		String conj = "(Cube(a) \u2227 Tet(b))", all = text(a);
		run(() -> a.setCaretPosition(3));
		// Each press widens the selection to the enclosing expression: Cube(a), then the
		// parenthesised conjunction, then the whole formula.
		press(a, M, VK_PERIOD);
		assertEquals("Cube(a)", selected(a));
		press(a, M, VK_PERIOD);
		assertEquals(conj, selected(a));
		press(a, M, VK_PERIOD);
		assertEquals(all, selected(a));
		// Slash steps into the first subexpression, quote moves to the next sibling, semicolon
		// moves back to the previous one, and Alt+Up climbs to the parent.
		press(a, M, VK_SLASH);
		type(a, M, "/"); // X11 delivers the typed '/' of Ctrl+/ too
		assertEquals(conj, selected(a));
		press(a, M, VK_QUOTE);
		assertEquals("\u00acSmall(c)", selected(a));
		press(a, M, VK_SEMICOLON);
		assertEquals(conj, selected(a));
		press(a, M | ALT_DOWN_MASK, VK_UP);
		assertEquals(all, selected(a));
	}

	@Test
	void selectionMapsRowsAndClimbsOnlyWhenProper() throws Exception {
		FOLTextArea a = area("Cube(a) \u2227\n  Tet(b)");
		run(() -> a.setCaretPosition(18));
		press(a, M, VK_PERIOD); // the caret at the end stands for the last character
		// The selected expression lies on the indented second row, across the line break.
		assertEquals("Tet(b)", selected(a));
		press(a, M, VK_PERIOD);
		press(a, M, VK_PERIOD); // nothing encloses the whole formula
		assertEquals(text(a), selected(a));
		press(a, M, VK_SLASH);
		assertEquals("Cube(a)", selected(a));
		press(a, M, VK_QUOTE);
		assertEquals("Tet(b)", selected(a));
		int[] calls = { 0 };
		run(() -> {
			a.addSelectionListener(s -> calls[0]++);
			a.setCaretPosition(0);
		});
		// Adding the listener and moving the caret once gives exactly one notification.
		assertEquals(1, calls[0]);
	}

	@Test
	void cutCopyPasteAndSelectAll() throws Exception {
		FOLTextArea a = area("Cube(a) \u2227 Tet(b)");
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		select(a, 10, 16);
		press(a, CTRL_DOWN_MASK, VK_X);
		assertEquals("Cube(a) \u2227 ", text(a));
		assertEquals("Tet(b)", cb.getData(DataFlavor.stringFlavor));
		run(() -> a.setCaretPosition(3));
		press(a, CTRL_DOWN_MASK, VK_C);
		// With nothing selected, copying selects the whole formula and copies it.
		assertEquals("Cube(a) \u2227 ", selected(a));
		assertEquals("Cube(a) \u2227 ", cb.getData(DataFlavor.stringFlavor));
		run(() -> a.setCaretPosition(3));
		press(a, CTRL_DOWN_MASK, VK_V);
		press(a, CTRL_DOWN_MASK, VK_A);
		assertEquals("Cube(a) \u2227 ", text(a));
		assertNull(selected(a));
	}

	@Test
	void typedTextWrapsWhereInsertedTextDoes() throws Exception {
		FOLTextArea t = area("", null, false, 300);
		type(t, 0, "Cube(a) & Tet(b) & Larger(c, d) & Smaller(e, f) $ Dodec(a) & Tet(b) & SameShape(a, b) & "
				+ "LeftOf(c, d) & @x RightOf(x, f) & ~SameRow(a, b) & BackOf(c, d)");
		String f = text(t);
		TreeSet<Integer> rows = rows(t);
		// Typed text wraps at the same row starts as the finished text in an area built the same
		// way, and it spans more than three rows.
		assertEquals(rows(area(f, null, false, 300)), rows);
		assertTrue(rows.size() > 3, rows.toString());
		// tailSet(1) skips the first row; every other row start must follow a connective (∧ or →)
		// and a space.
		for (int s : rows.tailSet(1))
			assertTrue(f.substring(s - 2, s).matches("[\u2227\u2192] "), rows.toString());
	}

	@Test
	void breakBeforeACommentCountsFromTheRowStart() {
		String s = "Cube(a) \u2227 Tet(b) \u2227 Small(c) ; some note";
		FOLConnectiveLineBreakView v = new FOLConnectiveLineBreakView(new FOLDocument(s).getCharacterElement(0));
		// Offset 19 is where Small(c) begins; the break found is the ; at 28, within a range that
		// ends five past it.
		assertEquals(s.indexOf(';'), v.getConnectiveBreakPosition(19, s.indexOf(';') + 5));
	}

	@Test
	void undoStepsFollowTheActions() throws Exception {
		FOLTextArea a = area("");
		UndoManager um = undo(a);
		type(a, 0, "abc def");
		press(a, 0, VK_BACK_SPACE);
		press(a, 0, VK_BACK_SPACE);
		// Both backspaces merge into one Deletion step, and the whole typed run, space included,
		// merges into one Typing step.
		assertEquals("Undo Deletion", um.getUndoPresentationName());
		run(um::undo);
		assertEquals("abc def", text(a));
		assertEquals("Undo Typing", um.getUndoPresentationName());
		run(um::undo);
		assertEquals("", text(a));
		assertFalse(um.canUndo());
		click(toolbar(a), "Cube", "a");
		// Each toolbar click is its own step: undoing the a leaves the empty slot, and undoing
		// Cube empties the area.
		run(um::undo);
		assertEquals("Cube( )", text(a));
		run(um::undo);
		assertEquals("", text(a));
		// after the undone typing too, the redone text is laid out at once
		assertTimeout(Duration.ofSeconds(2), () -> { run(um::redo); assertEquals("Cube( )", text(a)); });
		// Redo restores the selected slot as well as the text.
		assertEquals(" ", selected(a));
	}

	@Test
	void newlineAndInsertsStaySeparateSteps() throws Exception {
		FOLTextArea a = area("");
		UndoManager um = undo(a);
		type(a, 0, "a");
		press(a, 0, VK_ENTER);
		type(a, 0, "bc");
		// The selection runs from offset 4 back to 0, covering all of a\nbc, before x replaces it.
		select(a, 4, 0);
		click(toolbar(a), "x"); // the old mark lies beyond the new text
		assertEquals("x", text(a));
		run(um::undo);
		assertEquals("a\nbc", selected(a)); // and the selection is back
		// bc, the newline and a each undo separately, so Enter splits the typing on either side of
		// it into separate steps.
		for (String s : new String[] { "a\n", "a", "" }) {
			run(um::undo);
			assertEquals(s, text(a));
		}
	}

	@Test
	void vocabularyShortcutKeys() throws Exception {
		FOLTextArea a = area("", new Vocabulary[] { new SetVocabulary() }, false, 600);
		type(a, 0, "a\\b_c");
		// With the set vocabulary added, its shortcut keys work too: \ gives ∈ and _ gives ⊆.
		assertEquals("a\u2208b\u2286c", text(a));
	}
}
