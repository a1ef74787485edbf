package dravezo.zen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dravezo.zen.archive.Decoder;
import dravezo.zen.archive.Encoder;
import dravezo.zen.prefs.DefaultPreferencesModel;
import dravezo.zen.repdriver.ProofInfo;

class ZenTest {

    @Test
    void preferencesKeepInitialDirectoryAcrossSave() throws Exception {
        String app = "Zen Test " + System.nanoTime();
        File dir = Files.createTempDirectory("prefs").toFile();
        DefaultPreferencesModel model = new DefaultPreferencesModel(app);
        model.setInitialDirectory(dir.getPath());
        model.setInitialSaveDirectory(dir.getPath());
        model.save();
        assertEquals(dir.getPath(), new DefaultPreferencesModel(app).initialDirectory());
        assertEquals(System.getProperty("user.home"), new DefaultPreferencesModel(app + "x").initialDirectory());
        // a load directory set in the session survives the first ask for the save directory
        File other = Files.createTempDirectory("prefs").toFile();
        DefaultPreferencesModel again = new DefaultPreferencesModel(app);
        again.setInitialDirectory(other.getPath());
        assertEquals(dir.getPath(), again.initialSaveDirectory());
        assertEquals(other.getPath(), again.initialDirectory());
    }

    @Test
    void proofInfoCountsAndArchives() throws Exception {
        ProofInfo info = new ProofInfo();
        assertEquals("c0", info.newConstantSymbol());
        info.skipToConstant(4);
        info.skipToConstant(2);
        assertEquals("c5", info.newConstantSymbol());
        info.registerLoadedIconNo(10);
        assertEquals(11, info.newIconNo());

        Map<String, Integer> archive = new HashMap<String, Integer>();
        info.op_encode(new Encoder() {
            public void notifyEncodeStart(Class<?> c) {}
            public void encodeInt(String name, int value) { archive.put(name, value); }
            public void notifyEncodeEnd(Class<?> c) {}
        });
        ProofInfo loaded = new ProofInfo();
        loaded.op_decode(new Decoder() {
            public void notifyDecodeStart(Class<?> c) {}
            public int decodeInt(String name) { return archive.get(name); }
            public void notifyDecodeEnd(Class<?> c) {}
        });
        assertEquals(12, loaded.newIconNo());
        assertEquals("c0", loaded.newConstantSymbol());
    }

    @Test
    void stringBytesRoundTripNonAscii() throws Exception {
        String text = "\u2200x (Tet(x) \u2192 \u00acCube(x))";
        byte[] bytes = Gestalt.StringGetBytesThrows(text);
        assertEquals(27, bytes.length);
        assertArrayEquals(text.getBytes("UTF-8"), bytes);
        assertEquals(text, Gestalt.StringNewInstance(bytes));
        assertFalse(Gestalt.useScreenMenuBar()); // off the Mac, with neither key given
    }
}
