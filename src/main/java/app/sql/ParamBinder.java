package app.sql;

/**
 * Something that takes 1-based SQL arguments.
 */
public interface ParamBinder {

	void bindNull(int index);

	void bindLong(int index, long value);

	void bindDouble(int index, double value);

	void bindString(int index, String value);

	void bindBlob(int index, byte[] value);

	void close();
}
