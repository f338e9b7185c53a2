package app.sql;

/**
 * A compiled statement.
 */
public interface SqlStatement extends ParamBinder {

	long executeInsert();
}
