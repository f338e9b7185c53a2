/*
 * Adapts a program that Room compiled to the app's SqlStatement interface by forwarding each
 * 1-based bind to it; insert and close are the only methods with logic of their own.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.io.UncheckedIOException;

import app.sql.SqlStatement;

/**
 * Binds to a statement or query that Room compiled; only a statement can run an insert.
 */
final class StatementBinder implements SqlStatement {

	private final SupportSQLiteProgram program;

	StatementBinder(SupportSQLiteProgram program) {
		this.program = program;
	}

	public void bindNull(int index) { program.bindNull(index); }
	public void bindLong(int index, long value) { program.bindLong(index, value); }
	public void bindDouble(int index, double value) { program.bindDouble(index, value); }
	public void bindString(int index, String value) { program.bindString(index, value); }
	public void bindBlob(int index, byte[] value) { program.bindBlob(index, value); }
	/**
	 * The cast holds only when the wrapped program is a statement; a binder made for a query
	 * throws ClassCastException here.
	 */
	public long executeInsert() { return ((SupportSQLiteStatement) program).executeInsert(); }

	public void close() {
		try {
			program.close();
		} catch (IOException e) {
			// Rethrown unchecked so that ParamBinder.close needs no throws clause.
			throw new UncheckedIOException(e);
		}
	}
}
