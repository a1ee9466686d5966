package com.tormedor.recording.DataClass;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class VoiceChangerDao_Impl implements VoiceChangerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VoiceDbModel> __insertionAdapterOfVoiceDbModel;

  public VoiceChangerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoiceDbModel = new EntityInsertionAdapter<VoiceDbModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VoiceDbModel` (`orignelUrl`,`femaleFilePath`,`MaleFilePath`,`RobotFilePath`,`mode`,`imageUrl`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VoiceDbModel value) {
        if (value.getOrignelUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrignelUrl());
        }
        if (value.getFemaleFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFemaleFilePath());
        }
        if (value.getMaleFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMaleFilePath());
        }
        if (value.getRobotFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRobotFilePath());
        }
        if (value.getMode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMode());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImageUrl());
        }
      }
    };
  }

  @Override
  public void insertRingtone(final VoiceDbModel voiceDbModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVoiceDbModel.insert(voiceDbModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VoiceDbModel ringtoneExists(final String orignelUrl) {
    final String _sql = "SELECT * FROM VoiceDbModel WHERE orignelUrl = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orignelUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orignelUrl);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrignelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "orignelUrl");
      final int _cursorIndexOfFemaleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "femaleFilePath");
      final int _cursorIndexOfMaleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "MaleFilePath");
      final int _cursorIndexOfRobotFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "RobotFilePath");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final VoiceDbModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpOrignelUrl;
        if (_cursor.isNull(_cursorIndexOfOrignelUrl)) {
          _tmpOrignelUrl = null;
        } else {
          _tmpOrignelUrl = _cursor.getString(_cursorIndexOfOrignelUrl);
        }
        final String _tmpFemaleFilePath;
        if (_cursor.isNull(_cursorIndexOfFemaleFilePath)) {
          _tmpFemaleFilePath = null;
        } else {
          _tmpFemaleFilePath = _cursor.getString(_cursorIndexOfFemaleFilePath);
        }
        final String _tmpMaleFilePath;
        if (_cursor.isNull(_cursorIndexOfMaleFilePath)) {
          _tmpMaleFilePath = null;
        } else {
          _tmpMaleFilePath = _cursor.getString(_cursorIndexOfMaleFilePath);
        }
        final String _tmpRobotFilePath;
        if (_cursor.isNull(_cursorIndexOfRobotFilePath)) {
          _tmpRobotFilePath = null;
        } else {
          _tmpRobotFilePath = _cursor.getString(_cursorIndexOfRobotFilePath);
        }
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result = new VoiceDbModel(_tmpOrignelUrl,_tmpFemaleFilePath,_tmpMaleFilePath,_tmpRobotFilePath,_tmpMode,_tmpImageUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
