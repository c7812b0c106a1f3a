/*
 * Stores and reads TrackListEntity rows in the SQLite table tracklist through one RoomDatabase.
 * The constructor prepares three entity adapters and two shared delete statements once; the write
 * methods each wrap one of them in a transaction that is marked successful only after the
 * statement runs, and is ended in a finally block. The read methods acquire a RoomSQLiteQuery,
 * bind any argument, resolve every column index by name, and copy each row into a new
 * TrackListEntity. They then close the cursor and release the query whether or not mapping
 * succeeded. Every method first calls assertNotSuspendingTransaction, so it runs synchronously on
 * the caller's thread.
 */
package com.torlalia.io.libs.storage.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlalia.io.libs.storage.db.entities.TrackListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete TrackListDao whose methods all work against the single database passed to the
 * constructor, through the adapters and statements held in the fields below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackListDao_Impl extends TrackListDao {
  // Database that owns the transactions and that every adapter and shared statement below was
  // created against.
  private final RoomDatabase __db;

  // Inserts one entity with INSERT OR IGNORE, so a row that breaks a table constraint is skipped
  // instead of replacing the stored one.
  private final EntityInsertionAdapter<TrackListEntity> __insertionAdapterOfTrackListEntity;

  // Deletes by id alone; the other fields of the passed entity play no part in matching.
  private final EntityDeletionOrUpdateAdapter<TrackListEntity> __deletionAdapterOfTrackListEntity;

  // Rewrites every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<TrackListEntity> __updateAdapterOfTrackListEntity;

  // Reusable single-row delete keyed by a raw id string rather than an entity; acquired and
  // released around each call.
  private final SharedSQLiteStatement __preparedStmtOfRemoveTrackList;

  // Reusable statement that empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllTrackList;

  // Only builds the adapter and statement objects; no SQL runs until a DAO method is called.
  public TrackListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackListEntity = new EntityInsertionAdapter<TrackListEntity>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders in the column order listed; bind below must fill positions 1 to 10 in
        // exactly this order.
        return "INSERT OR IGNORE INTO `tracklist` (`id`,`title`,`description`,`category`,`date`,`last_track_position`,`cover_url`,`cover_path`,`thumbnail_url`,`thumbnail_path`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TrackListEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDescription());
        }
        if (value.getCategory() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCategory());
        }
        if (value.getDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDate());
        }
        if (value.getLastTrackPosition() == null) {
          statement.bindNull(6);
        } else {
          // The Integer position is widened to long for binding; the null check above keeps it
          // from being unboxed when absent.
          statement.bindLong(6, value.getLastTrackPosition());
        }
        if (value.getCoverUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCoverUrl());
        }
        if (value.getCoverPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCoverPath());
        }
        if (value.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getThumbnailUrl());
        }
        if (value.getThumbnailPath() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getThumbnailPath());
        }
      }
    };
    this.__deletionAdapterOfTrackListEntity = new EntityDeletionOrUpdateAdapter<TrackListEntity>(__db) {
      @Override
      public String createQuery() {
        // With a null id this binds NULL, and id = NULL is never true in SQL, so nothing is
        // deleted.
        return "DELETE FROM `tracklist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TrackListEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfTrackListEntity = new EntityDeletionOrUpdateAdapter<TrackListEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 11 is the WHERE key; it gets the same id as placeholder 1, so the id column
        // is rewritten to its current value. OR REPLACE means a conflict raised by the new values
        // removes the conflicting row instead of failing.
        return "UPDATE OR REPLACE `tracklist` SET `id` = ?,`title` = ?,`description` = ?,`category` = ?,`date` = ?,`last_track_position` = ?,`cover_url` = ?,`cover_path` = ?,`thumbnail_url` = ?,`thumbnail_path` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TrackListEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDescription());
        }
        if (value.getCategory() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCategory());
        }
        if (value.getDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDate());
        }
        if (value.getLastTrackPosition() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getLastTrackPosition());
        }
        if (value.getCoverUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCoverUrl());
        }
        if (value.getCoverPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCoverPath());
        }
        if (value.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getThumbnailUrl());
        }
        if (value.getThumbnailPath() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getThumbnailPath());
        }
        // Binding the id again here selects the row to update; if no row has that id, nothing
        // changes and the count is 0.
        if (value.getId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getId());
        }
      }
    };
    this.__preparedStmtOfRemoveTrackList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter, but callable with just the id string.
        final String _query = "DELETE FROM tracklist WHERE id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllTrackList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in tracklist is removed.
        final String _query = "DELETE FROM tracklist";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TrackListEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTrackListEntity.insertAndReturnId(entity);
      // Marking success before returning lets endTransaction in the finally block commit; if the
      // insert throws, the mark is never set and the transaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TrackListEntity entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE and reports its affected-row count; the total starts at 0 and
      // is only added to once here.
      _total +=__deletionAdapterOfTrackListEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TrackListEntity entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTrackListEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeTrackList(final String id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before binding and handed back in the finally block, so a
    // later call can reuse the compiled delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveTrackList.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the statement is returned even when
      // executeUpdateDelete throws.
      __preparedStmtOfRemoveTrackList.release(_stmt);
    }
  }

  @Override
  public int removeAllTrackList() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllTrackList.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllTrackList.release(_stmt);
    }
  }

  @Override
  public List<TrackListEntity> getAll() {
    final String _sql = "SELECT * FROM tracklist";
    // The second argument is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag and null cancellation signal run the query directly with no copy and no way
    // to cancel it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by column name once, before the loop, and each lookup throws if the
      // result lacks that column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLastTrackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_track_position");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_path");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      // Sized from the row count so the list does not have to grow while rows are added.
      final List<TrackListEntity> _result = new ArrayList<TrackListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackListEntity _item;
        final String _tmpId;
        // getString yields null for a NULL cell, so absent text columns map straight to null
        // fields.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final Integer _tmpLastTrackPosition;
        // Cursor.getInt returns 0 for NULL, so isNull is checked first to keep a missing position
        // as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfLastTrackPosition)) {
          _tmpLastTrackPosition = null;
        } else {
          _tmpLastTrackPosition = _cursor.getInt(_cursorIndexOfLastTrackPosition);
        }
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final String _tmpCoverPath;
        _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpThumbnailPath;
        _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        // Constructor arguments follow the same ten-column order used by the insert and update
        // statements.
        _item = new TrackListEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpCategory,_tmpDate,_tmpLastTrackPosition,_tmpCoverUrl,_tmpCoverPath,_tmpThumbnailUrl,_tmpThumbnailPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if a lookup
      // or constructor call throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TrackListEntity get(final String id) {
    final String _sql = "SELECT * FROM tracklist WHERE id = ?";
    // Acquired with room for one bind argument, which is filled at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLastTrackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_track_position");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_path");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final TrackListEntity _result;
      // Only the first row is read; moveToFirst is false on an empty result, which leads to the
      // null return.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final Integer _tmpLastTrackPosition;
        // Same NULL check as in getAll, so a stored NULL position stays null instead of becoming
        // 0.
        if (_cursor.isNull(_cursorIndexOfLastTrackPosition)) {
          _tmpLastTrackPosition = null;
        } else {
          _tmpLastTrackPosition = _cursor.getInt(_cursorIndexOfLastTrackPosition);
        }
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final String _tmpCoverPath;
        _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpThumbnailPath;
        _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        _result = new TrackListEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpCategory,_tmpDate,_tmpLastTrackPosition,_tmpCoverUrl,_tmpCoverPath,_tmpThumbnailUrl,_tmpThumbnailPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TrackListEntity getMostRecent() {
    // On an empty table the subquery yields NULL, and id = NULL matches no row, so the cursor is
    // empty and the method returns null.
    final String _sql = "SELECT * FROM tracklist WHERE id = (SELECT MAX(id) FROM tracklist)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLastTrackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_track_position");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_path");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final TrackListEntity _result;
      // At most one row can match the single MAX value, so reading the first row is enough.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final Integer _tmpLastTrackPosition;
        if (_cursor.isNull(_cursorIndexOfLastTrackPosition)) {
          _tmpLastTrackPosition = null;
        } else {
          _tmpLastTrackPosition = _cursor.getInt(_cursorIndexOfLastTrackPosition);
        }
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final String _tmpCoverPath;
        _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpThumbnailPath;
        _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        _result = new TrackListEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpCategory,_tmpDate,_tmpLastTrackPosition,_tmpCoverUrl,_tmpCoverPath,_tmpThumbnailUrl,_tmpThumbnailPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released in finally, as in the other reads, so the pooled query is returned on
      // every path.
      _cursor.close();
      _statement.release();
    }
  }
}
