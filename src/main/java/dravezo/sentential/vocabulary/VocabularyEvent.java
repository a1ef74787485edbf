/*
 * Wraps a Swing ActionEvent so a listener also receives the chosen vocabulary item and, once set,
 * the name of the representation the event belongs to.
 */
package dravezo.sentential.vocabulary;

import java.awt.event.ActionEvent;

import dravezo.zen.event.RepresentationSpecificEvent;

/**
 * Instead of fiddling the underlying Java classes,
 * we wrap it in this.
 */
public class VocabularyEvent extends ActionEvent
     implements RepresentationSpecificEvent {
    
    private static final long serialVersionUID = 1L;
    
    public VocabularyItem vocabItem;
    private ActionEvent event;
    private String repName;

    public VocabularyEvent(VocabularyItem item, ActionEvent e) {
        // Copies source, id, command and modifiers from the wrapped event, so this event answers
        // the same queries as the original.
        super(e.getSource(), e.getID(), e.getActionCommand(), e.getModifiers());
        vocabItem = item;
        event = e;
    }
    
    /**
     * Until this is called, getRepresentationName returns null.
     */
    public void setRepresentationName(String rep) {
        repName = rep;
    }
    
    @Override
    public String getRepresentationName() {
        return repName;
    }
}
