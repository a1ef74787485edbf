package dravezo.plato.model;

import java.io.UnsupportedEncodingException;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.parser.ParseException;
import dravezo.fol.representation.parser.StringToFormulaParser;

/**
 * The text a student submitted and the formula parsed from it.
 */
public class Answer {
	private String text;
	private OPFormula formula;

	/**
	 * Parses with the default symbol table; the formula stays null when the text does not parse.
	 */
	public Answer(String text) {
		this.text = text;
		try {
			formula = StringToFormulaParser.getFormula(text);
		} catch (ParseException e) {
			formula = null;
		} catch (UnsupportedEncodingException e) {
			formula = null;
		}
	}

	public String getText() {
		return text;
	}

	/**
	 * Null when the text did not parse.
	 */
	public OPFormula getFormula() {
		return formula;
	}
}
