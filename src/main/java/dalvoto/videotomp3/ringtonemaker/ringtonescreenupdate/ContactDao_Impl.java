package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl implements ContactDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactDataClass> __insertionAdapterOfContactDataClass;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContact;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactDataClass = new EntityInsertionAdapter<ContactDataClass>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ContactDataClass` (`contactName`,`ringtoneName`,`timeStamp`,`contactUri`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactDataClass value) {
        if (value.getContactName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContactName());
        }
        if (value.getRingtoneName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRingtoneName());
        }
        stmt.bindLong(3, value.getTimeStamp());
        if (value.getContactUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContactUri());
        }
      }
    };
    this.__preparedStmtOfDeleteContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactDataClass WHERE contactName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertContact(final ContactDataClass contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactDataClass.insert(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContact(final String contactName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContact.acquire();
    int _argIndex = 1;
    if (contactName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contactName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContact.release(_stmt);
    }
  }

  @Override
  public List<ContactDataClass> getContacts() {
    final String _sql = "SELECT * FROM ContactDataClass";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
      final int _cursorIndexOfRingtoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneName");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfContactUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUri");
      final List<ContactDataClass> _result = new ArrayList<ContactDataClass>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactDataClass _item;
        final String _tmpContactName;
        if (_cursor.isNull(_cursorIndexOfContactName)) {
          _tmpContactName = null;
        } else {
          _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        }
        final String _tmpRingtoneName;
        if (_cursor.isNull(_cursorIndexOfRingtoneName)) {
          _tmpRingtoneName = null;
        } else {
          _tmpRingtoneName = _cursor.getString(_cursorIndexOfRingtoneName);
        }
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final String _tmpContactUri;
        if (_cursor.isNull(_cursorIndexOfContactUri)) {
          _tmpContactUri = null;
        } else {
          _tmpContactUri = _cursor.getString(_cursorIndexOfContactUri);
        }
        _item = new ContactDataClass(_tmpContactName,_tmpRingtoneName,_tmpTimeStamp,_tmpContactUri);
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
