/*
 * Chooses where a line of FOL text wraps: the instance hook passes its own document to a static
 * scan that walks the span backwards and returns an absolute document offset. The scan prefers a
 * semicolon, then a connective or quantifier, then a space near the end of the span.
 */
package dravezo.FOLTextEditor;

import javax.swing.text.Document;
import javax.swing.text.Element;

import dravezo.sentential.ConnectiveLineBreakView;

public class FOLConnectiveLineBreakView extends ConnectiveLineBreakView 
{
    public FOLConnectiveLineBreakView(Element e)
    {
        super( e );
    }
    
    protected int getConnectiveBreakPosition(int start, int end)
    {
        return getConnectiveBreakPosition(getDocument(),  start, end );
    }
    
    // supports connectives and comments
    private static int getConnectiveBreakPosition( Document d,
                                                  int start, int end )
    {
        String text = "";
        int breakPosition;
        int possibleBreakPosition;
        int textLength;                        
        boolean foundSuitableBreakPosition;
        boolean comment = false;
        
        try{
        	// Any failure reading the span, such as bad offsets, yields start, as an empty span
        	// does.
        	text = d.getText( start, end-start );
            if (d.getText(0,start+1).contains(";"))
            	comment = true;        		
        }
        catch( Exception exc ){ return start; }
        if( text.length()<=0 ) return start;
        
        textLength = text.length();
        // Both begin at the last index, so a span with no space and no connective breaks at its
        // last character.
        breakPosition = possibleBreakPosition = textLength-1;
        foundSuitableBreakPosition = false;
        
        for( int i=textLength-1; i >= 0; i-- ){
            foundSuitableBreakPosition = true;
            char t = text.charAt(i); 
            if( possibleBreakPosition>=textLength-1 && t==' ' )
                possibleBreakPosition = i;
            else if (t==';')
            	return start + i;            
            switch( text.charAt(i) ){
            // Binary connectives break two past the symbol, while =, ≠ and ⊥ break one past. ¬ and
            // the quantifiers break at the symbol, so it starts the next line.
            case '=': breakPosition = i+1; break;
            case '\u2192': breakPosition = i+2; break;
            case '\u2194': breakPosition = i+2; break;
            case '\u2227': breakPosition = i+2; break;
            case '\u2228': breakPosition = i+2; break;
            case '\u00ac': breakPosition = i; break; 
            case '\u2260': breakPosition = i+1; break;
            case '\u22A5': breakPosition = i+1; break;
            // quantifiers break before the symbol
            case '\u2200': breakPosition = i; break;
            case '\u2203': breakPosition = i; break;
            default: foundSuitableBreakPosition = false;
            }
            // Stops only when the break lies before the span's last character.
            if ((breakPosition+start+1<end) && (foundSuitableBreakPosition)) break;
        }
        // The flag reflects only the last character examined. For "P ∧ Q" at 10..15, ∧ gives 14,
        // which is too late, so the scan runs on to 'P' and falls back to the space at 13.
        if (foundSuitableBreakPosition) // normal breaking points?
        	breakPosition += start;
        else // whitespace?
            breakPosition = possibleBreakPosition+start;
        return breakPosition;
        
    }
}
