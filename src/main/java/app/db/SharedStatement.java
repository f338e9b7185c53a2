package app.db;

import androidx.room.h_2;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sql.SqlStatement;

/**
 * Keeps one compiled statement for its SQL and lends it to one user at a time; a second user
 * while it is out gets a statement of its own.
 */
public abstract class SharedStatement {

	private final h_2 database;
	private final AtomicBoolean inUse = new AtomicBoolean(false);
	private volatile SqlStatement statement;

	public SharedStatement(h_2 database) {
		this.database = database;
	}

	/** The SQL this statement compiles. */
	protected abstract String createQuery();

	public SqlStatement acquire() {
		if (!inUse.compareAndSet(false, true)) return database.compileStatement(createQuery());
		if (statement == null) statement = database.compileStatement(createQuery());
		return statement;
	}

	public void release(SqlStatement stmt) {
		if (stmt == statement) inUse.set(false);
	}
}
