/*
 * Names the four kinds of result that the model can report.
 */
package dravezo.plato.model;

public enum ResultType {
	CORRECT,
	INCORRECT,
	ILL_FORMED,
	OUT_OF_VOCABULARY
}
