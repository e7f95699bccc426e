/*
 * Carries out WatermarkHistoryDao on a RoomDatabase. One insertion adapter writes a
 * WatermarkHistoryInfoBean's nine fields through its getters, and findByRid reads them back
 * through setters from the first matching row. The insert runs inside a transaction. Once its
 * query has run, the lookup closes the cursor and releases the pooled query in finally.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHistoryInfoBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WatermarkHistoryDaoImpl implements WatermarkHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWatermarkHistoryInfoBean;

  public WatermarkHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a new row replaces any existing row that clashes with it on a unique or
    // primary key.
    this.__insertionAdapterOfWatermarkHistoryInfoBean = new EntityInsertionAdapter<WatermarkHistoryInfoBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WatermarkHistoryInfoBean`(`rid`,`elementLeft`,`elementTop`,`elementWidth`,`elementHeight`,`rotateAngle`,`painterWidth`,`painterHeight`,`alpha`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WatermarkHistoryInfoBean value) {
        // A null rid is bound as NULL instead of being passed to bindString, which rejects null.
        if (value.getRid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRid());
        }
        // The float getters widen to double here, and findByRid narrows them back with getFloat,
        // so a value such as 0.5f comes back unchanged.
        stmt.bindDouble(2, value.getElementLeft());
        stmt.bindDouble(3, value.getElementTop());
        stmt.bindDouble(4, value.getElementWidth());
        stmt.bindDouble(5, value.getElementHeight());
        stmt.bindDouble(6, value.getRotateAngle());
        stmt.bindDouble(7, value.getPainterWidth());
        stmt.bindDouble(8, value.getPainterHeight());
        // Alpha is stored as an integer through bindLong and read back with getInt.
        stmt.bindLong(9, value.getAlpha());
      }
    };
  }

  @Override
  public void insert(WatermarkHistoryInfoBean watermarkHistoryInfoBean) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatermarkHistoryInfoBean.insert(watermarkHistoryInfoBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public WatermarkHistoryInfoBean findByRid(String rid) {
    final String _sql = "SELECT * FROM WatermarkHistoryInfoBean WHERE rid = ?";
    // acquire draws a reusable query from Room's pool and release returns it, so it must not be
    // used after the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null rid, the WHERE clause compares with NULL, which SQL never treats as equal, so
    // the method returns null.
    if (rid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws if the table lacks that column; the cursor is still closed in finally.
      final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
      final int _cursorIndexOfElementLeft = _cursor.getColumnIndexOrThrow("elementLeft");
      final int _cursorIndexOfElementTop = _cursor.getColumnIndexOrThrow("elementTop");
      final int _cursorIndexOfElementWidth = _cursor.getColumnIndexOrThrow("elementWidth");
      final int _cursorIndexOfElementHeight = _cursor.getColumnIndexOrThrow("elementHeight");
      final int _cursorIndexOfRotateAngle = _cursor.getColumnIndexOrThrow("rotateAngle");
      final int _cursorIndexOfPainterWidth = _cursor.getColumnIndexOrThrow("painterWidth");
      final int _cursorIndexOfPainterHeight = _cursor.getColumnIndexOrThrow("painterHeight");
      final int _cursorIndexOfAlpha = _cursor.getColumnIndexOrThrow("alpha");
      final WatermarkHistoryInfoBean _result;
      // Only the first row is mapped; with no match the result is null rather than an empty bean.
      if(_cursor.moveToFirst()) {
        _result = new WatermarkHistoryInfoBean();
        final String _tmpRid;
        _tmpRid = _cursor.getString(_cursorIndexOfRid);
        _result.setRid(_tmpRid);
        final float _tmpElementLeft;
        _tmpElementLeft = _cursor.getFloat(_cursorIndexOfElementLeft);
        _result.setElementLeft(_tmpElementLeft);
        final float _tmpElementTop;
        _tmpElementTop = _cursor.getFloat(_cursorIndexOfElementTop);
        _result.setElementTop(_tmpElementTop);
        final float _tmpElementWidth;
        _tmpElementWidth = _cursor.getFloat(_cursorIndexOfElementWidth);
        _result.setElementWidth(_tmpElementWidth);
        final float _tmpElementHeight;
        _tmpElementHeight = _cursor.getFloat(_cursorIndexOfElementHeight);
        _result.setElementHeight(_tmpElementHeight);
        final float _tmpRotateAngle;
        _tmpRotateAngle = _cursor.getFloat(_cursorIndexOfRotateAngle);
        _result.setRotateAngle(_tmpRotateAngle);
        final float _tmpPainterWidth;
        _tmpPainterWidth = _cursor.getFloat(_cursorIndexOfPainterWidth);
        _result.setPainterWidth(_tmpPainterWidth);
        final float _tmpPainterHeight;
        _tmpPainterHeight = _cursor.getFloat(_cursorIndexOfPainterHeight);
        _result.setPainterHeight(_tmpPainterHeight);
        final int _tmpAlpha;
        _tmpAlpha = _cursor.getInt(_cursorIndexOfAlpha);
        _result.setAlpha(_tmpAlpha);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
