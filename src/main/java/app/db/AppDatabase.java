package app.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.sql.BindableQuery;

/**
 * One SQLite database, opened through Room: the given tables are created on first open, and the
 * app's queries run on the calling thread, the main thread included.
 */
public class AppDatabase extends RoomDatabase {

	private final String[] schema;

	@SuppressWarnings("deprecation")
	public AppDatabase(Context context, String name, String... schema) {
		this.schema = schema;
		init(new DatabaseConfiguration(context, name, new FrameworkSQLiteOpenHelperFactory(),
				new MigrationContainer(), null, true, JournalMode.TRUNCATE, Runnable::run, false, null));
	}

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
				.name(config.name)
				.callback(new SupportSQLiteOpenHelper.Callback(1) {
					@Override
					public void onCreate(SupportSQLiteDatabase db) {
						for (String sql : schema) db.execSQL(sql);
					}

					@Override
					public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
					}
				})
				.build());
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		return new InvalidationTracker(this);
	}

	/** Nothing in the app empties the whole database. */
	@Override
	public void clearAllTables() {
		throw new UnsupportedOperationException();
	}

	/** Runs an update or delete with the query's arguments; returns the rows it changed. */
	public int execute(BindableQuery query) {
		SupportSQLiteStatement statement = compileStatement(query.getSql());
		StatementBinder binder = new StatementBinder(statement);
		try {
			query.bindTo(binder);
			return statement.executeUpdateDelete();
		} finally {
			binder.close();
		}
	}

	public Cursor query(final PooledQuery query) {
		return query(new SupportSQLiteQuery() {
			@Override
			public String getSql() {
				return query.getSql();
			}

			@Override
			public void bindTo(SupportSQLiteProgram program) {
				query.bindTo(new StatementBinder(program));
			}

			@Override
			public int getArgCount() {
				return query.bindCount;
			}
		});
	}
}
