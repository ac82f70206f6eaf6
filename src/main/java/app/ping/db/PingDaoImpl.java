/*
 * Implements PingDao over one RoomDatabase, using the same pattern for both tables. Inserts go
 * through insertion adapters that bind entity fields to a prepared INSERT, deletes reuse shared
 * prepared statements, and loads run a plain select and map each cursor row back to an entity.
 * Every method asserts it is not inside a suspending transaction before touching the database, and
 * each write runs in its own transaction that commits only once setTransactionSuccessful is
 * reached. The adapters and statements are built once in the constructor and reused by later
 * calls.
 */
package app.ping.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PingDaoImpl implements PingDao {
  // Shared by every adapter, statement and query method; the adapters bind to it at construction.
  public final RoomDatabase __db;

  // One adapter per table, created in the constructor and used by insertBefore and insertAfter.
  public final EntityInsertionAdapter<PingBeforeData> __insertionAdapterOfPingBeforeData;

  public final EntityInsertionAdapter<PingAfterData> __insertionAdapterOfPingAfterData;

  // Each wraps a compiled delete that acquire hands out and release takes back, so the statement
  // is shared between calls.
  public final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAfter;

  public PingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPingBeforeData = new EntityInsertionAdapter<PingBeforeData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an exploreId of 0 into NULL, so a new entity gets a key chosen by
        // SQLite; a nonzero id is inserted as given, and OR ABORT makes a clashing id fail the
        // insert with an exception.
        return "INSERT OR ABORT INTO `PingBefore` (`area`,`ip`,`rtt`,`packet_loss`,`exploreId`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PingBeforeData value) {
        // Each nullable string goes through bindNull when null, so bindString only ever gets
        // non-null values; indexes 1 to 5 follow the column order in the query above.
        if (value.getArea() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArea());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        // The before entity exposes this value as getRtt, the after entity as getDelay; both land
        // in the rtt column.
        if (value.getRtt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRtt());
        }
        if (value.getPacketLoss() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPacketLoss());
        }
        // The int id is bound as a long; a 0 here is what nullif above replaces with NULL.
        stmt.bindLong(5, value.getExploreId());
      }
    };
    this.__insertionAdapterOfPingAfterData = new EntityInsertionAdapter<PingAfterData>(__db) {
      @Override
      public String createQuery() {
        // Same statement as the PingBefore one but against PingAfter, so the same rule for an id
        // of 0 holds.
        return "INSERT OR ABORT INTO `PingAfter` (`area`,`ip`,`rtt`,`packet_loss`,`exploreId`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PingAfterData value) {
        if (value.getArea() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArea());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getDelay() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDelay());
        }
        if (value.getPacketLoss() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPacketLoss());
        }
        stmt.bindLong(5, value.getExploreId());
      }
    };
    // The update adapters are built but never kept.
    new EntityDeletionOrUpdateAdapter<PingBeforeData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PingBefore` SET `area` = ?,`ip` = ?,`rtt` = ?,`packet_loss` = ?,`exploreId` = ? WHERE `exploreId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PingBeforeData value) {
        if (value.getArea() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArea());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getRtt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRtt());
        }
        if (value.getPacketLoss() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPacketLoss());
        }
        stmt.bindLong(5, value.getExploreId());
        stmt.bindLong(6, value.getExploreId());
      }
    };
    new EntityDeletionOrUpdateAdapter<PingAfterData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PingAfter` SET `area` = ?,`ip` = ?,`rtt` = ?,`packet_loss` = ?,`exploreId` = ? WHERE `exploreId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PingAfterData value) {
        if (value.getArea() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArea());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getDelay() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDelay());
        }
        if (value.getPacketLoss() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPacketLoss());
        }
        stmt.bindLong(5, value.getExploreId());
        stmt.bindLong(6, value.getExploreId());
      }
    };
    // The delete statements take no arguments, so acquire needs no binding before execution.
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from PingBefore";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAfter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from PingAfter";
        return _query;
      }
    };
  }

  // Reports that this DAO requires no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public PingBeforeData[] loadBefore() {
    final String _sql = "select * from PingBefore";
    // Acquires a pooled query holding no bind arguments; release in the finally block gives it
    // back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checks that no suspending transaction is in progress before the query runs.
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, and a missing column throws here before any
      // row is read.
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfRtt = CursorUtil.getColumnIndexOrThrow(_cursor, "rtt");
      final int _cursorIndexOfPacketLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_loss");
      final int _cursorIndexOfExploreId = CursorUtil.getColumnIndexOrThrow(_cursor, "exploreId");
      // Sized from the row count, so an empty table yields a zero-length array; rows fill it in
      // cursor order.
      final PingBeforeData[] _result = new PingBeforeData[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PingBeforeData _item;
        final String _tmpArea;
        // A SQL NULL becomes a Java null for each string column.
        if (_cursor.isNull(_cursorIndexOfArea)) {
          _tmpArea = null;
        } else {
          _tmpArea = _cursor.getString(_cursorIndexOfArea);
        }
        final String _tmpIp;
        if (_cursor.isNull(_cursorIndexOfIp)) {
          _tmpIp = null;
        } else {
          _tmpIp = _cursor.getString(_cursorIndexOfIp);
        }
        final String _tmpRtt;
        if (_cursor.isNull(_cursorIndexOfRtt)) {
          _tmpRtt = null;
        } else {
          _tmpRtt = _cursor.getString(_cursorIndexOfRtt);
        }
        final String _tmpPacketLoss;
        if (_cursor.isNull(_cursorIndexOfPacketLoss)) {
          _tmpPacketLoss = null;
        } else {
          _tmpPacketLoss = _cursor.getString(_cursorIndexOfPacketLoss);
        }
        final int _tmpExploreId;
        _tmpExploreId = _cursor.getInt(_cursorIndexOfExploreId);
        _item = new PingBeforeData(_tmpArea,_tmpIp,_tmpRtt,_tmpPacketLoss,_tmpExploreId);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Runs on success or exception, closing the cursor before the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertBefore(final PingBeforeData pingBeforeData) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if it throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the insert back before the exception leaves.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row.
      long _result = __insertionAdapterOfPingBeforeData.insertAndReturnId(pingBeforeData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAfter() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after it ends, so the shared
    // statement is handed back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAfter.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAfter.release(_stmt);
    }
  }

  @Override
  public long insertAfter(final PingAfterData pingAfterData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insertBefore: commit only when the insert returned normally.
      long _result = __insertionAdapterOfPingAfterData.insertAndReturnId(pingAfterData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PingAfterData[] loadAfter() {
    // Mirrors loadBefore for the PingAfter table; the rtt column feeds the delay argument.
    final String _sql = "select * from PingAfter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfRtt = CursorUtil.getColumnIndexOrThrow(_cursor, "rtt");
      final int _cursorIndexOfPacketLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_loss");
      final int _cursorIndexOfExploreId = CursorUtil.getColumnIndexOrThrow(_cursor, "exploreId");
      final PingAfterData[] _result = new PingAfterData[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PingAfterData _item;
        final String _tmpArea;
        if (_cursor.isNull(_cursorIndexOfArea)) {
          _tmpArea = null;
        } else {
          _tmpArea = _cursor.getString(_cursorIndexOfArea);
        }
        final String _tmpIp;
        if (_cursor.isNull(_cursorIndexOfIp)) {
          _tmpIp = null;
        } else {
          _tmpIp = _cursor.getString(_cursorIndexOfIp);
        }
        final String _tmpDelay;
        if (_cursor.isNull(_cursorIndexOfRtt)) {
          _tmpDelay = null;
        } else {
          _tmpDelay = _cursor.getString(_cursorIndexOfRtt);
        }
        final String _tmpPacketLoss;
        if (_cursor.isNull(_cursorIndexOfPacketLoss)) {
          _tmpPacketLoss = null;
        } else {
          _tmpPacketLoss = _cursor.getString(_cursorIndexOfPacketLoss);
        }
        final int _tmpExploreId;
        _tmpExploreId = _cursor.getInt(_cursorIndexOfExploreId);
        // The PingAfterData constructor rejects a null area, so a row whose area column is NULL
        // makes this load throw.
        _item = new PingAfterData(_tmpArea,_tmpIp,_tmpDelay,_tmpPacketLoss,_tmpExploreId);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteBefore() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release order as deleteAfter.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }
}
