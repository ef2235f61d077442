/*
 * Concrete LogDB that tells Room how to create, check and track the event table. The open delegate
 * creates table_stat_log, its unique session_id index and Room's master table holding the identity
 * hash. It then validates the on-disk schema against the expected TableInfo each time the database
 * is opened. There are no migrations or auto-migrations. statDao lazily creates one shared
 * IStatDao_Impl.
 */
package com.tech.cache.store.r;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDB_Impl extends LogDB {
  private volatile IStatDao _iStatDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The first hash is also written into room_master_table in createAllTables, so the two must
    // stay equal.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "a6d7c32299d6960012f7d69902bfab71", "0c58559728bd268735ecacc9fd990505") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Primitive fields get NOT NULL columns, while String fields stay nullable, matching the
        // binding in IStatDao_Impl.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `table_stat_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_id` TEXT, `stat_event_name` TEXT, `stat_content` TEXT, `stat_time` INTEGER NOT NULL, `is_upload` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_table_stat_log_session_id` ON `table_stat_log` (`session_id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6d7c32299d6960012f7d69902bfab71')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the data table is dropped. Room's master table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `table_stat_log`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts the invalidation tracker on this connection so that observers learn about writes
        // to table_stat_log.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The expected schema. Each Column gives its name, type, not-null flag and primary-key
        // position, with id as key position 1, and no defaults.
        final Map<String, TableInfo.Column> _columnsTableStatLog = new HashMap<String, TableInfo.Column>(7);
        _columnsTableStatLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStatLog.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStatLog.put("stat_event_name", new TableInfo.Column("stat_event_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStatLog.put("stat_content", new TableInfo.Column("stat_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStatLog.put("stat_time", new TableInfo.Column("stat_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStatLog.put("is_upload", new TableInfo.Column("is_upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStatLog.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTableStatLog = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTableStatLog = new HashSet<TableInfo.Index>(1);
        _indicesTableStatLog.add(new TableInfo.Index("index_table_stat_log_session_id", true, Arrays.asList("session_id"), Arrays.asList("ASC")));
        final TableInfo _infoTableStatLog = new TableInfo("table_stat_log", _columnsTableStatLog, _foreignKeysTableStatLog, _indicesTableStatLog);
        final TableInfo _existingTableStatLog = TableInfo.read(connection, "table_stat_log");
        // Any difference, such as a missing column or index, returns an invalid result carrying
        // the expected and found descriptions. That makes Room refuse to open the database.
        if (!_infoTableStatLog.equals(_existingTableStatLog)) {
          return new RoomOpenDelegate.ValidationResult(false, "table_stat_log(com.tech.cache.store.r.EventLog).\n"
                  + " Expected:\n" + _infoTableStatLog + "\n"
                  + " Found:\n" + _existingTableStatLog);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only table_stat_log is observed; there are no views or shadow tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_stat_log");
  }

  @Override
  public void clearAllTables() {
    // false tells Room there are no foreign keys to handle while clearing.
    super.performClear(false, "table_stat_log");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IStatDao.class, IStatDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public IStatDao statDao() {
    // Double-checked locking on the volatile field. Concurrent first callers create only one
    // IStatDao_Impl and all receive the same instance.
    if (_iStatDao != null) {
      return _iStatDao;
    } else {
      synchronized(this) {
        if(_iStatDao == null) {
          _iStatDao = new IStatDao_Impl(this);
        }
        return _iStatDao;
      }
    }
  }
}
