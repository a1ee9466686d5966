package dalvoto.videotomp3.ringtonemaker;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryRingtonesDao_Impl implements CategoryRingtonesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RingtoneApiDataClass> __insertionAdapterOfRingtoneApiDataClass;

  public CategoryRingtonesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRingtoneApiDataClass = new EntityInsertionAdapter<RingtoneApiDataClass>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RingtoneApiDataClass` (`completeUrl`,`categoryId`,`id`,`url`,`providedBy`,`premium`,`duration`,`likes`,`updated`,`name`,`items`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RingtoneApiDataClass value) {
        if (value.getCompleteUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompleteUrl());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCategoryId());
        }
        stmt.bindLong(3, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getProvidedBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProvidedBy());
        }
        if (value.getPremium() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPremium());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDuration());
        }
        if (value.getLikes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLikes());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdated());
        }
        if (value.getName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getName());
        }
        if (value.getItems() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getItems());
        }
      }
    };
  }

  @Override
  public void insertRingtone(final RingtoneApiDataClass ringtone) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRingtoneApiDataClass.insert(ringtone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RingtoneApiDataClass> getAllRingtonesForCategory(final int categoryId) {
    final String _sql = "SELECT * FROM RingtoneApiDataClass WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "completeUrl");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfProvidedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "providedBy");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final List<RingtoneApiDataClass> _result = new ArrayList<RingtoneApiDataClass>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RingtoneApiDataClass _item;
        final String _tmpCompleteUrl;
        if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
          _tmpCompleteUrl = null;
        } else {
          _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
        }
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpProvidedBy;
        if (_cursor.isNull(_cursorIndexOfProvidedBy)) {
          _tmpProvidedBy = null;
        } else {
          _tmpProvidedBy = _cursor.getString(_cursorIndexOfProvidedBy);
        }
        final String _tmpPremium;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmpPremium = null;
        } else {
          _tmpPremium = _cursor.getString(_cursorIndexOfPremium);
        }
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Integer _tmpLikes;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmpLikes = null;
        } else {
          _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
        }
        final String _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpItems;
        if (_cursor.isNull(_cursorIndexOfItems)) {
          _tmpItems = null;
        } else {
          _tmpItems = _cursor.getString(_cursorIndexOfItems);
        }
        _item = new RingtoneApiDataClass(_tmpCompleteUrl,_tmpCategoryId,_tmpId,_tmpUrl,_tmpProvidedBy,_tmpPremium,_tmpDuration,_tmpLikes,_tmpUpdated,_tmpName,_tmpItems);
        _result.add(_item);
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
