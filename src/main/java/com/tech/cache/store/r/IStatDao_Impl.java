/*
 * Implements IStatDao over a RoomDatabase, running each query synchronously through
 * DBUtil.performBlocking on the caller's thread. Writes pass (readOnly false, inTransaction true),
 * and reads pass (true, false). A single insert adapter binds EventLog fields to an INSERT OR
 * REPLACE statement. The three list-based updates build an IN clause with one "?" per session ID
 * and bind the IDs in list order.
 */
package com.tech.cache.store.r;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IStatDao_Impl implements IStatDao {
  private final RoomDatabase __db;

  // Shared by both insert overloads, so single and batch inserts use the same SQL and binding.
  private final EntityInsertAdapter<EventLog> __insertAdapterOfEventLog;

  public IStatDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfEventLog = new EntityInsertAdapter<EventLog>() {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that AUTOINCREMENT assigns one, while a
        // nonzero id is kept as given.
        return "INSERT OR REPLACE INTO `table_stat_log` (`id`,`session_id`,`stat_event_name`,`stat_content`,`stat_time`,`is_upload`,`uploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final EventLog entity) {
        statement.bindLong(1, entity.id);
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.sessionId);
        }
        if (entity.eventName == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.eventName);
        }
        if (entity.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.content);
        }
        statement.bindLong(5, entity.statCacheTime);
        // Booleans are stored as INTEGER 1 or 0, matching the is_upload = 0 and uploaded = 1 tests
        // in the queries.
        final int _tmp = entity.uploadEnable ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.uploadSuccess ? 1 : 0;
        statement.bindLong(7, _tmp_1);
      }
    };
  }

  @Override
  public void insertWaitUpload(final EventLog log) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfEventLog.insert(_connection, log);
      return null;
    });
  }

  @Override
  public void insertWaitUpload(final List<EventLog> log) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list is inserted in one transaction, so a failure partway through leaves none of
      // the list inserted.
      __insertAdapterOfEventLog.insert(_connection, log);
      return null;
    });
  }

  @Override
  public List<EventLog> getWaitUpload() {
    final String _sql = "SELECT * FROM table_stat_log WHERE is_upload = 0 LIMIT 200";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are resolved by name once, before looping over rows. A missing column
        // throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfEventName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stat_event_name");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stat_content");
        final int _columnIndexOfStatCacheTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stat_time");
        final int _columnIndexOfUploadEnable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_upload");
        final int _columnIndexOfUploadSuccess = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploaded");
        final List<EventLog> _result = new ArrayList<EventLog>();
        while (_stmt.step()) {
          final EventLog _item;
          _item = new EventLog();
          // The id is read as a long and narrowed to the entity's int field.
          _item.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _item.sessionId = null;
          } else {
            _item.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfEventName)) {
            _item.eventName = null;
          } else {
            _item.eventName = _stmt.getText(_columnIndexOfEventName);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _item.content = null;
          } else {
            _item.content = _stmt.getText(_columnIndexOfContent);
          }
          _item.statCacheTime = _stmt.getLong(_columnIndexOfStatCacheTime);
          final int _tmp;
          // Any nonzero value reads as true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfUploadEnable));
          _item.uploadEnable = _tmp != 0;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfUploadSuccess));
          _item.uploadSuccess = _tmp_1 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getWaitUploadCount() {
    final String _sql = "SELECT count(*) From  table_stat_log WHERE is_upload = 0";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // count(*) always yields one row, so the 0 fallback only covers a step that returns no
        // row.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteSuccess() {
    final String _sql = "DELETE FROM table_stat_log WHERE uploaded = 1";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE; it returns no rows to read.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateUnSuccess() {
    final String _sql = "UPDATE table_stat_log SET is_upload = 0 WHERE is_upload = 1 AND uploaded = 0";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateUnSuccess(final List<String> sessionIdS) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("UPDATE table_stat_log SET is_upload = 0 WHERE session_id IN (");
    // A null list still gets one placeholder bound to NULL, and IN (NULL) matches no row, so
    // nothing changes. For a list of two IDs, the SQL reads IN (?,?).
    final int _inputSize = sessionIdS == null ? 1 : sessionIdS.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND is_upload = 1 AND uploaded = 0");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SQLite parameters are 1-based. The first ID goes to index 1 and each later ID to the
        // next index, in list order.
        int _argIndex = 1;
        if (sessionIdS == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (String _item : sessionIdS) {
            // A null element binds NULL, which matches no session_id, so it has no effect on the
            // update.
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateIsUpload(final List<String> sessionIdS) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("UPDATE table_stat_log SET is_upload = 1 WHERE session_id IN (");
    // Same placeholder and binding scheme as updateUnSuccess(List), but with no state condition in
    // the WHERE clause.
    final int _inputSize = sessionIdS == null ? 1 : sessionIdS.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionIdS == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (String _item : sessionIdS) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void uploadSuccess(final List<String> sessionIdS) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("UPDATE table_stat_log SET uploaded = 1 WHERE session_id IN (");
    // Same placeholder and binding scheme as above. It sets uploaded without checking is_upload.
    final int _inputSize = sessionIdS == null ? 1 : sessionIdS.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionIdS == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (String _item : sessionIdS) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
