/*
 * Robolectric tests of the database layer: how the PooledQuery pool chooses and trims, which
 * bindings bindTo hands on, InsertionAdapter giving back its shared statement when binding fails,
 * and BookmarkStore's add, remove and prepare.
 */
package app.db;

import static org.junit.Assert.*;

import android.database.Cursor;

import app.sql.ParamBinder;
import app.sql.SqlStatement;
import app.store.BookmarkStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbLayerTest {

	@Before
	public void clearPool() {
		// The pool is static and outlives each test, so it is emptied first to keep the key lists
		// predictable.
		PooledQuery.queryPool.clear();
	}

	/**
	 * Acquiring and then releasing leaves an instance of that capacity in the pool.
	 */
	private static PooledQuery pooled(int capacity) {
		PooledQuery q = PooledQuery.acquire("q", capacity);
		q.release();
		return q;
	}

	@Test
	public void acquireTakesSmallestLargeEnoughAndReleaseKeepsOnePerCapacity() {
		pooled(2);
		PooledQuery five = pooled(5);
		pooled(8);
		// With 2, 5 and 8 pooled, a request for 3 takes 5, the smallest that fits, and removes it
		// from the pool, leaving keys 2 and 8.
		PooledQuery got = PooledQuery.acquire("sql", 3);
		assertSame(five, got);
		assertEquals(3, got.bindCount);
		assertEquals("sql", got.getSql());
		assertEquals(Arrays.asList(2, 8), new ArrayList<>(PooledQuery.queryPool.keySet()));
		// Nothing pooled fits 9, so a new query with capacity 9 is made.
		assertEquals(9, PooledQuery.acquire("q", 9).capacity);

		PooledQuery a = PooledQuery.acquire("a", 4), b = PooledQuery.acquire("b", 4);
		a.release();
		b.release();
		// The later of two releases at capacity 4 takes the slot, so the pool holds one query per
		// capacity, three keys in all.
		assertSame(b, PooledQuery.queryPool.get(4));
		assertEquals(3, PooledQuery.queryPool.size());
	}

	@Test
	public void releaseTrimsLargestPastFifteen() {
		for (int c = 1; c <= 15; c++) pooled(c);
		assertEquals(15, PooledQuery.queryPool.size());
		pooled(16);
		// A sixteenth capacity pushes the pool past fifteen, and it is cut back to its ten
		// smallest keys.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
				new ArrayList<>(PooledQuery.queryPool.keySet()));
	}

	@Test
	public void bindToHandsOnlyBoundIndicesUpToBindCount() {
		final List<String> calls = new ArrayList<>();
		ParamBinder rec = new ParamBinder() {
			public void bindNull(int i) { calls.add(i + " null"); }
			public void bindLong(int i, long v) { calls.add(i + " long " + v); }
			public void bindDouble(int i, double v) { calls.add(i + " double " + v); }
			public void bindString(int i, String v) { calls.add(i + " string " + v); }
			public void bindBlob(int i, byte[] v) { calls.add(i + " blob " + Arrays.toString(v)); }
			public void close() {}
		};
		PooledQuery q = PooledQuery.acquire("q", 7);
		q.bindLong(1, 7);
		// Index 2 stays unbound, and bindTo leaves it out.
		q.bindDouble(3, 1.5);
		q.bindString(4, "s");
		q.bindNull(5);
		q.bindBlob(6, new byte[] {9});
		q.bindTo(rec);
		assertEquals(Arrays.asList("1 long 7", "3 double 1.5", "4 string s", "5 null", "6 blob [9]"), calls);

		q.release();
		calls.clear();
		PooledQuery r = PooledQuery.acquire("q", 3);
		for (int i = 1; i <= 3; i++) r.bindLong(i, i);
		r.bindTo(rec);
		// r reuses the released capacity-7 query; the old bindings at 4 to 6 are not handed on,
		// because bindCount is now 3.
		assertEquals(Arrays.asList("1 long 1", "2 long 2", "3 long 3"), calls);
	}

	@Test
	public void insertReleasesStatementWhenBindThrows() {
		AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication(), "t.db", "CREATE TABLE t (name TEXT)");
		InsertionAdapter<String> adapter = new InsertionAdapter<String>(db) {
			@Override
			protected String createQuery() {
				return "INSERT INTO t (name) VALUES (?)";
			}

			@Override
			protected void bind(SqlStatement stmt, String name) {
				if (name == null) throw new IllegalStateException();
				stmt.bindString(1, name);
			}
		};
		SqlStatement shared = adapter.acquire();
		adapter.release(shared);
		try {
			adapter.insert(null);
			fail();
		} catch (IllegalStateException expected) {
		}
		// Binding null throws inside insert, yet the next acquire returns the same statement, so
		// insert released it despite the exception.
		assertSame(shared, adapter.acquire());
		adapter.release(shared);
		adapter.insert("b");
		try (Cursor c = db.query(PooledQuery.acquire("SELECT name FROM t", 0))) {
			assertTrue(c.moveToFirst());
			assertEquals("b", c.getString(0));
			// Only row "b" exists, so the failed insert wrote nothing.
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void bookmarkStoreAddsRemovesAndPrepareEmpties() {
		BookmarkStore store = new BookmarkStore(RuntimeEnvironment.getApplication());
		store.addBookmark("u1", "one");
		store.addBookmark("u2", "two");
		assertTrue(store.isBookmarked("u1"));
		store.removeBookmark("u1");
		assertFalse(store.isBookmarked("u1"));
		assertTrue(store.isBookmarked("u2"));
		store.prepare();
		assertFalse(store.isBookmarked("u2"));
	}
}
