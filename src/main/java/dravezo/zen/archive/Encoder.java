package dravezo.zen.archive;

/**
 * Writes the fields of a Codable (op_encode).
 */
public interface Encoder {
	public void notifyEncodeStart(Class<?> theClass) throws CodingException;

	public void encodeInt(String name, int value) throws CodingException;

	public void notifyEncodeEnd(Class<?> theClass) throws CodingException;
}
