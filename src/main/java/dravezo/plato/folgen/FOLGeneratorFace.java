/*
 * Contract for random formula generation: a whole formula from a policy, or a single atom or term
 * drawn from a given vocabulary and symbol table.
 */
package dravezo.plato.folgen;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTerm;
import dravezo.sentential.vocabulary.Vocabulary;

public interface FOLGeneratorFace {
    public OPFormula generateFOL(FOLGenerationPolicyFace policy);

    public OPAtom generateAtom(FOLGenerationPolicyFace policy, Vocabulary vocab, OPSymbolTable symtab);

    public OPTerm generateTerm(FOLGenerationPolicyFace policy, Vocabulary vocab, OPSymbolTable symtab);
}
