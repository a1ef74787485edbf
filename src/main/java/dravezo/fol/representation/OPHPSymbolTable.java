/*
 * A first-order symbol table preloaded with a fixed vocabulary of shape, size, position and
 * relation predicates, constant names, numeric names and variable names. The constructor fills the
 * inherited table through addPredicate, addFunction and addVariable, and also records the
 * suggested constants and variables in two local vectors that the getters hand out. Three static
 * factories build instances: one shared lazily created table, a fresh localized table, and a fresh
 * table whose predicate display names are the Locale.US strings. Predicate names are resolved
 * once, when the class is initialized, from message resources.
 */
package dravezo.fol.representation;

import java.util.Locale;
import java.util.Vector;

import dravezo.util.Messages;
import dravezo.zen.repdriver.ProofInfo;

public class OPHPSymbolTable extends OPSymbolTable {
    /**
     * Suggested constants in insertion order, without repeats; filled only by the constructor and
     * returned as-is by getSuggestedConstants.
     */
    private Vector<String> _fInitConstants = new Vector<String>();

    // informs GUI what names to suggest when creating new variables
    private Vector<String> _fInitVariables = new Vector<String>();

    /**
     * Built on the first call to getDefaultSymbolTable and shared by every later call;
     * getNewSymbolTable and getEnglishSymbolTable never touch it.
     */
    private static OPHPSymbolTable _fDefaultSymbolTable = null;

    /**
     * Display names looked up without an explicit locale; the constructor uses these when
     * localizeMe is true.
     */
    public static final String TET_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.TET");
    public static final String CUBE_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.CUBE");
    public static final String DODEC_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.DODEC");

    public static final String SAMESHAPE_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.SAMESHAPE");

    public static final String SMALL_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.SMALL");
    public static final String MEDIUM_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.MEDIUM");
    public static final String LARGE_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.LARGE");

    public static final String LARGER_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.LARGER");
    public static final String SAMESIZE_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.SAMESIZE");
    public static final String SMALLER_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.SMALLER");

    public static final String LEFTOF_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.LEFTOF");
    public static final String SAMECOL_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.SAMECOL");
    public static final String RIGHTOF_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.RIGHTOF");

    public static final String FRONTOF_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.FRONTOF");
    public static final String SAMEROW_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.SAMEROW");
    public static final String BACKOF_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.BACKOF");

    public static final String HAPPY_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.HAPPY");
    public static final String LIKES_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.LIKES");
    public static final String ADJOINS_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.ADJOINS");
    public static final String BETWEEN_PRED = Messages.getString(OPHPSymbolTable.class, "OPHPSymbolTable.BETWEEN");

    /**
     * The same keys looked up with Locale.US; the constructor always passes these as the second
     * addPredicate argument, so every predicate keeps its English name even when the display name
     * is localized.
     */
    public static final String ENGLISH_TET_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.TET");
    public static final String ENGLISH_CUBE_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.CUBE");
    public static final String ENGLISH_DODEC_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.DODEC");

    public static final String ENGLISH_SAMESHAPE_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.SAMESHAPE");

    public static final String ENGLISH_SMALL_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.SMALL");
    public static final String ENGLISH_MEDIUM_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.MEDIUM");
    public static final String ENGLISH_LARGE_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.LARGE");

    public static final String ENGLISH_LARGER_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.LARGER");
    public static final String ENGLISH_SAMESIZE_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.SAMESIZE");
    public static final String ENGLISH_SMALLER_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.SMALLER");

    public static final String ENGLISH_LEFTOF_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.LEFTOF");
    public static final String ENGLISH_SAMECOL_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.SAMECOL");
    public static final String ENGLISH_RIGHTOF_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.RIGHTOF");

    public static final String ENGLISH_FRONTOF_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.FRONTOF");
    public static final String ENGLISH_SAMEROW_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.SAMEROW");
    public static final String ENGLISH_BACKOF_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.BACKOF");

    public static final String ENGLISH_HAPPY_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.HAPPY");
    public static final String ENGLISH_LIKES_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.LIKES");
    public static final String ENGLISH_ADJOINS_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.ADJOINS");
    public static final String ENGLISH_BETWEEN_PRED = Messages.getString(OPHPSymbolTable.class, Locale.US, "OPHPSymbolTable.BETWEEN");

    @Override
    public Vector<String> getConstants() {
        Vector<String> v = new Vector<String>();
        v.add("a");
        v.add("b");
        v.add("c");
        v.add("d");
        v.add("e");
        v.add("f");
        return v;
    }

    @Override
    public Vector<String> getSuggestedConstants() {
        // Returns the live field rather than a copy, so changes made by a caller show up in this
        // table's suggestions.
        return _fInitConstants;
    }

    @Override
    public Vector<String> getSuggestedVariables() {
        return _fInitVariables;
    }

    /**
     * Defaults to localized predicate display names.
     */
    private OPHPSymbolTable(ProofInfo info, Vector<String> suggestedConstants) {
        this(info, suggestedConstants, true);
    }

    /**
     * Registration order is equality, then the 20 predicates, then the suggested constants, then
     * n1 to n9, then the six variables; the suggestion vectors only ever receive the suggested
     * constants and the six variables.
     */
    private OPHPSymbolTable(ProofInfo info, Vector<String> suggestedConstants, boolean localizeMe) {
        super(info);

        // predicates
        addPredicate("=", "=");
        // With localizeMe false both arguments are the same English string; with it true, a
        // translated display name is paired with the English one.
        addPredicate(localizeMe ? TET_PRED : ENGLISH_TET_PRED, ENGLISH_TET_PRED);
        addPredicate(localizeMe ? CUBE_PRED : ENGLISH_CUBE_PRED, ENGLISH_CUBE_PRED);
        addPredicate(localizeMe ? DODEC_PRED : ENGLISH_DODEC_PRED, ENGLISH_DODEC_PRED);
        addPredicate(localizeMe ? SAMESHAPE_PRED : ENGLISH_SAMESHAPE_PRED, ENGLISH_SAMESHAPE_PRED);
        addPredicate(localizeMe ? SMALL_PRED : ENGLISH_SMALL_PRED, ENGLISH_SMALL_PRED);
        addPredicate(localizeMe ? MEDIUM_PRED : ENGLISH_MEDIUM_PRED, ENGLISH_MEDIUM_PRED);
        addPredicate(localizeMe ? LARGE_PRED : ENGLISH_LARGE_PRED, ENGLISH_LARGE_PRED);
        addPredicate(localizeMe ? LARGER_PRED : ENGLISH_LARGER_PRED, ENGLISH_LARGER_PRED);
        addPredicate(localizeMe ? SAMESIZE_PRED : ENGLISH_SAMESIZE_PRED, ENGLISH_SAMESIZE_PRED);
        addPredicate(localizeMe ? SMALLER_PRED : ENGLISH_SMALLER_PRED, ENGLISH_SMALLER_PRED);
        addPredicate(localizeMe ? LEFTOF_PRED : ENGLISH_LEFTOF_PRED, ENGLISH_LEFTOF_PRED);
        addPredicate(localizeMe ? SAMECOL_PRED : ENGLISH_SAMECOL_PRED, ENGLISH_SAMECOL_PRED);
        addPredicate(localizeMe ? RIGHTOF_PRED : ENGLISH_RIGHTOF_PRED, ENGLISH_RIGHTOF_PRED);
        addPredicate(localizeMe ? FRONTOF_PRED : ENGLISH_FRONTOF_PRED, ENGLISH_FRONTOF_PRED);
        addPredicate(localizeMe ? SAMEROW_PRED : ENGLISH_SAMEROW_PRED, ENGLISH_SAMEROW_PRED);
        addPredicate(localizeMe ? BACKOF_PRED : ENGLISH_BACKOF_PRED, ENGLISH_BACKOF_PRED);
        addPredicate(localizeMe ? HAPPY_PRED : ENGLISH_HAPPY_PRED, ENGLISH_HAPPY_PRED);
        addPredicate(localizeMe ? LIKES_PRED : ENGLISH_LIKES_PRED, ENGLISH_LIKES_PRED);
        addPredicate(localizeMe ? ADJOINS_PRED : ENGLISH_ADJOINS_PRED, ENGLISH_ADJOINS_PRED);
        addPredicate(localizeMe ? BETWEEN_PRED : ENGLISH_BETWEEN_PRED, ENGLISH_BETWEEN_PRED);

        // Add suggested constants

        int n = suggestedConstants.size();
        for (int i = 0; i < n; i++) {
            String c = suggestedConstants.elementAt(i);
            addFunction(c);
            if (!_fInitConstants.contains(c))
                _fInitConstants.add(c);
        }

        // add numeric names
        addFunction("n1");
        addFunction("n2");
        addFunction("n3");
        addFunction("n4");
        addFunction("n5");
        addFunction("n6");
        addFunction("n7");
        addFunction("n8");
        addFunction("n9");

        // Add standard suggested variables

        addCVariable("x");
        addCVariable("y");
        addCVariable("z");
        addCVariable("u");
        addCVariable("v");
        addCVariable("w");
    }

    /**
     * The check-then-create step runs only when the field is still null, so the first caller's
     * table, built with localized names and a new ProofInfo, is the one every later caller
     * receives.
     */
    public static OPHPSymbolTable getDefaultSymbolTable() {
        if (null == _fDefaultSymbolTable) {
            Vector<String> v = new Vector<String>();
            v.addElement("a");
            v.addElement("b");
            v.addElement("c");
            v.addElement("d");
            v.addElement("e");
            v.addElement("f");

            _fDefaultSymbolTable = new OPHPSymbolTable(new ProofInfo(), v);
        }
        return _fDefaultSymbolTable;
    }

    // These variable methods are only intended for use by the setup routines.

    private void addCVariable(String ss) {
        // Appends in call order, so suggestions come out in the order the constructor registers
        // them.
        _fInitVariables.addElement(ss);
        addVariable(ss);
    }

    /**
     * Builds the same a to f suggestion list as the default table, but returns a separate instance
     * with its own ProofInfo on every call.
     */
    public static OPHPSymbolTable getNewSymbolTable() {
        Vector<String> v = new Vector<String>();
        v.addElement("a");
        v.addElement("b");
        v.addElement("c");
        v.addElement("d");
        v.addElement("e");
        v.addElement("f");
        return new OPHPSymbolTable(new ProofInfo(), v);
    }

    /**
     * Passes false for localizeMe, so the display names in this table are the Locale.US strings.
     */
    public static OPHPSymbolTable getEnglishSymbolTable() {
        Vector<String> v = new Vector<String>();
        v.addElement("a");
        v.addElement("b");
        v.addElement("c");
        v.addElement("d");
        v.addElement("e");
        v.addElement("f");
        return new OPHPSymbolTable(new ProofInfo(), v, false); 
    }
}
