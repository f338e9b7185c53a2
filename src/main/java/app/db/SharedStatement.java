package app.db;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sql.SqlStatement;

/**
 * Keeps one compiled statement for its SQL and lends it to one user at a time; a second user
 * while it is out gets a statement of its own.
 */
public abstract class SharedStatement {

	private final RoomDatabase database;
	private final AtomicBoolean inUse = new AtomicBoolean(false);
	private volatile SqlStatement statement;

	public SharedStatement(RoomDatabase database) {
		this.database = database;
	}

	/** The SQL this statement compiles. */
	protected abstract String createQuery();

	public SqlStatement acquire() {
		if (!inUse.compareAndSet(false, true)) return compile();
		if (statement == null) statement = compile();
		return statement;
	}

	private SqlStatement compile() {
		return new StatementBinder(database.compileStatement(createQuery()));
	}

	public void release(SqlStatement stmt) {
		if (stmt == statement) inUse.set(false);
	}
}
