package dravezo.zen.ui;

/**
 * Anchor of the undo/redo action names in messages/messages.properties, read with
 * Messages.getString(ActionNameConstants.class, "ActionNameConstants.TYPING_NAME") and the like:
 * {TYPING, NEWLINE, DELETION, CUT, PASTE, INSERT}_{NAME, UNDO_NAME, REDO_NAME}.
 */
public interface ActionNameConstants {
}
