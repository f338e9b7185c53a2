package app.store;

import android.content.Context;
import android.database.Cursor;

import app.db.AppDatabase;
import app.db.InsertionAdapter;
import app.db.PooledQuery;
import app.model.WordEntry;
import app.sql.SqlStatement;

/**
 * The bookmarked pages, one name per url, in the app's SQLite database. The database is opened on
 * first use, because the screen builds this store before its context is attached.
 */
public class BookmarkStore {

	private final Context context;
	private AppDatabase database;
	private InsertionAdapter<WordEntry> insertion;

	public BookmarkStore(Context context) {
		this.context = context;
	}

	private synchronized AppDatabase db() {
		if (database == null) {
			database = new AppDatabase(context.getApplicationContext(), "bookmark.db",
					"CREATE TABLE bookmark (url TEXT PRIMARY KEY, name TEXT)");
			insertion = new InsertionAdapter<WordEntry>(database) {
				@Override
				protected String createQuery() {
					return "INSERT OR REPLACE INTO bookmark (url, name) VALUES (?, ?)";
				}

				@Override
				protected void bind(SqlStatement stmt, WordEntry entry) {
					stmt.bindString(1, entry.src);
					stmt.bindString(2, entry.dest);
				}
			};
		}
		return database;
	}

	public boolean isBookmarked(String url) {
		if (url == null) return false;
		PooledQuery query = PooledQuery.acquire("SELECT 1 FROM bookmark WHERE url = ?", 1);
		query.bindString(1, url);
		try (Cursor cursor = db().query(query)) {
			return cursor.moveToFirst();
		} finally {
			query.release();
		}
	}

	public void addBookmark(String url, String name) {
		add(new WordEntry(url, name));
	}

	public void removeBookmark(String url) {
		PooledQuery query = PooledQuery.acquire("DELETE FROM bookmark WHERE url = ?", 1);
		query.bindString(1, url);
		try {
			db().execute(query);
		} finally {
			query.release();
		}
	}

	/**
	 * Empties the book before an import adds its entries.
	 */
	public void prepare() {
		PooledQuery query = PooledQuery.acquire("DELETE FROM bookmark", 0);
		try {
			db().execute(query);
		} finally {
			query.release();
		}
	}

	/**
	 * Adds or renames the bookmark of entry.src with the name entry.dest.
	 */
	public void add(WordEntry entry) {
		db();
		insertion.insert(entry);
	}
}
