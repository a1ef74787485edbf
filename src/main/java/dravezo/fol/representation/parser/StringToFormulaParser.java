/*
 * Parses a single formula from a string. Each overload fills in defaults (the default
 * OPHPSymbolTable, binaryJuncts false) and ends on one path. The string is turned into bytes and
 * wrapped in a stream. That stream is read by an OPFOLParser that has been given the symbol table.
 */
package dravezo.fol.representation.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.zen.Gestalt;

public class StringToFormulaParser
{
      public static OPFormula getFormula(String input) throws ParseException, UnsupportedEncodingException
      {
          return getFormula(input, OPHPSymbolTable.getDefaultSymbolTable());
      }
    
      public static OPFormula getFormula(String input, boolean binaryJuncts)
        throws ParseException, UnsupportedEncodingException
      {
        return getFormula(input, OPHPSymbolTable.getDefaultSymbolTable(), binaryJuncts);
      }

	public static OPFormula getFormula(String input, OPSymbolTable symtab)
        throws UnsupportedEncodingException, ParseException
	{
		return getFormula(input, symtab, false);
	}
  
  public static OPFormula getFormula(String input, OPSymbolTable symtab, boolean binaryJuncts)
    throws ParseException, UnsupportedEncodingException
	{
		// Gestalt.StringGetBytesThrows supplies the bytes and is where
		// UnsupportedEncodingException comes from.
		InputStream		stream = new ByteArrayInputStream(Gestalt.StringGetBytesThrows(input));
		return getContent(stream, symtab, binaryJuncts);
	}

	private static OPFormula getContent(InputStream inStream, OPSymbolTable symtab,
                            boolean binaryJuncts)
		throws ParseException
	{
		OPFOLParser 		parser = new OPFOLParser(inStream);
		// The symbol table is set before JustOneWff1 runs, so the parse uses the caller's table
		// rather than the parser's own.
		parser.setSymbolTable(symtab);

		return parser.JustOneWff1(binaryJuncts);
	}
}
