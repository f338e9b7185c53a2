package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import app.sql.BindableQuery;
import app.sql.SqlStatement;

/**
 * Stand-in for the database class that the app's db layer is written against (its library is
 * not served). It opens one SQLite database through android.database.sqlite, creates the given
 * tables on first open, and compiles, runs and queries statements for app.db.
 */
public class h_2 {

	private final SQLiteOpenHelper helper;

	public h_2(Context context, String name, final String... schema) {
		helper = new SQLiteOpenHelper(context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : schema) db.execSQL(sql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public SqlStatement compileStatement(String sql) {
		return new Statement(helper.getWritableDatabase().compileStatement(sql));
	}

	/** Runs an update or delete with the query's arguments; returns the rows it changed. */
	public int execute(BindableQuery query) {
		Statement statement = new Statement(helper.getWritableDatabase().compileStatement(query.getSql()));
		try {
			query.bindTo(statement);
			return ((SQLiteStatement) statement.stmt).executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	public Cursor query(BindableQuery query) {
		String sql = query.getSql();
		return helper.getReadableDatabase().rawQueryWithFactory((db, driver, table, q) -> {
			query.bindTo(new Statement(q));
			return new android.database.sqlite.SQLiteCursor(driver, table, q);
		}, sql, null, null);
	}

	/** Binds to a compiled statement or query; only a statement can run an insert. */
	private static final class Statement implements SqlStatement {
		final SQLiteProgram stmt;

		Statement(SQLiteProgram stmt) {
			this.stmt = stmt;
		}

		public void bindNull(int index) { stmt.bindNull(index); }
		public void bindLong(int index, long value) { stmt.bindLong(index, value); }
		public void bindDouble(int index, double value) { stmt.bindDouble(index, value); }
		public void bindString(int index, String value) { stmt.bindString(index, value); }
		public void bindBlob(int index, byte[] value) { stmt.bindBlob(index, value); }
		public void close() { stmt.close(); }
		public long executeInsert() { return ((SQLiteStatement) stmt).executeInsert(); }
	}
}
