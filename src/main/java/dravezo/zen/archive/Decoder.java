package dravezo.zen.archive;

/**
 * Reads back the fields of a Codable (op_decode).
 */
public interface Decoder {
	public void notifyDecodeStart(Class<?> theClass) throws CodingException;

	public int decodeInt(String name) throws CodingException;

	public void notifyDecodeEnd(Class<?> theClass) throws CodingException;
}
