package dravezo.FOLTextEditor;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Keymap;

import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.sentential.CaretEdit;
import dravezo.sentential.ConsolidatedAction;
import dravezo.sentential.ConsolidatingUndoableEditListener;
import dravezo.sentential.SententialEditor;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.util.Messages;
import dravezo.zen.Gestalt;
import dravezo.zen.ui.ActionNameConstants;

import org.apache.log4j.Logger;

/**
 * A text area for editing FOL text in a FOLDocument. It installs keyboard
 * shortcuts for the FOL connectives and quantifiers, vocabulary shortcuts,
 * expression selection shortcuts, and inserts vocabulary elements with
 * automatic spacing and argument parentheses.
 */
public class FOLTextArea extends SententialEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * State committed after the last insertion that changed the text.
	 */
	private State _fCurrentState = new State();

	/**
	 * Built from a copy of the current state in insertText; it becomes current only if the
	 * insertion changed the text.
	 */
	private State _fPostChangeState = new State();

	private static final int DEFAULT_PAREN_MATCH_STYLE = BOUNCE;
	private static final boolean DEFAULT_PAREN_MATCH_STATE = false;

	private InsertStringAction insertTabAction = new InsertStringAction("    ");

	private InsertStringAction insertAndAction = new InsertStringAction('\u2227');
	private InsertStringAction insertOrAction = new InsertStringAction('\u2228');
	private InsertStringAction insertNotAction = new InsertStringAction('\u00ac');
	private InsertStringAction insertIfAction = new InsertStringAction('\u2192');
	private InsertStringAction insertIffAction = new InsertStringAction('\u2194');
	private InsertStringAction insertFalseAction = new InsertStringAction('\u22a5');
	private InsertStringAction insertAllAction = new InsertStringAction('\u2200');
	private InsertStringAction insertExistsAction = new InsertStringAction('\u2203');
	private InsertStringAction insertNotEqualAction = new InsertStringAction('\u2260');
	private InsertStringAction insertSubsetAction = new InsertStringAction('\u2286');
	private InsertStringAction insertMembershipAction = new InsertStringAction('\u2208');

	/**
	 * state is 0 (normal), 1 (affix awaiting a space) or 2 (filling arguments). arity holds the
	 * remaining arguments in state 2 and the padding spaces in the 0x20 branch. text is the
	 * parser-text snapshot used to detect a change.
	 */
	private class State {
		private int state = 0, arity = 0;
		private StringBuffer parenBuf = new StringBuffer();
		private FOLTextElement preElement;
		private String text;

		/**
		 * Copies parenBuf's contents, so the two states never share a buffer. preElement is shared
		 * by reference.
		 */
		private void copy(State src) {
			state = src.state;
			arity = src.arity;
			parenBuf.setLength(0);
			parenBuf.append(src.parenBuf);
			preElement = src.preElement;
			text = src.text;
		}
	};

	/**
	 * Constructor for <code>FOLTextArea</code> using the default LPL font,
	 * no paren matching and no vocabularies.
	 *
	 * @param	doc	A FOLDocument that is the document model.
	 */
	public FOLTextArea(FOLDocument doc) {
		this(doc, new Font(Gestalt.FONT_STRING_NAME_LPL, Font.PLAIN, 12));
	}

	public FOLTextArea(FOLDocument doc, Font f) {
		this(doc, f, null, DEFAULT_PAREN_MATCH_STATE, DEFAULT_PAREN_MATCH_STYLE);
	}

	/**
	 * Constructor for <code>FOLTextArea</code> with the given vocabularies
	 * and no paren matching.
	 *
	 *@param  doc  A FOLDocument that provides the document text model
	 */
	public FOLTextArea(FOLDocument doc, Font f, Vocabulary[] vocabs) {
		this(doc, f, vocabs, DEFAULT_PAREN_MATCH_STATE, DEFAULT_PAREN_MATCH_STYLE);
	}

	public FOLTextArea(FOLDocument doc, Font f, Vocabulary[] vocabs, boolean parenHighlighting, int style) {
		super(doc, f, vocabs, parenHighlighting, style, new FOLConnectiveLineBreakEditorKit());

		String typingName = Messages.getString(ActionNameConstants.class,
				"ActionNameConstants.TYPING_NAME");
		String typingUndoName = Messages.getString(ActionNameConstants.class,
				"ActionNameConstants.TYPING_UNDO_NAME");
		String typingRedoName = Messages.getString(ActionNameConstants.class,
				"ActionNameConstants.TYPING_REDO_NAME");

		doc.setContainer(this);
		ConsolidatingUndoableEditListener consolidator = doc.getConsolidator();

		InputMap im = getInputMap(WHEN_FOCUSED);

		// Each shortcut character inserts its symbol and joins the consolidated typing undo edit.
		im.put(KeyStroke.getKeyStroke('$'), new ConsolidatedAction(
				insertIfAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		im.put(KeyStroke.getKeyStroke('%'), new ConsolidatedAction(
				insertIffAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		im.put(KeyStroke.getKeyStroke('&'), new ConsolidatedAction(
				insertAndAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		im.put(KeyStroke.getKeyStroke('|'), new ConsolidatedAction(
				insertOrAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		im.put(KeyStroke.getKeyStroke('~'), new ConsolidatedAction(
				insertNotAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		im.put(KeyStroke.getKeyStroke('^'), new ConsolidatedAction(
				insertFalseAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		im.put(KeyStroke.getKeyStroke('@'), new ConsolidatedAction(
				insertAllAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		im.put(KeyStroke.getKeyStroke('/'), new ConsolidatedAction(
				insertExistsAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		im.put(KeyStroke.getKeyStroke('#'), new ConsolidatedAction(
				insertNotEqualAction, consolidator, typingName, typingUndoName,
				typingRedoName, true));

		// Keystrokes bound to select-all or paste, inherited ones included, are rebound to "none".
		// Tab keystrokes insert four spaces instead.
		KeyStroke[] keys = im.allKeys();
		for (int i = 0; i < keys.length; i++) {
			if (im.get(keys[i]).equals(DefaultEditorKit.selectAllAction))
				im.put(keys[i], "none");
			else if (im.get(keys[i]).equals(DefaultEditorKit.pasteAction))
				im.put(keys[i], "none");
			else if (im.get(keys[i]).equals(DefaultEditorKit.insertTabAction))
				im.put(keys[i], insertTabAction);
		}

		installVocabularyShortcuts(im, consolidator, vocabs);

		Keymap km = getKeymap();

		// Wrapping the default action makes ordinary typing join the same consolidated typing
		// edits as the shortcuts.
		Action a = km.getDefaultAction();
		km.setDefaultAction(new ConsolidatedAction(
				a,
				consolidator,
				typingName,
				typingUndoName,
				typingRedoName,
				true
		));

		// Menu-shortcut+Alt with the arrows, and menu-shortcut with . ' ; /, both select the
		// enclosing, next, previous or first child expression.
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
				+ InputEvent.ALT_MASK;
		km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, mask),
				new SelectSuperExpressionAction(this));
		km.addActionForKeyStroke(KeyStroke
				.getKeyStroke(KeyEvent.VK_RIGHT, mask),
				new SelectSiblingExpressionAction(this, true));
		km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, mask),
				new SelectSiblingExpressionAction(this, false));
		km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, mask),
				new SelectChildExpressionAction(this, 0));

		mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD,
				mask), new SelectSuperExpressionAction(this));
		km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_QUOTE,
				mask), new SelectSiblingExpressionAction(this, true));
		km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SEMICOLON,
				mask), new SelectSiblingExpressionAction(this, false));
		km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, mask),
				new SelectChildExpressionAction(this, 0));

		setParenHighlightingStyle(style);
		setParenHighlighting(parenHighlighting);

		// Starts disabled. Using the foreground as the disabled color keeps the text from looking
		// greyed out.
		setEnabled(false);
		setDisabledTextColor(getForeground());

		if (f != null)
			changeFont(f);
	}

	/**
	 * Returns the text from the document as a string processed for the parser.
	 *
	 * @return The text contained by the document.
	 */
	public String getText() {
		// Returns the parser form, not the raw text. Change detection compares this form, so an
		// edit that leaves it unchanged counts as no change.
		return ((FOLDocument) getDocument()).getTextForParser();
	}

	/**
	 * Handles <code>VocabularyEvent</code>s by forwarding them to
	 * <code>insertText</code>.
	 *
	 * @param e The register <code>Action</code> that fired the event.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e instanceof VocabularyEvent) {
			VocabularyItem vocItem = ((VocabularyEvent) e).vocabItem;
			if (vocItem instanceof FOLTextElement) {
				insertText((FOLTextElement) vocItem);
			}
		}
	}

	/**
	 * Changes the font of the text area, and asks the document to
	 * colorize the comments.
	 */
	public void changeFont(Font f) {
		Logger.getLogger(FOLTextArea.class).debug("Change font to " + f.getName());
		super.changeFont(f);
		try {
			((FOLDocument) getDocument()).colorComments();
		} catch (BadLocationException e) {
			Logger.getLogger(FOLTextArea.class).error("changeFont", e);
		}
	}

	/**
	 * Text insertion with intelligence.
	 * <p>
	 * State 0 is the normal state; inserting an element with arguments
	 * moves to state 2, a connective affix moves to state 1. In state 1 a
	 * space is inserted automatically and the state returns to 0. In state 2
	 * the argument counter is decremented, returning to 0 when it reaches zero.
	 *
	 * @param teElement
	 *            The <code>FOLTextElement</code> to insert into the document.
	 */
	public void insertText(FOLTextElement teElement) {
		requestFocus();

		int insertType = teElement.getInsertType();
		char[] buf = teElement.getChars();

		_fPostChangeState.copy(_fCurrentState);
		_fPostChangeState.preElement = teElement;

		try {
			switch (_fCurrentState.state) {
			case 0:
				// insertType is a bit set: 8 affix, 1 element with arguments, 0x20 padded
				// operator; anything else is plain text. Each state change happens only if the
				// text changed.
				if ((insertType & 8) != 0) {
					// request insertion of prepared buffer + delta caret
					if (stateInsert(buf, null, buf.length, 0))
						_fCurrentState.state = 1;
				} else if ((insertType & 1) != 0) {
					// request insertion of buf with the argument list
					// added, bump caret 1 space

					_fPostChangeState.arity = teElement.getArity();
					_fPostChangeState.parenBuf.setLength(1);
					_fPostChangeState.parenBuf.setCharAt(0, '(');
					for (int i = 0; i < _fPostChangeState.arity; i++) {
						_fPostChangeState.parenBuf.append(" , ");
					}
					// Requires arity of at least 1. For arity 2, "( ,  , " is cut to 6 characters
					// and the last becomes ')', giving "( ,  )". Arity 1 gives "( )".
					_fPostChangeState.parenBuf.setLength(3
							* _fPostChangeState.arity);
					_fPostChangeState.parenBuf.setCharAt(
							3 * _fPostChangeState.arity - 1, ')');

					char[] paramBuf = _fPostChangeState.parenBuf.toString()
							.toCharArray();
					// Caret offset buf.length + 1 and selection 1 point at the space in the first
					// slot.
					if (stateInsert(buf, paramBuf, buf.length + 1, 1))
						_fCurrentState.state = 2;
				} else if ((insertType & 0x20) != 0) {
					// request insertion of buf with a leading space if
					// needed

					_fPostChangeState.arity = teElement.getArity();

					// addUnaryOpSpace may append a leading space here, so the buffer must be empty
					// before that call.
					_fPostChangeState.parenBuf.setLength(0);

					// 'arity' ends up as the number of padding spaces that
					// the caret is moved past in addition to the text itself.

					if (_fPostChangeState.arity == 2) {
						// pad with spaces
						_fPostChangeState.parenBuf.append(" ");
					} else if (_fPostChangeState.arity == 0) {
						// do nothing!
					} else if (addUnaryOpSpace(teElement)) {
						// leading space added
					} else {
						_fPostChangeState.arity--; // no leading space, account
						// for no
						// space
					}

					_fPostChangeState.parenBuf.append(buf);

					if (_fPostChangeState.arity == 2) {
						_fPostChangeState.parenBuf.append(" ");
					}

					// buf is already in parenBuf, so only parenBuf is inserted. For arity 2 and
					// "∧", the text " ∧ " gets caret offset 3.
					stateInsert(null, _fPostChangeState.parenBuf.toString()
							.toCharArray(), buf.length
							+ _fPostChangeState.arity, 0);

				} else {
					// standard Character request
					// request insertion of buf
					stateInsert(buf, null, buf.length, 0);
				}

				break;

			case 1:
				// in state 1, we always insert a space. if the text
				// changed, drop back to zero.
				if (stateInsert(buf, " ".toCharArray(), buf.length + 1, 0))
					_fCurrentState.state = 0;
				break;

			// The decrement is on the post-change state, so it takes effect only if the insertion
			// changes the text.
			case 2:
				// decrement argument count
				_fPostChangeState.arity--;

				if (_fPostChangeState.arity == 0) {
					// last argument, auto return to state 0
					if (stateInsert(buf, null, buf.length, 0))
						_fCurrentState.state = 0;
				} else {
					// move the caret past the separator
					stateInsert(buf, null, buf.length + 1, 1);
				}

				break;
			}
		} catch (BadLocationException b) {
			Logger.getLogger(FOLTextArea.class).error("insertText", b);
		}
	}

	/**
	 * Either array may be null. caretOfs becomes the caret offset and selOfs the selection length.
	 */
	private boolean stateInsert(char[] chars, char[] suffix, int caretOfs, int selOfs)
			throws BadLocationException {
		StringBuffer text = new StringBuffer();
		if (null != chars)
			text.append(chars);
		if (null != suffix)
			text.append(suffix);
		return replaceSelectionAndMoveWithUndo(text.toString(), selOfs, caretOfs);
	}

	/**
	 * Appends a space to the post-change parenBuf and returns true. It does not at the document
	 * start, after a space, or right after a padded element of arity 1.
	 */
	private boolean addUnaryOpSpace(FOLTextElement teElement)
			throws BadLocationException {
		// do not append space if new text will be added to start of document.
		if (getCaretPosition() == 0) {
			return false;
		}

		// There is a space left of the new word, do nothing
		boolean isSpaceLeft = " ".equals(getDocument().getText(
				getCaretPosition() - 1, 1));
		if (isSpaceLeft) {
			return false;
		}

		// when the new element is inserted after a unary element with
		// arity 1, do not append a space
		if (_fCurrentState.preElement != null
				&& (_fCurrentState.preElement.getInsertType() & 0x20) != 0
				&& _fCurrentState.preElement.getArity() == 1) {
			return false;
		}

		_fPostChangeState.parenBuf.append(" ");
		return true;
	}

	/**
	 * Puts the replacement and the caret move in one compound edit, so undo restores text and
	 * caret together. Returns whether the parser text changed.
	 */
	private boolean replaceSelectionAndMoveWithUndo(String fmtText, int selOfs,
			int caretOfs) throws BadLocationException {
		Caret caret = getCaret();
		int dot = caret.getDot();
		int mark = caret.getMark();
		// state 2 counts from the dot at the slot's end, other states from the selection start
		int sidx = (2 == _fCurrentState.state) ? dot : Math.min(dot, mark);

		String insertName = Messages.getString(ActionNameConstants.class,
				"ActionNameConstants.INSERT_NAME");
		String insertUndoName = Messages.getString(ActionNameConstants.class,
				"ActionNameConstants.INSERT_UNDO_NAME");
		String insertRedoName = Messages.getString(ActionNameConstants.class,
				"ActionNameConstants.INSERT_REDO_NAME");

		ConsolidatingUndoableEditListener consolidator = 
			((FOLDocument)getDocument()).getConsolidator();

		consolidator.beginCompoundEdit(insertName, insertUndoName,
				insertRedoName, false);

		_fCurrentState.text = getText();
		replaceSelection(fmtText);
		_fPostChangeState.text = getText();
		
		boolean rval = !_fCurrentState.text.equals(_fPostChangeState.text);
		if (rval) {
			// Unchanged text commits no state and records no caret edit.
			_fCurrentState.copy(_fPostChangeState);

			// Fire this caret change
			consolidator.undoableEditHappened(new UndoableEditEvent(this,
					new CaretEdit(this, dot, mark, sidx + caretOfs,
							sidx + caretOfs + selOfs)));
		}
		consolidator.endCompoundEdit();

		return rval;
	}
}
