/*
 * Room-style implementation of AppDataBase that creates, validates and clears the PingBefore and
 * PingAfter tables and hands out the ping DAO. createOpenHelper plugs a RoomOpenHelper delegate
 * into the configured SQLite helper factory. The delegate creates the tables in a fresh file,
 * drops them on destructive migration, checks the live schema against the expected column info and
 * relays lifecycle events to registered callbacks. The invalidation tracker watches the same two
 * tables, and getPingDao lazily builds one PingDaoImpl.
 */
package com.ky.shanbei.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.ping.db.PingDao;
import app.ping.db.PingDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Volatile so that the unlocked first check in getPingDao sees a fully published DAO written by
  // another thread.
  public volatile PingDao _pingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate matches version = 1 on AppDataBase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both tables have the same shape: area is required, ip, rtt and packet_loss may be null,
        // and exploreId is an auto-incrementing row key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PingBefore` (`area` TEXT NOT NULL, `ip` TEXT, `rtt` TEXT, `packet_loss` TEXT, `exploreId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PingAfter` (`area` TEXT NOT NULL, `ip` TEXT, `rtt` TEXT, `packet_loss` TEXT, `exploreId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // room_master_table keeps the schema identity hash in row 42. The same hash is passed
        // again as the first hash argument to RoomOpenHelper below, so later opens can compare the
        // two.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '80ecb2e43a8a514267676488493174c3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `PingBefore`");
        _db.execSQL("DROP TABLE IF EXISTS `PingAfter`");
        // Registered callbacks are told only after both tables are dropped. A null list means that
        // no callbacks were registered.
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDataBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is set up before user callbacks run,
        // so onOpen listeners can already query and observe changes.
        AppDataBase_Impl.this.mDatabase = _db;
        AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migrating.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, not-null, primary-key position (0 for none, 1 for
        // exploreId) and no default value. The capacity of 5 matches the five columns.
        final HashMap<String, TableInfo.Column> _columnsPingBefore = new HashMap<String, TableInfo.Column>(5);
        _columnsPingBefore.put("area", new TableInfo.Column("area", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPingBefore.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPingBefore.put("rtt", new TableInfo.Column("rtt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPingBefore.put("packet_loss", new TableInfo.Column("packet_loss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPingBefore.put("exploreId", new TableInfo.Column("exploreId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPingBefore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPingBefore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPingBefore = new TableInfo("PingBefore", _columnsPingBefore, _foreignKeysPingBefore, _indicesPingBefore);
        // Reads the columns of the live table. Any difference, for example ip declared NOT NULL on
        // disk, gives a failed result whose message shows both the expected and the found layout,
        // and Room reports that as an error on open.
        final TableInfo _existingPingBefore = TableInfo.read(_db, "PingBefore");
        if (! _infoPingBefore.equals(_existingPingBefore)) {
          return new RoomOpenHelper.ValidationResult(false, "PingBefore(com.ky.shanbei.room.PingBeforeData).\n"
                  + " Expected:\n" + _infoPingBefore + "\n"
                  + " Found:\n" + _existingPingBefore);
        }
        // The same check is repeated for PingAfter, whose expected columns are identical.
        final HashMap<String, TableInfo.Column> _columnsPingAfter = new HashMap<String, TableInfo.Column>(5);
        _columnsPingAfter.put("area", new TableInfo.Column("area", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPingAfter.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPingAfter.put("rtt", new TableInfo.Column("rtt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPingAfter.put("packet_loss", new TableInfo.Column("packet_loss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPingAfter.put("exploreId", new TableInfo.Column("exploreId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPingAfter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPingAfter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPingAfter = new TableInfo("PingAfter", _columnsPingAfter, _foreignKeysPingAfter, _indicesPingAfter);
        final TableInfo _existingPingAfter = TableInfo.read(_db, "PingAfter");
        if (! _infoPingAfter.equals(_existingPingAfter)) {
          return new RoomOpenHelper.ValidationResult(false, "PingAfter(com.ky.shanbei.room.PingAfterData).\n"
                  + " Expected:\n" + _infoPingAfter + "\n"
                  + " Found:\n" + _existingPingAfter);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "80ecb2e43a8a514267676488493174c3", "4edbe0ff7b16a51a75d8b46ae1591c06");
    // The name comes from the configuration. The callback built above gives the plain SQLite
    // helper Room's create, migrate and validate behaviour.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so the tracker observes just these two table names.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PingBefore","PingAfter");
  }

  @Override
  public void clearAllTables() {
    // Deleting is blocking disk work, so a call from the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PingBefore`");
      _db.execSQL("DELETE FROM `PingAfter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction has ended. The full WAL checkpoint writes changes
      // into the main file, then VACUUM reclaims space. SQLite refuses VACUUM inside a
      // transaction, which is why inTransaction is checked first.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes that its implementation says it needs.
    _typeConvertersMap.put(PingDao.class, PingDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PingDao getPingDao() {
    // Double-checked locking: once the DAO is set, the fast path returns without locking. The
    // second null check inside the lock stops two threads that both saw null from each creating a
    // DAO.
    if (_pingDao != null) {
      return _pingDao;
    } else {
      synchronized(this) {
        if(_pingDao == null) {
          _pingDao = new PingDaoImpl(this);
        }
        return _pingDao;
      }
    }
  }
}
