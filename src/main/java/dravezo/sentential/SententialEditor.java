/*
 * Provides a styled text editor for sentences. Each standard editing key action is wrapped so that
 * its edits pass through the document's consolidating undo listener, and single-character
 * vocabulary items can be typed through shortcut keys. init must run once, with a
 * SententialDocument, to install the editor kit, the document, the shortcuts, the wrapped actions,
 * the paren highlighter and the editor's own caret listener. Caret moves flow through caretUpdate
 * into a TextSelection that is sent to the registered selection listeners. Cut and copy act on the
 * whole text when nothing is selected.
 */
package dravezo.sentential;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.EditorKit;
import javax.swing.text.Keymap;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.util.Messages;
import dravezo.zen.text.TextSelection;
import dravezo.zen.ui.ActionNameConstants;
import dravezo.zen.ui.Selection;
import dravezo.zen.ui.SelectionListener;

public abstract class SententialEditor 
	extends JTextPane 
	implements ActionListener, CaretListener
{
	private static final long serialVersionUID = 1L;
	
	private String typingName;
	private String typingUndoName;
	private String typingRedoName;

	/**
	 * Listeners told of each selection change, in registration order; adding the same listener
	 * twice makes it notified twice.
	 */
	private Vector<SelectionListener> _fSelectionListeners = new Vector<SelectionListener>();
	/**
	 * Current highlighter, rebuilt on each style change; it is registered as a caret listener only
	 * while _fParenHighlighting is true.
	 */
	private AbstractParenMatcher _fParenHighlighter;
	private boolean _fParenHighlighting = true;

	public final static int BOUNCE = 0;
	public final static int MATCH = 1;
	/**
	 * Holds BOUNCE or MATCH; any other value is stored but builds no new highlighter.
	 */
	private int _fParenHighlightStyle = BOUNCE;

	/*
	 * Does no setup; subclasses using this constructor call init themselves.
	 */
	public SententialEditor() { }

	public SententialEditor(SententialDocument d, Font f, Vocabulary[] vocabularies, boolean parenHighlighting, int parenStyle, EditorKit kit) {
		init(d, f, vocabularies, parenHighlighting, parenStyle, kit);
	}

	/**
	 * Inserts a fixed string in place of the selection; vocabulary shortcut keys are bound to it.
	 */
	public class InsertStringAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		private String _fContent;
		public InsertStringAction(char c) {
			super();
			_fContent = Character.toString(c);
		}
		public InsertStringAction(String content) {
			super();
			_fContent = content;
		}

		public void actionPerformed(ActionEvent e) {
			// Ctrl or Alt alone, or Meta, make a command key (Ctrl+/), not typing; AltGr is both
			int m = e.getModifiers();
			// Example: Ctrl alone gives true != false, so the key is ignored; Ctrl with Alt gives
			// false != false, which is false, and with no Meta the text is inserted.
			if (((m & ActionEvent.CTRL_MASK) == 0) != ((m & ActionEvent.ALT_MASK) == 0) || (m & ActionEvent.META_MASK) != 0)
				return;
			replaceSelection (_fContent);
		}
	}

	/**
	 * The document must be set before its consolidator is fetched and before the paren highlighter
	 * is built, since the highlighter is created over getDocument(). Each wrapped action keeps the
	 * original as its delegate; tab, content, typing and both deletions pass true as the last
	 * argument, while newline, cut and paste pass false.
	 */
	protected void init(SententialDocument d, Font f, Vocabulary[] vocabularies, boolean parenHighlighting, int parenStyle, EditorKit kit) {
		setEditorKit(kit);
		setDocument(d);
		
		// One consolidator is shared by every wrapped action and every shortcut, so all of their
		// edits feed the same undo history.
		ConsolidatingUndoableEditListener consolidator = d.getConsolidator();
		InputMap inputmap = getInputMap(JComponent.WHEN_FOCUSED);
		installVocabularyShortcuts(inputmap, consolidator, vocabularies);

		this.typingName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.TYPING_NAME");
		this.typingUndoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.TYPING_UNDO_NAME");
		this.typingRedoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.TYPING_REDO_NAME");
		
		String newlineName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.NEWLINE_NAME");
		String newlineUndoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.NEWLINE_UNDO_NAME");
		String newlineRedoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.NEWLINE_REDO_NAME");

		String deletionName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.DELETION_NAME");
		String deletionUndoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.DELETION_UNDO_NAME");
		String deletionRedoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.DELETION_REDO_NAME");

		String cutName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.CUT_NAME");
		String cutUndoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.CUT_UNDO_NAME");
		String cutRedoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.CUT_REDO_NAME");

		String pasteName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.PASTE_NAME");
		String pasteUndoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.PASTE_UNDO_NAME");
		String pasteRedoName = Messages.getString(ActionNameConstants.class, "ActionNameConstants.PASTE_REDO_NAME");
		
		// The keymap's default action handles typed characters that have no binding of their own.
		Keymap keymap = getKeymap();
		
		// wrap the default and editing actions so their edits are consolidated for undo/redo
		Action def = keymap.getDefaultAction();
		keymap.setDefaultAction(new ConsolidatedAction(def, consolidator, typingName, typingUndoName, typingRedoName, true));

		ActionMap actmap = getActionMap();
		
		def = actmap.get("insert-tab");  // $NON-NLS-1$
		actmap.put("insert-tab", new ConsolidatedAction(def, consolidator, typingName, typingUndoName, typingRedoName, true)); // $NON-NLS-1$
		def = actmap.get("insert-content");  // $NON-NLS-1$
		actmap.put("insert-content", new ConsolidatedAction(def, consolidator, typingName, typingUndoName, typingRedoName, true)); // $NON-NLS-1$
		
		def = actmap.get("insert-break");  // $NON-NLS-1$
		actmap.put("insert-break", new ConsolidatedAction(def, consolidator, newlineName, newlineUndoName, newlineRedoName, false)); // $NON-NLS-1$

		def = actmap.get("delete-previous");  // $NON-NLS-1$
		actmap.put("delete-previous", new ConsolidatedAction(def, consolidator, deletionName, deletionUndoName, deletionRedoName, true)); // $NON-NLS-1$

		def = actmap.get("delete-next");  // $NON-NLS-1$
		actmap.put("delete-next", new ConsolidatedAction(def, consolidator, deletionName, deletionUndoName, deletionRedoName, true)); // $NON-NLS-1$

		def = actmap.get("cut-to-clipboard");
		actmap.put("cut-to-clipboard", new ConsolidatedAction(def, consolidator, cutName, cutUndoName, cutRedoName, false));
		
		def = actmap.get("paste-from-clipboard");
		actmap.put("paste-from-clipboard", new ConsolidatedAction(def, consolidator, pasteName, pasteUndoName, pasteRedoName, false));
		
		// The style is set first so that a highlighter exists before setParenHighlighting
		// registers or removes it.
		setParenHighlightingStyle(parenStyle);
		setParenHighlighting(parenHighlighting);  // note, this adds _fParenHighlighter as a caret listener
		
		// Lets caretUpdate turn caret moves into selection notifications.
		addCaretListener(this);
		if (null != f) {
			changeFont(f);
		}
	}

	/**
	 * Turning highlighting on rebuilds the highlighter for the current style.
	 * setParenHighlightingStyle has already added it, so the removal before the add leaves exactly
	 * one registration.
	 */
	public void setParenHighlighting(boolean b) {
		_fParenHighlighting = b;
		if (_fParenHighlighting) {
			// hack to make sure we don't add the same listener twice.
			setParenHighlightingStyle(_fParenHighlightStyle);
			removeCaretListener(_fParenHighlighter);
			addCaretListener(_fParenHighlighter);
		} else {
			removeCaretListener(_fParenHighlighter);
		}
	}

	/**
	 * Removes the old highlighter from the caret listeners before replacing it, so a style switch
	 * never leaves both highlighters active. Requires the document to be a SententialDocument.
	 */
	public void setParenHighlightingStyle(int i) {
		_fParenHighlightStyle = i;
		if (null != _fParenHighlighter) {
			removeCaretListener(_fParenHighlighter);
		}
		if (BOUNCE == i) {
			_fParenHighlighter = new ParenBouncer((SententialDocument) getDocument(), this);
		} else if (MATCH == i) {
			_fParenHighlighter = new ParenMatcher((SententialDocument) getDocument(), this);
		}
		if (_fParenHighlighting) {
			addCaretListener(_fParenHighlighter);
		}
	}

	/**
	 * A null array installs nothing, and null entries inside it are skipped one by one.
	 */
	protected void installVocabularyShortcuts(InputMap inputmap, ConsolidatingUndoableEditListener consolidator, Vocabulary[] vocabularies) {
		if (null == vocabularies) {
			return;
		}
		for (int i = 0; i < vocabularies.length; i++) {
			_installVocabularyShortcuts(inputmap, consolidator, vocabularies[i]);
		}
	}

	private void _installVocabularyShortcuts(InputMap inputmap, ConsolidatingUndoableEditListener consolidator, Vocabulary vocab) {
		if (null == vocab) {
			return;
		}
		VocabularyItem[] elements = vocab.getEditorShortcuts();
		for (int i = 0; i < elements.length; i++) { 
			_installVocabularyShortcut(inputmap, consolidator, elements[i]);
		}
	}

	/**
	 * Only items with a shortcut character and a one-character string get a binding. For example,
	 * an item with shortcut 'a' is bound to the keystroke "typed a" and inserts its string,
	 * wrapped for undo consolidation.
	 */
	private void _installVocabularyShortcut(InputMap inputmap, ConsolidatingUndoableEditListener consolidator, VocabularyItem fte) {
		Character c = fte.getShortcut();
		if (null == c) {
			return;
		}
		String s = fte.getString();
		if (1 != s.length()) {
			return;
		}
		// only bound to typed events
		inputmap.put(KeyStroke.getKeyStroke("typed " + c.toString()),  // $NON-NLS-1$
			new ConsolidatedAction(new InsertStringAction(s.charAt(0)), consolidator, typingName, typingUndoName, typingRedoName, true));
	}

	/**
	 * Ignores caret events from other sources, and skips notification while the component is not
	 * valid, for example before it has been laid out.
	 */
	public void caretUpdate(CaretEvent e) {
		Object o = e.getSource();
		if (o != this) {
			return;
		}
		
		if (isValid()) {
			notifySelectionListeners(getSelection(e.getDot(), e.getMark()));
		}
	}	

	public Selection getSelection() {
		Caret c = getCaret();
		return getSelection(c.getDot(), c.getMark());
	}

	/**
	 * The text between dot and mark is read in either direction: dot 5 and mark 2 read 3
	 * characters from offset 2. The selection counts as everything when it spans 0 to the document
	 * length in either order, so in an empty document a selection is both empty and everything.
	 */
	public Selection getSelection(int dot, int mark) {
		int l = getDocument().getLength();
		boolean isEmpty = dot == mark;
		boolean isEverything = (mark == 0 && dot == l) || (dot == 0 && mark == l);
		String selection = null;
		try {
			selection = getDocument().getText(Math.min(mark, dot), (Math.abs(mark - dot)));
		} catch (BadLocationException ex) {
			// dot or mark lies outside the current document; report an empty selection
			return new TextSelection("", false, true);  // $NON-NLS-1$
		}
		return new TextSelection(selection, isEverything, isEmpty);
	}

	/**
	 * The font is set on both the component and its document, so the styled text uses it too.
	 */
	public void changeFont(Font f) {
		setFont(f);
		((SententialDocument) getStyledDocument()).setFont(f);

		// negative top margin scaled to the font size
		int vOffset = f.getSize() / 12;
		// Rounds size/12 to the nearest whole number, with a remainder of exactly 6 rounding down.
		// Size 19 gives 1, plus 1 for remainder 7, so the margin is -2; size 18 gives 1 with
		// remainder 6, so the margin is -1.
		if ((f.getSize() % 12) > 6) {
			vOffset++;
		}
		setMargin(new Insets(-vOffset, 0, 0, 0));
	}

	public void addDocumentListener(DocumentListener dl) {
		getDocument().addDocumentListener(dl);
	}

	public void addSelectionListener(SelectionListener l) {
		_fSelectionListeners.addElement (l);
	}

	public void removeSelectionListener(SelectionListener l) {
		_fSelectionListeners.removeElement (l);
	}

	/**
	 * Calls each listener in registration order on the calling thread.
	 */
	public void notifySelectionListeners(Selection s) {
		for (int i = 0; i < _fSelectionListeners.size(); i++) {
			_fSelectionListeners.elementAt (i).selectionChanged (s);
		}
	}
	
	/**
	 * Reaches JTextPane's own copy, because copy is overridden here to route through doCopy.
	 */
	private void _copy() {
		super.copy();
	}

	/**
	 * Copy the current selection to the clipboard.
	 */
	public void copy() {
		// Routing through doCopy makes the standard copy action also copy everything when nothing
		// is selected.
		doCopy();
	}

	/**
	 * With nothing selected, the whole text is selected first, so the entire document is cut and
	 * left empty.
	 */
	public void doCut() {
		String s = getSelectedText();
		if (s == null || s.length() <= 0) {
			selectAll();
		}
		cut();
	}

	/**
	 * Copy the selected text, or all text if nothing is selected, to the clipboard.
	 */
	public void doCopy() {
		String s = getSelectedText();
		// The whole-text selection made here stays in place after the copy.
		if (s == null || s.length() <= 0) {
			selectAll();
		}
		// Calls _copy rather than copy, since copy calls back into doCopy.
		_copy();
	}

	/**
	 * Delete the currently selected text.
	 */
	public void doClear() {
		// Replacing with an empty string removes the selected text; with no selection nothing
		// changes.
		replaceSelection(""); //$NON-NLS-1$
	}

	/**
	 * Replace the selection contents with the clipboard's contents.
	 */
	public void doPaste() {
		paste();
	}

	public void doSelectAll() {
		selectAll();
	}

}
