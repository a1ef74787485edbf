package dravezo.plato.nlgen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import dravezo.fol.representation.OPFormula;

/**
 * HTTP client of the natural-language generation server. The server is found through the system
 * properties lingo.host (default 127.0.0.1) and lingo.port (default 8071, the port of the stand-in
 * stubs/LingoServer.java). It answers GET /render?formula=<PROLOG text>&<policy parameters> with
 * one wording a line.
 */
public class LingoClient implements NLGeneratorFace {
	private String _fRenderURL;
	private boolean _fConnected;

	/**
	 * Asks the server once; isConnected() reports whether it answered.
	 */
	public LingoClient() {
		_fRenderURL = "http://" + System.getProperty("lingo.host", "127.0.0.1") + ":"
				+ System.getProperty("lingo.port", "8071") + "/render";
		try {
			HttpURLConnection connection = open(_fRenderURL);
			connection.getResponseCode();
			connection.disconnect();
			_fConnected = true;
		} catch (IOException e) {
			_fConnected = false;
		}
	}

	public boolean isConnected() {
		return _fConnected;
	}

	public String render(OPFormula f, NLRenderingPolicyFace policy) throws NLRenderingException {
		return renderAll(f, policy).get(0);
	}

	/**
	 * An I/O failure, a refusal or an empty answer throws NLRenderingException.
	 */
	public List<String> renderAll(OPFormula f, NLRenderingPolicyFace policy) throws NLRenderingException {
		List<String> wordings = new ArrayList<String>();
		try {
			HttpURLConnection connection = open(_fRenderURL + "?formula="
					+ URLEncoder.encode(f.toProlog(), StandardCharsets.UTF_8) + "&" + policy.asParams());
			int status = connection.getResponseCode();
			List<String> lines = readLines(200 == status ? connection.getInputStream() : connection.getErrorStream());
			if (200 != status) {
				throw new NLRenderingException("NL server refused \"" + f.toProlog() + "\" (" + status + "): "
						+ String.join(" ", lines));
			}
			for (String line : lines) {
				if (!line.trim().isEmpty())
					wordings.add(line.trim());
			}
		} catch (IOException e) {
			throw new NLRenderingException("NL server at " + _fRenderURL + " failed: " + e);
		}
		if (wordings.isEmpty())
			throw new NLRenderingException("NL server gave no wording for \"" + f.toProlog() + "\"");
		return wordings;
	}

	private static HttpURLConnection open(String url) throws IOException {
		return (HttpURLConnection) URI.create(url).toURL().openConnection();
	}

	private static List<String> readLines(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		if (null == in)
			return lines;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); null != line; line = reader.readLine())
				lines.add(line);
		}
		return lines;
	}
}
