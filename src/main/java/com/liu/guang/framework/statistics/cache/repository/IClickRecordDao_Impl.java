/*
 * Implements IClickRecordDao on a RoomDatabase over table_click_record, and every DAO method first
 * asserts it is not inside a suspending transaction. Each insert and delete runs in its own
 * transaction, ended in finally, so a throwing statement is rolled back. Reads run a
 * RoomSQLiteQuery through DBUtil and close the cursor and release the query in finally. The fixed
 * delete statements are reused through SharedSQLiteStatement acquire/release pairs. deleteByIds
 * instead compiles a new statement sized to its list.
 */
package com.liu.guang.framework.statistics.cache.repository;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IClickRecordDao_Impl implements IClickRecordDao {
  private final RoomDatabase __db;

  /**
   * One insert adapter serves both insert overloads, so single and batch inserts use the same
   * INSERT OR REPLACE.
   */
  private final EntityInsertionAdapter<ClickRecordEntity> __insertionAdapterOfClickRecordEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public IClickRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClickRecordEntity = new EntityInsertionAdapter<ClickRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of 0 for an entity whose id is still 0; any other id is
        // bound as-is. OR REPLACE overwrites a conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `table_click_record` (`id`,`deeplink`,`click_time`,`ad_title`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClickRecordEntity value) {
        // Indexes 1 to 4 follow the column order in the INSERT; null strings are bound as NULL
        // explicitly.
        stmt.bindLong(1, value.id);
        if (value.deeplink == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deeplink);
        }
        stmt.bindLong(3, value.clickTime);
        if (value.adTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.adTitle);
        }
      }
    };
    // Compiled once and shared; each caller acquires it and releases it when done, so it is not
    // recompiled on every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_click_record";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_click_record WHERE click_time < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ClickRecordEntity record) {
    // Even a single insert runs in a transaction; if insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClickRecordEntity.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<ClickRecordEntity> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure partway through leaves none of
      // the records stored.
      __insertionAdapterOfClickRecordEntity.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the same finally that ends it, so the
    // statement returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteExpired(long expireTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
    int _argIndex = 1;
    // Deletes only rows strictly older than expireTime. For example, expireTime 1000 removes a row
    // at 999 but keeps one at 1000.
    _stmt.bindLong(_argIndex, expireTime);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT count(*) FROM table_click_record";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied and no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns one row; the 0 fallback covers only an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ClickRecordEntity> getAll() {
    final String _sql = "SELECT * FROM table_click_record ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name and throw if a column is missing, rather than
      // relying on SELECT * column order.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfClickTime = CursorUtil.getColumnIndexOrThrow(_cursor, "click_time");
      final int _cursorIndexOfAdTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_title");
      // Pre-sized to the cursor's row count; an empty table yields an empty list, not null.
      final List<ClickRecordEntity> _result = new ArrayList<ClickRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ClickRecordEntity _item;
        _item = new ClickRecordEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfDeeplink)) {
          _item.deeplink = null;
        } else {
          _item.deeplink = _cursor.getString(_cursorIndexOfDeeplink);
        }
        _item.clickTime = _cursor.getLong(_cursorIndexOfClickTime);
        if (_cursor.isNull(_cursorIndexOfAdTitle)) {
          _item.adTitle = null;
        } else {
          _item.adTitle = _cursor.getString(_cursorIndexOfAdTitle);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getFirstNIds(int limit) {
    final String _sql = "SELECT id FROM table_click_record ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound into the single placeholder. For example, with ids 5, 7, 9 and 12, a
    // limit of 3 returns [5, 7, 9].
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getExpiredCount(long expireTime) {
    // Uses the same strict < test as deleteExpired, so for a given expireTime it counts exactly
    // the rows deleteExpired would remove.
    final String _sql = "SELECT count(*) FROM table_click_record WHERE click_time < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, expireTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByIds(List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // Builds one placeholder per id. For example, [4, 9] gives DELETE FROM table_click_record
    // WHERE id IN (?,?), binding 4 and then 9.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM table_click_record WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call because the placeholder count changes, so it is not pooled like the
    // fixed statements.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL, which matches no row because an IN comparison with NULL is
      // never true.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * This DAO uses no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
