package dravezo.plato;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.jupiter.api.function.Executable;

import dravezo.plato.nlgen.LingoClient;

/** Starts the stand-in NL server (stubs/LingoServer.java) at lingo.port for the tutor's tests, unless one answers there. */
public class StandIn {
    private static boolean started;

    public static synchronized void ensureRunning() throws Exception {
        if (started || new LingoClient().isConnected())
            return;
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LingoServer.java",
                System.getProperty("lingo.port", "8071")).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = out.readLine();
        while (null != line && !line.contains("listening"))
            line = out.readLine();
        if (null == line)
            throw new IllegalStateException("the stand-in NL server did not start");
        started = true;
    }

    /** Runs body with lingo.port at a port where nothing listens, and puts the port back after. */
    public static void withoutServer(Executable body) throws Throwable {
        String port = System.getProperty("lingo.port");
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("lingo.port", String.valueOf(s.getLocalPort()));
        }
        try {
            body.execute();
        } finally {
            if (null == port) System.clearProperty("lingo.port"); else System.setProperty("lingo.port", port);
        }
    }
}
