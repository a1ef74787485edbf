/*
 * Builds a random formula. It draws between one atom and the policy's maximum, each atom being a
 * random predicate applied to random constants, then combines them pairwise with random
 * connectives until one formula remains. The language type limits which connectives can appear,
 * and the negation weight sets how often operands and compounds are negated. All randomness goes
 * through randomInRange, which uses Math.random, so results cannot be reproduced from a seed.
 */
package dravezo.plato.folgen;

import java.util.Vector;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPDisjunction;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.OPImplication;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.plato.controller.Controller;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;

public class FOLGenerator implements FOLGeneratorFace {

    public OPFormula generateFOL(FOLGenerationPolicyFace policy) {
        Vocabulary vocab = policy.getVocabulary();

        OPSymbolTable symtab = OPHPSymbolTable.getDefaultSymbolTable();
        // A maximum of 1 or less still yields exactly one atom, since randomInRange(1, 0) returns
        // 1.
        int atomCount = randomInRange(1,policy.getMaxNumAtoms());
 		OPFormulaList atoms = new OPFormulaList(symtab);

        for (int i=0; i<atomCount; i++) {
            atoms.addFormula(generateAtom(policy, vocab, symtab));
        }

        return join(atoms, policy, symtab);
    }

    private OPFormula join(OPFormulaList formulas, FOLGenerationPolicyFace policy, OPSymbolTable symtab) {
        // Works as a queue: the first two formulas are removed and their compound is appended at
        // the end. For atoms A, B, C this builds (A op B), then (C op (A op B)). A single atom is
        // returned as it is, never negated.
        while (1 != formulas.count()) {
            OPFormula first  = formulas.formulaAt(0);	formulas.removeFirstFormula();
            OPFormula second = formulas.formulaAt(0);	formulas.removeFirstFormula();
            OPFormula compound = null;
            int connRange = 0;
            switch (policy.getLanguageType()) {
            case BOOLEAN:
                // Boolean allows only and/or (0 or 1), while propositional and first-order allow
                // all four connectives.
                connRange = 1;
                break;
            case FIRSTORDER:
            case PROPOSITIONAL:
                connRange = 3;
                break;
            default:
                break;
            }
            int joinType = randomInRange(0,connRange);

            switch (joinType) {
            case 0: // and
                compound = new OPConjunction(possiblyNegate(first, policy), possiblyNegate(second, policy), symtab);
                break;
            case 1: // or
                compound = new OPDisjunction(possiblyNegate(first, policy), possiblyNegate(second, policy), symtab);
                break;
            case 2: // implies
                compound = new OPImplication(possiblyNegate(first, policy), possiblyNegate(second, policy), symtab);
                break;
            case 3: // iff
                compound = new OPBiconditional(possiblyNegate(first, policy), possiblyNegate(second, policy), symtab);
                break;
            default:
                throw new IllegalArgumentException("rInr generated: " + joinType);
            }
            // Each operand may be negated and the compound may be negated again when appended, so
            // a formula can carry two stacked negations.
            formulas.addFormula(possiblyNegate(compound, policy));
        }
        return formulas.formulaAt(0);
    }

    private OPFormula possiblyNegate(OPFormula formula, FOLGenerationPolicyFace policy) {
        // Negates with probability 1/(weight+1). The default weight 3 draws from 0 to 3, so a
        // quarter of calls negate.
        if (0 == randomInRange(0,policy.getNegationWeight()))
            return new OPNegation(formula, formula.getSymbolTable());
        else return formula;
    }

    public OPAtom generateAtom(FOLGenerationPolicyFace policy, Vocabulary vocab, OPSymbolTable symtab) {
        // The predicate index is drawn from 1 to 16 and resolved to its symbol through the symbol
        // table.
        int predicate = randomInRange(1,16);	// crude vocabulary symbol cardinality
        String predicateSymbol = symtab.lookupPredicate(predicate);
        // The arity decides how many terms are generated. An unknown symbol gets 0 and becomes an
        // atom with no arguments.
        int arity = arityForSymbol(predicateSymbol, vocab);
        OPTermList termlist = new OPTermList();
        for (int i=0; i<arity; i++) termlist.addTerm(generateTerm(policy, vocab, symtab));
        return new OPAtom(predicate, termlist, symtab);
    }

    private int arityForSymbol(String predicateSymbol, Vocabulary vocab) {
        // Equality is not looked up in the vocabulary and always takes two terms.
        if ("=".equals(predicateSymbol)) return 2;
        VocabularyItem[] items = vocab.getVocabularyData();
        for (int i=0; i<items.length; i++) {
            if (predicateSymbol.equals(items[i].getString())) return items[i].getArity();
        }
        return 0;
    }

    public OPTerm generateTerm(FOLGenerationPolicyFace policy, Vocabulary vocab, OPSymbolTable symtab) {
        Vector<String> constantStrings = symtab.getConstants();
        // Terms are always constants: one is chosen uniformly from the symbol table and wrapped as
        // a zero-argument compound. With no constants, index 0 is drawn and elementAt throws.
        String constantString = constantStrings.elementAt(randomInRange(0,constantStrings.size()-1));
        int constantSymbol = symtab.lookupFunction(constantString);
        return new OPCompound(constantSymbol, new OPTermList(), symtab);
    }

    /** inclusive */
    public static int randomInRange(int min, int max) {
        // Math.random is in [0,1), so the scaled value floors to a number from min to max, each
        // equally likely. For example, randomInRange(0, 3) multiplies by 4 and yields 0, 1, 2 or
        // 3.
        return min + (int)(Math.random() * ((max - min) + 1));
    }

    public static void main (String[] args) {
        // Prints ten random formulas in Prolog syntax, using the controller's initial language and
        // atom limit.
        FOLGenerator gen = new FOLGenerator();
        FOLGenerationPolicy policy = new FOLGenerationPolicy(Controller.initialLanguageType, Controller.initialMaxAtoms);
        for (int i=0; i<10; i++) {
            System.out.println(gen.generateFOL(policy).toProlog());
        }
    }

}
