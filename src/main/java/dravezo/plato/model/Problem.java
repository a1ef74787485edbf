package dravezo.plato.model;

import java.util.Collections;
import java.util.List;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTruthVal;
import dravezo.plato.folgen.FOLGenerationPolicyFace;
import dravezo.plato.folgen.FOLGeneratorFace;
import dravezo.plato.nlgen.NLGeneratorFace;
import dravezo.plato.nlgen.NLRenderingException;
import dravezo.plato.nlgen.NLRenderingPolicyFace;
import dravezo.zen.repdriver.ProofInfo;

/**
 * A generated formula, its English wordings and the grading of answers to it.
 */
public class Problem {
	/**
	 * Ids count from 1; 0 means "no problem yet" in the log.
	 */
	private static int _sProblemCount = 0;

	private Integer problemId;
	private OPFormula formula;
	private List<String> wordings;
	private int wordingIndex;
	private long timeToGenerate;
	private FOLGenerationPolicyFace folgenPolicy;

	/**
	 * Generates the formula and asks for all of its wordings, timing both. When rendering fails,
	 * the only wording is the failure's message.
	 */
	public Problem(FOLGeneratorFace folgen, FOLGenerationPolicyFace folgenPolicy, NLGeneratorFace nlgen,
			NLRenderingPolicyFace nlgenPolicy) {
		long start = System.currentTimeMillis();
		this.folgenPolicy = folgenPolicy;
		// Parsed back from its own text, so it has an answer's shape: (A ∧ B) ∧ C prints A ∧ B ∧ C
		formula = new Answer(folgen.generateFOL(folgenPolicy).toUnicode()).getFormula();
		try {
			wordings = nlgen.renderAll(formula, nlgenPolicy);
		} catch (NLRenderingException e) {
			wordings = Collections.singletonList(e.getMessage());
		}
		timeToGenerate = System.currentTimeMillis() - start;
		problemId = nextProblemId();
	}

	private static synchronized int nextProblemId() {
		return ++_sProblemCount;
	}

	public Integer getProblemId() {
		return problemId;
	}

	public OPFormula getFormula() {
		return formula;
	}

	/**
	 * The current wording.
	 */
	public String getWords() {
		return wordings.get(wordingIndex);
	}

	public long getTimeToGenerate() {
		return timeToGenerate;
	}

	/**
	 * Whether another wording is left.
	 */
	public boolean canReprompt() {
		return wordingIndex + 1 < wordings.size();
	}

	/**
	 * Moves to the next wording; called only when canReprompt() is true.
	 */
	public void reprompt() {
		wordingIndex++;
	}

	public ResultType isCorrectAnswer(Answer answer) {
		OPFormula f = answer.getFormula();
		if (null == f)
			return ResultType.ILL_FORMED;
		if (!f.isInVocabulary(folgenPolicy.getVocabulary()))
			return ResultType.OUT_OF_VOCABULARY;
		return tautologicallyEquivalent(formula, f) ? ResultType.CORRECT : ResultType.INCORRECT;
	}

	/**
	 * Each atomic sentence becomes a letter (toTautLang, one list so both formulas share the
	 * letters); the formulas must agree on every assignment of truth values to the letters.
	 */
	private static boolean tautologicallyEquivalent(OPFormula f1, OPFormula f2) {
		OPSymbolTable symtab = new OPSymbolTable(new ProofInfo());
		OPFormulaList letters = new OPFormulaList(symtab);
		OPFormula t1 = f1.toTautLang(symtab, letters);
		OPFormula t2 = f2.toTautLang(symtab, letters);
		// letters holds pairs: an atomic sentence, then the letter that stands for it
		int n = letters.count() / 2;
		for (long row = 0; row < (1L << n); row++) {
			OPFormula v1 = t1;
			OPFormula v2 = t2;
			for (int i = 0; i < n; i++) {
				int letter = ((OPAtom) letters.formulaAt(2 * i + 1)).getPredicate();
				OPTruthVal value = new OPTruthVal(0 != (row & (1L << i)), symtab);
				v1 = v1.substituteFormulaForPredicate(letter, value);
				v2 = v2.substituteFormulaForPredicate(letter, value);
			}
			if (!v1.evaluate().equals(v2.evaluate()))
				return false;
		}
		return true;
	}
}
