package app.config;

/**
 * Thrown when a JSON text does not parse or a node lacks a key or holds the wrong type.
 */
public class ConfigException extends RuntimeException {

	public ConfigException(Throwable cause) {
		super(cause);
	}
}
