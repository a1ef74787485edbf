package dravezo.plato.nlgen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dravezo.fol.representation.OPFormula;
import dravezo.plato.StandIn;
import dravezo.plato.folgen.FOLGenerationPolicy;
import dravezo.plato.folgen.FOLGenerator;
import dravezo.plato.folgen.Language;
import dravezo.plato.model.Answer;
import dravezo.plato.model.Problem;

/** Needs the stand-in NL server at lingo.port (default 8071); starts it if none answers. */
class LingoClientTest {

    @BeforeAll
    static void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    void allowAmbiguityCheckboxChangesTheWordings() throws Exception {
        LingoClient client = new LingoClient();
        NLRenderingPolicy policy = new NLRenderingPolicy(false);
        JCheckBox box = new JCheckBox("Allow Ambiguity");
        box.addItemListener(policy);
        OPFormula f = new Answer("Cube(a) ∨ (Tet(b) ∧ ¬Small(c))").getFormula();
        List<String> strict = client.renderAll(f, policy);
        assertTrue(strict.get(0).startsWith("either a is a cube or both b is a tetrahedron"), strict.get(0));
        box.setSelected(true);
        String loose = client.render(f, policy);
        assertFalse(loose.contains("either") || loose.contains("both"), loose);
        box.setSelected(false);
        assertEquals(strict, client.renderAll(f, policy));
    }

    @Test
    void notConnectedWhenNothingListens() throws Throwable {
        StandIn.withoutServer(() -> {
            LingoClient client = new LingoClient();
            assertFalse(client.isConnected());
            NLRenderingPolicy policy = new NLRenderingPolicy(false);
            assertThrows(NLRenderingException.class, () -> client.renderAll(new Answer("Cube(a)").getFormula(), policy));
            Problem p = new Problem(new FOLGenerator(), new FOLGenerationPolicy(Language.BOOLEAN, 2), client, policy);
            assertTrue(p.getWords().startsWith("NL server at ") && !p.canReprompt(), p.getWords());
        });
        assertTrue(new LingoClient().isConnected());
    }
}
