/*
 * Supplies a styled editor kit whose one shared view factory builds the standard Swing views for
 * paragraphs, sections, embedded components and icons. Every other element, which includes the
 * text content runs, gets a FOLConnectiveLineBreakView.
 */
package dravezo.FOLTextEditor;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Styled editor kit whose text runs are FOLConnectiveLineBreakViews, so lines wrap after
 * connectives.
 */
public class FOLConnectiveLineBreakEditorKit extends StyledEditorKit {

	private static final long serialVersionUID = 1L;

	/**
	 * The factory holds no state, so one static instance serves every kit and document. Any
	 * element name not tested here falls through to the connective view.
	 */
	private static final ViewFactory _sFactory = new ViewFactory() {
		public View create(Element elem) {
			String kind = elem.getName();
			if (AbstractDocument.ParagraphElementName.equals(kind)) {
				return new ParagraphView(elem);
			} else if (AbstractDocument.SectionElementName.equals(kind)) {
				return new BoxView(elem, View.Y_AXIS);
			} else if (StyleConstants.ComponentElementName.equals(kind)) {
				return new ComponentView(elem);
			} else if (StyleConstants.IconElementName.equals(kind)) {
				return new IconView(elem);
			}
			// content, and anything else
			return new FOLConnectiveLineBreakView(elem);
		}
	};

	/**
	 * This override is what makes the text component lay out its documents with the factory above.
	 */
	public ViewFactory getViewFactory() {
		return _sFactory;
	}

}
