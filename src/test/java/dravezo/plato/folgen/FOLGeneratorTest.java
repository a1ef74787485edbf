package dravezo.plato.folgen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import dravezo.fol.representation.OPFormula;
import dravezo.plato.model.Answer;

class FOLGeneratorTest {

    @Test
    void mainPrintsTenFormulasInPrologForm() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            FOLGenerator.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String[] lines = out.toString(StandardCharsets.UTF_8).split("\n");
        assertEquals(10, lines.length);
        for (String line : lines) {
            OPFormula f = new Answer(line).getFormula();
            assertNotNull(f, line);
            assertEquals(line, f.toProlog());
            assertTrue(f.isInVocabulary(new FOLGenerationPolicy(Language.BOOLEAN, 3).getVocabulary()), line);
        }
    }
}
