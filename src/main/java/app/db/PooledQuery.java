/*
 * Records a SQL string and its positional arguments so they can be replayed onto another binder,
 * and recycles these holders through a static pool keyed by capacity. A caller acquires a holder
 * sized for its argument count, binds values, hands it on as a BindableQuery whose bindTo copies
 * each recorded value in index order, then releases it. Pool access is synchronized on the pool
 * map; the bound values are not.
 */
package app.db;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.sql.BindableQuery;
import app.sql.ParamBinder;

public class PooledQuery implements BindableQuery, ParamBinder {
    
    /**
     * Keyed by capacity, so the pool holds at most one holder per capacity, and the TreeMap order
     * lets ceilingEntry find the smallest fit.
     */
    static final TreeMap<Integer, PooledQuery> queryPool = new TreeMap<>();
    
    int bindCount;
    final int capacity;
    private final int[] argTypes;
    final long[] longArgs;
    final double[] doubleArgs;
    final String[] stringArgs;
    final byte[][] blobArgs;
    private volatile String query;
    
    /**
     * Each array gets capacity + 1 slots because argument indexes start at 1, as in bindTo; slot 0
     * is never read.
     */
    private PooledQuery(int capacity) {
        this.capacity = capacity;
        argTypes = new int[capacity + 1];
        longArgs = new long[capacity + 1];
        doubleArgs = new double[capacity + 1];
        stringArgs = new String[capacity + 1];
        blobArgs = new byte[capacity + 1][];
    }
    
    // Once the pool holds more than 15 entries, drop the largest ones until 10 remain.
    private static void trimPool() {
        if (queryPool.size() > 15) {
            int diff = queryPool.size() - 10;
            // Keys are walked from the largest down, so a pool of 16 loses its 6 largest
            // capacities and keeps the 10 smallest.
            Iterator<Integer> iter = queryPool.descendingKeySet().iterator();
            while (diff-- > 0) {
                iter.next();
                iter.remove();
            }
        }
    }

    public static PooledQuery acquire(String query, int capacity) {
        synchronized (queryPool) {
            // Reuses the smallest pooled holder whose capacity is at least the request: with keys
            // {2, 5, 9} and a request for 3, the 5 is removed and returned, keeping capacity 5 but
            // bindCount 3.
            Map.Entry<Integer, PooledQuery> entry = queryPool.ceilingEntry(capacity);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                PooledQuery statement = entry.getValue();
                statement.init(query, capacity);
                return statement;
            }
        }
        // No pooled holder fits, so a new one is built outside the lock; it is not shared with any
        // other thread yet.
        PooledQuery phQuery = new PooledQuery(capacity);
        phQuery.init(query, capacity);
        return phQuery;
    }
    
    void init(String query, int capacity) {
        this.query = query;
        this.bindCount = capacity;
    }
    
    // Argument types: 1 null, 2 long, 3 double, 4 string, 5 blob.
    @Override
    public void bindNull(int index) {
        argTypes[index] = 1;
    }

    @Override
    public void bindLong(int index, long value) {
        argTypes[index] = 2;
        longArgs[index] = value;
    }
    
    @Override
    public void bindBlob(int index, byte[] value) {
        argTypes[index] = 5;
        blobArgs[index] = value;
    }

    @Override
    public String getSql() {
        return query;
    }

    @Override
    public void bindTo(ParamBinder binder) {
        // A slot whose type matches no case, such as 0 for a slot never bound, binds nothing.
        for (int i = 1; i <= bindCount; ++i) {
            switch (argTypes[i]) {
            case 1:
                binder.bindNull(i);
                break;
            case 2:
                binder.bindLong(i, longArgs[i]);
                break;
            case 3:
                binder.bindDouble(i, doubleArgs[i]);
                break;
            case 4:
                binder.bindString(i, stringArgs[i]);
                break;
            case 5:
                binder.bindBlob(i, blobArgs[i]);
                break;
            }   
        }
    }

    @Override
    public void close() {}

    @Override
    public void bindString(int index, String value) {
        argTypes[index] = 4;
        stringArgs[index] = value;
    }
    
    @Override
    public void bindDouble(int index, double value) {
        argTypes[index] = 3;
        doubleArgs[index] = value;
    }
    
    /**
     * put replaces any pooled holder of the same capacity, which then leaves the pool; once
     * released, this holder may be handed to another caller and must not be used.
     */
    public void release() {
        synchronized (queryPool) {
            queryPool.put(capacity, this);
            trimPool();
        }
    }
}
