package galvoro.JNFramework;

/**
 * Supplies string values looked up by key for its callers.
 */
public interface JNAtDelegate {
	/** Gets the value associated with the key given.
	 * 
	 * @param key	Key to get value from lookup table
	 * @return	Value associated with passed in key.
	 */
	public String getAtString(String key);
}
