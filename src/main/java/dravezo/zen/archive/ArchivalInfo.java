package dravezo.zen.archive;

/**
 * Collects the class and field descriptions of a Codable (op_describeClassInfo).
 */
public interface ArchivalInfo {
	public void addClass(String className, int version);

	public void addField(String name, byte type);
}
