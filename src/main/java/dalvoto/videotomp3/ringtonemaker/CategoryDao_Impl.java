package dalvoto.videotomp3.ringtonemaker;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CategoryDataClass> __insertionAdapterOfCategoryDataClass;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryDataClass = new EntityInsertionAdapter<CategoryDataClass>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CATEGORY_TABLE` (`id`,`name`,`thumbnailImg`,`premium`,`ringtoneCount`,`updated`,`likes`,`bannerImg`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryDataClass value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getThumbnailImg() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumbnailImg());
        }
        if (value.getPremium() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPremium());
        }
        if (value.getRingtoneCount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRingtoneCount());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdated());
        }
        if (value.getLikes() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLikes());
        }
        if (value.getBannerImg() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBannerImg());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CATEGORY_TABLE";
        return _query;
      }
    };
  }

  @Override
  public void insertCategory(final CategoryDataClass category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategoryDataClass.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<CategoryDataClass> categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategoryDataClass.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CategoryDataClass> getAll() {
    final String _sql = "SELECT * FROM CATEGORY_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfThumbnailImg = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailImg");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      final int _cursorIndexOfRingtoneCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneCount");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfBannerImg = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerImg");
      final List<CategoryDataClass> _result = new ArrayList<CategoryDataClass>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CategoryDataClass _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpThumbnailImg;
        if (_cursor.isNull(_cursorIndexOfThumbnailImg)) {
          _tmpThumbnailImg = null;
        } else {
          _tmpThumbnailImg = _cursor.getString(_cursorIndexOfThumbnailImg);
        }
        final String _tmpPremium;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmpPremium = null;
        } else {
          _tmpPremium = _cursor.getString(_cursorIndexOfPremium);
        }
        final Integer _tmpRingtoneCount;
        if (_cursor.isNull(_cursorIndexOfRingtoneCount)) {
          _tmpRingtoneCount = null;
        } else {
          _tmpRingtoneCount = _cursor.getInt(_cursorIndexOfRingtoneCount);
        }
        final String _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
        }
        final Integer _tmpLikes;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmpLikes = null;
        } else {
          _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
        }
        final String _tmpBannerImg;
        if (_cursor.isNull(_cursorIndexOfBannerImg)) {
          _tmpBannerImg = null;
        } else {
          _tmpBannerImg = _cursor.getString(_cursorIndexOfBannerImg);
        }
        _item = new CategoryDataClass(_tmpId,_tmpName,_tmpThumbnailImg,_tmpPremium,_tmpRingtoneCount,_tmpUpdated,_tmpLikes,_tmpBannerImg);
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
