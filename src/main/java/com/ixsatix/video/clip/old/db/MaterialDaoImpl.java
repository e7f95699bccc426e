/*
 * Implements MaterialDao on top of a RoomDatabase. findById runs a parameterised SELECT, looks up
 * every column by name and copies each one into a new MaterialModel through its setter, returning
 * null when no row matches. The constructor also builds an insert-or-replace adapter that binds
 * all sixteen MaterialModel fields in column order, and a reusable delete-by-id statement. The
 * column names and types here must stay in step with the table that MaterialDatabase_Impl creates
 * and validates.
 */
package com.ixsatix.video.clip.old.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MaterialDaoImpl implements MaterialDao {
  // Database that every query and statement in this class runs against.
  private final RoomDatabase __db;

  // Writes a whole MaterialModel as one row, replacing any row that has the same id.
  private final EntityInsertionAdapter __insertionAdapterOfMaterialModel;

  // Compiled once and reused for deletes by id, with the id bound at position 1.
  private final SharedSQLiteStatement __deleteStatement;

  public MaterialDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaterialModel = new EntityInsertionAdapter<MaterialModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row instead of failing on
        // the primary key. Placeholder n matches the nth column in this list, so adding a column
        // means changing both this list and the bind indices below.
        return "INSERT OR REPLACE INTO `MaterialModel`(`id`,`updateTime`,`version`,`type`,`resourceType`,`suffix`,`loop`,`backgroundColor`,`url`,`width`,`height`,`naturalDuration`,`naturalWidth`,`naturalHeight`,`blendMode`,`imageUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaterialModel value) {
        // Bind positions are 1-based and follow the column list; primitive fields are bound
        // directly because they can never be null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUpdateTime());
        // Each nullable String is stored as SQL NULL rather than being passed to bindString, so a
        // missing value reads back as null.
        if (value.getVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersion());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getResourceType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResourceType());
        }
        if (value.getSuffix() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSuffix());
        }
        final int _tmp;
        // SQLite has no boolean type, so loop is stored as 1 or 0; findById turns any nonzero
        // value back into true.
        _tmp = value.isLoop() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBackgroundColor());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        // The int sizes and duration are widened to long for bindLong and come back as int through
        // getInt.
        stmt.bindLong(10, value.getWidth());
        stmt.bindLong(11, value.getHeight());
        stmt.bindLong(12, value.getNaturalDuration());
        stmt.bindLong(13, value.getNaturalWidth());
        stmt.bindLong(14, value.getNaturalHeight());
        if (value.getBlendMode() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBlendMode());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getImageUrl());
        }
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes at most one row because id is the primary key; deleting an id that is absent
        // changes nothing.
        final String _query = "DELETE FROM MaterialModel WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public MaterialModel findById(int id) {
    final String _sql = "SELECT * FROM MaterialModel WHERE id = ?";
    // Takes a pooled query holding one argument slot; the finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument positions start at 1, so the id fills the single ? in the WHERE clause.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so the SELECT * column order does not matter; a missing
      // column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfSuffix = _cursor.getColumnIndexOrThrow("suffix");
      final int _cursorIndexOfLoop = _cursor.getColumnIndexOrThrow("loop");
      final int _cursorIndexOfBackgroundColor = _cursor.getColumnIndexOrThrow("backgroundColor");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfNaturalDuration = _cursor.getColumnIndexOrThrow("naturalDuration");
      final int _cursorIndexOfNaturalWidth = _cursor.getColumnIndexOrThrow("naturalWidth");
      final int _cursorIndexOfNaturalHeight = _cursor.getColumnIndexOrThrow("naturalHeight");
      final int _cursorIndexOfBlendMode = _cursor.getColumnIndexOrThrow("blendMode");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final MaterialModel _result;
      // Only the first row is read; id is the primary key, so at most one row can match. An empty
      // cursor yields null, not an empty model.
      if(_cursor.moveToFirst()) {
        _result = new MaterialModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpResourceType;
        _tmpResourceType = _cursor.getString(_cursorIndexOfResourceType);
        _result.setResourceType(_tmpResourceType);
        final String _tmpSuffix;
        _tmpSuffix = _cursor.getString(_cursorIndexOfSuffix);
        _result.setSuffix(_tmpSuffix);
        final boolean _tmpLoop;
        final int _tmp;
        // A stored 1 becomes true and a stored 0 becomes false.
        _tmp = _cursor.getInt(_cursorIndexOfLoop);
        _tmpLoop = _tmp != 0;
        _result.setLoop(_tmpLoop);
        final String _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        _result.setBackgroundColor(_tmpBackgroundColor);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final int _tmpNaturalDuration;
        _tmpNaturalDuration = _cursor.getInt(_cursorIndexOfNaturalDuration);
        _result.setNaturalDuration(_tmpNaturalDuration);
        final int _tmpNaturalWidth;
        _tmpNaturalWidth = _cursor.getInt(_cursorIndexOfNaturalWidth);
        _result.setNaturalWidth(_tmpNaturalWidth);
        final int _tmpNaturalHeight;
        _tmpNaturalHeight = _cursor.getInt(_cursorIndexOfNaturalHeight);
        _result.setNaturalHeight(_tmpNaturalHeight);
        final String _tmpBlendMode;
        _tmpBlendMode = _cursor.getString(_cursorIndexOfBlendMode);
        _result.setBlendMode(_tmpBlendMode);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result.setImageUrl(_tmpImageUrl);
      } else {
        // Callers must be ready for null when the id is not in the table.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if a read or setter throws, so
      // neither leaks.
      _cursor.close();
      _statement.release();
    }
  }
}
