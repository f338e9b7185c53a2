/*
 * Inserts one entity per call: takes the shared statement, has the subclass bind the entity,
 * executes the insert, and releases the statement even if either step throws.
 */
package app.db;

import androidx.room.RoomDatabase;

import app.sql.SqlStatement;

public abstract class InsertionAdapter<T> extends SharedStatement {

	public InsertionAdapter(RoomDatabase database) {
		super(database);
	}

	protected abstract void bind(SqlStatement stmt, T entity);

	public final void insert(T entity) {
        final SqlStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
