package dravezo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MessagesTest {

    @Test
    void readsUtf8BundleAndMarksMissingKeys() {
        assertEquals("\u00e4\u2200", Messages.getString(MessagesTest.class, "X"));
        assertEquals("\u00e4\u2200", Messages.getString(MessagesTest.class, Locale.US, "X"));
        assertEquals("!!Y!", Messages.getString(MessagesTest.class, "Y"));
    }
}
