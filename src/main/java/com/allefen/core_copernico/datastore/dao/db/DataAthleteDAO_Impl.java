/*
 * Stores DataAthlete entities in the athletes SQLite table through Room: insert writes every
 * passed athlete in one transaction, delete and deleteAll run reusable DELETE statements, and find
 * and findAll read rows back into new DataAthlete objects. Writing and reading share one layout of
 * 21 columns, bound by position in insert and looked up by name when reading, so a column added to
 * the entity must be handled in the insert SQL, the bind method and both read loops. The events
 * column is the only field passed through DataAthleteConverter, as a string in both directions.
 * Each method does its database work on the calling thread and returns only after it ends.
 */
package com.allefen.core_copernico.datastore.dao.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.allefen.core_copernico.model.AthleteEvents;
import com.allefen.core_copernico.model.DataAthlete;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataAthleteDAO_Impl implements DataAthleteDAO {
  // Database that owns the connection; every write below brackets its work in this object's begin
  // and end transaction calls.
  private final RoomDatabase __db;

  // Holds the INSERT OR IGNORE text and the per-field binding, and is reused by every insert call.
  private final EntityInsertionAdapter<DataAthlete> __insertionAdapterOfDataAthlete;

  // Reusable compiled DELETE with no parameters, borrowed and returned by deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable compiled DELETE keyed on the id column with one parameter, borrowed and returned by
  // delete.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Only builds the three helpers around the given database; no SQL runs until a method is called.
  public DataAthleteDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataAthlete = new EntityInsertionAdapter<DataAthlete>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE makes SQLite skip a row that would cause a uniqueness or primary-key conflict
        // and keep the existing row without an error, so inserting an athlete whose key is already
        // stored leaves the old values in place. nullif turns a roomId of 0 into NULL, so an
        // entity whose roomId was never set does not store the literal 0, while a value such as 7
        // is written unchanged.
        return "INSERT OR IGNORE INTO `athletes` (`roomId`,`surname`,`featured`,`id`,`user_id`,`startTime`,`gender_type`,`event`,`name`,`gender`,`leader_weight`,`status`,`category`,`color`,`club`,`wave`,`dorsal`,`last_split_seen`,`birthdate`,`numberID`,`events`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter numbers follow the column list in createQuery from 1 to 21, so reordering
      // columns there means renumbering every bind here. Each string field that is null is bound
      // with bindNull so the column holds a real NULL.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final DataAthlete entity) {
        // roomId is always bound as a number; the nullif in the SQL is what decides whether a 0
        // reaches the table.
        statement.bindLong(1, entity.getRoomId());
        if (entity.getSurname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSurname());
        }
        // SQLite has no boolean type, so featured is written as 1 for true and 0 for false; find
        // and findAll read any non-zero value back as true.
        final int _tmp = entity.isFeatured() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getId());
        }
        if (entity.getUser_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUser_id());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStartTime());
        }
        if (entity.getGender_type() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGender_type());
        }
        if (entity.getEvent() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEvent());
        }
        if (entity.getName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getName());
        }
        if (entity.getGender() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getGender());
        }
        if (entity.getLeader_weight() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLeader_weight());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getStatus());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCategory());
        }
        if (entity.getColor() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getColor());
        }
        if (entity.getClub() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getClub());
        }
        if (entity.getWave() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getWave());
        }
        if (entity.getDorsal() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getDorsal());
        }
        if (entity.getLast_split_seen() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLast_split_seen());
        }
        if (entity.getBirthdate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getBirthdate());
        }
        if (entity.getNumberID() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getNumberID());
        }
        // events is the only field converted before binding: DataAthleteConverter turns it into a
        // string, and a null result is stored as NULL.
        final String _tmp_1 = DataAthleteConverter.fromArrayList(entity.getEvents());
        if (_tmp_1 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_1);
        }
      }
    };
    // Shared statement that wipes the whole table; it takes no arguments, so the compiled form can
    // be reused unchanged.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM athletes";
        return _query;
      }
    };
    // Shared statement that removes rows by id; its single placeholder is bound afresh on each
    // delete call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM athletes WHERE id=?";
        return _query;
      }
    };
  }

  // All athletes in the array go in inside one transaction: if any row throws,
  // setTransactionSuccessful is never reached and endTransaction discards the rows already
  // written, so a call keeps either every non-conflicting row or none. An empty array opens and
  // commits a transaction that writes nothing.
  @Override
  public void insert(final DataAthlete... dataAthletes) {
    // Room guard that throws if this blocking call runs while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataAthlete.insert(dataAthletes);
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, committing only when the success flag
      // was set above.
      __db.endTransaction();
    }
  }

  // Removes every row with one statement inside its own transaction; on an empty table it changes
  // nothing and does not fail.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire lends the shared compiled statement; release in the outer finally hands it back even
    // when the delete throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Deletes the rows whose id equals idAthlete, in a transaction of its own; an id that is not
  // stored deletes nothing.
  @Override
  public void delete(final String idAthlete) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and id=NULL is never true in SQL, so delete(null) removes no rows
    // instead of failing.
    if (idAthlete == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idAthlete);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Searches name, surname, dorsal and club with the same LIKE pattern and returns every match as
  // a new DataAthlete, or an empty list when nothing matches.
  @Override
  public List<DataAthlete> find(final String name) {
    // No wildcards are added here and UPPER is applied only to the columns, so the caller's string
    // is the whole pattern: "ANA" matches only a field equal to it apart from ASCII case, while
    // "%ANA%" also matches a surname such as Santana because UPPER(surname) gives SANTANA.
    final String _sql = "SELECT * FROM athletes WHERE UPPER(name) like ? OR UPPER(surname) like ? OR UPPER(dorsal) like ? OR UPPER(club) like ?";
    // The query object is taken from a pool sized for 4 arguments and must go back through
    // release, which the finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // The same value fills all four placeholders in order; a null name binds NULL everywhere, and
    // LIKE NULL matches nothing, so the result is an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 4;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal; the cursor
    // stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // instead of reading the wrong field.
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfGenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "gender_type");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfLeaderWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "leader_weight");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfClub = CursorUtil.getColumnIndexOrThrow(_cursor, "club");
      final int _cursorIndexOfWave = CursorUtil.getColumnIndexOrThrow(_cursor, "wave");
      final int _cursorIndexOfDorsal = CursorUtil.getColumnIndexOrThrow(_cursor, "dorsal");
      final int _cursorIndexOfLastSplitSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_split_seen");
      final int _cursorIndexOfBirthdate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdate");
      final int _cursorIndexOfNumberID = CursorUtil.getColumnIndexOrThrow(_cursor, "numberID");
      final int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "events");
      // Sized from the row count so the list does not have to grow while rows are added.
      final List<DataAthlete> _result = new ArrayList<DataAthlete>(_cursor.getCount());
      // Each row becomes a fresh DataAthlete filled through its setters, one column at a time.
      while (_cursor.moveToNext()) {
        final DataAthlete _item;
        _item = new DataAthlete();
        final int _tmpRoomId;
        // roomId is read as an int with no null check, unlike the text columns below.
        _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
        _item.setRoomId(_tmpRoomId);
        final String _tmpSurname;
        // Text columns are checked with isNull first so a stored NULL stays null on the entity
        // instead of becoming a string.
        if (_cursor.isNull(_cursorIndexOfSurname)) {
          _tmpSurname = null;
        } else {
          _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        }
        _item.setSurname(_tmpSurname);
        final boolean _tmpFeatured;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFeatured);
        // Any non-zero stored value, not only 1, yields featured true.
        _tmpFeatured = _tmp != 0;
        _item.setFeatured(_tmpFeatured);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUser_id(_tmpUserId);
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        _item.setStartTime(_tmpStartTime);
        final String _tmpGenderType;
        if (_cursor.isNull(_cursorIndexOfGenderType)) {
          _tmpGenderType = null;
        } else {
          _tmpGenderType = _cursor.getString(_cursorIndexOfGenderType);
        }
        _item.setGender_type(_tmpGenderType);
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        _item.setEvent(_tmpEvent);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _item.setGender(_tmpGender);
        final String _tmpLeaderWeight;
        if (_cursor.isNull(_cursorIndexOfLeaderWeight)) {
          _tmpLeaderWeight = null;
        } else {
          _tmpLeaderWeight = _cursor.getString(_cursorIndexOfLeaderWeight);
        }
        _item.setLeader_weight(_tmpLeaderWeight);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpClub;
        if (_cursor.isNull(_cursorIndexOfClub)) {
          _tmpClub = null;
        } else {
          _tmpClub = _cursor.getString(_cursorIndexOfClub);
        }
        _item.setClub(_tmpClub);
        final String _tmpWave;
        if (_cursor.isNull(_cursorIndexOfWave)) {
          _tmpWave = null;
        } else {
          _tmpWave = _cursor.getString(_cursorIndexOfWave);
        }
        _item.setWave(_tmpWave);
        final String _tmpDorsal;
        if (_cursor.isNull(_cursorIndexOfDorsal)) {
          _tmpDorsal = null;
        } else {
          _tmpDorsal = _cursor.getString(_cursorIndexOfDorsal);
        }
        _item.setDorsal(_tmpDorsal);
        final String _tmpLastSplitSeen;
        if (_cursor.isNull(_cursorIndexOfLastSplitSeen)) {
          _tmpLastSplitSeen = null;
        } else {
          _tmpLastSplitSeen = _cursor.getString(_cursorIndexOfLastSplitSeen);
        }
        _item.setLast_split_seen(_tmpLastSplitSeen);
        final String _tmpBirthdate;
        if (_cursor.isNull(_cursorIndexOfBirthdate)) {
          _tmpBirthdate = null;
        } else {
          _tmpBirthdate = _cursor.getString(_cursorIndexOfBirthdate);
        }
        _item.setBirthdate(_tmpBirthdate);
        final String _tmpNumberID;
        if (_cursor.isNull(_cursorIndexOfNumberID)) {
          _tmpNumberID = null;
        } else {
          _tmpNumberID = _cursor.getString(_cursorIndexOfNumberID);
        }
        _item.setNumberID(_tmpNumberID);
        final AthleteEvents _tmpEvents;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEvents)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEvents);
        }
        // The raw events text, possibly null, goes through DataAthleteConverter.fromString, and
        // whatever it returns is what the entity receives.
        _tmpEvents = DataAthleteConverter.fromString(_tmp_1);
        _item.setEvents(_tmpEvents);
        _result.add(_item);
      }
      // The return sits inside try, so the finally still closes the cursor and releases the query
      // before the caller gets the list.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on every exit, also when a column
      // lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the whole athletes table with the same row mapping as find and returns an empty list
  // when the table holds no rows; a change to the mapping has to be made in both methods.
  @Override
  public List<DataAthlete> findAll() {
    final String _sql = "SELECT * FROM athletes";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name column lookups as in find, done once before any row is read.
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfGenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "gender_type");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfLeaderWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "leader_weight");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfClub = CursorUtil.getColumnIndexOrThrow(_cursor, "club");
      final int _cursorIndexOfWave = CursorUtil.getColumnIndexOrThrow(_cursor, "wave");
      final int _cursorIndexOfDorsal = CursorUtil.getColumnIndexOrThrow(_cursor, "dorsal");
      final int _cursorIndexOfLastSplitSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_split_seen");
      final int _cursorIndexOfBirthdate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdate");
      final int _cursorIndexOfNumberID = CursorUtil.getColumnIndexOrThrow(_cursor, "numberID");
      final int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "events");
      final List<DataAthlete> _result = new ArrayList<DataAthlete>(_cursor.getCount());
      // The loop ends when moveToNext passes the last row; an empty cursor skips it entirely.
      while (_cursor.moveToNext()) {
        final DataAthlete _item;
        _item = new DataAthlete();
        final int _tmpRoomId;
        _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
        _item.setRoomId(_tmpRoomId);
        final String _tmpSurname;
        if (_cursor.isNull(_cursorIndexOfSurname)) {
          _tmpSurname = null;
        } else {
          _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        }
        _item.setSurname(_tmpSurname);
        final boolean _tmpFeatured;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFeatured);
        _tmpFeatured = _tmp != 0;
        _item.setFeatured(_tmpFeatured);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUser_id(_tmpUserId);
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        _item.setStartTime(_tmpStartTime);
        final String _tmpGenderType;
        if (_cursor.isNull(_cursorIndexOfGenderType)) {
          _tmpGenderType = null;
        } else {
          _tmpGenderType = _cursor.getString(_cursorIndexOfGenderType);
        }
        _item.setGender_type(_tmpGenderType);
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        _item.setEvent(_tmpEvent);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _item.setGender(_tmpGender);
        final String _tmpLeaderWeight;
        if (_cursor.isNull(_cursorIndexOfLeaderWeight)) {
          _tmpLeaderWeight = null;
        } else {
          _tmpLeaderWeight = _cursor.getString(_cursorIndexOfLeaderWeight);
        }
        _item.setLeader_weight(_tmpLeaderWeight);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpClub;
        if (_cursor.isNull(_cursorIndexOfClub)) {
          _tmpClub = null;
        } else {
          _tmpClub = _cursor.getString(_cursorIndexOfClub);
        }
        _item.setClub(_tmpClub);
        final String _tmpWave;
        if (_cursor.isNull(_cursorIndexOfWave)) {
          _tmpWave = null;
        } else {
          _tmpWave = _cursor.getString(_cursorIndexOfWave);
        }
        _item.setWave(_tmpWave);
        final String _tmpDorsal;
        if (_cursor.isNull(_cursorIndexOfDorsal)) {
          _tmpDorsal = null;
        } else {
          _tmpDorsal = _cursor.getString(_cursorIndexOfDorsal);
        }
        _item.setDorsal(_tmpDorsal);
        final String _tmpLastSplitSeen;
        if (_cursor.isNull(_cursorIndexOfLastSplitSeen)) {
          _tmpLastSplitSeen = null;
        } else {
          _tmpLastSplitSeen = _cursor.getString(_cursorIndexOfLastSplitSeen);
        }
        _item.setLast_split_seen(_tmpLastSplitSeen);
        final String _tmpBirthdate;
        if (_cursor.isNull(_cursorIndexOfBirthdate)) {
          _tmpBirthdate = null;
        } else {
          _tmpBirthdate = _cursor.getString(_cursorIndexOfBirthdate);
        }
        _item.setBirthdate(_tmpBirthdate);
        final String _tmpNumberID;
        if (_cursor.isNull(_cursorIndexOfNumberID)) {
          _tmpNumberID = null;
        } else {
          _tmpNumberID = _cursor.getString(_cursorIndexOfNumberID);
        }
        _item.setNumberID(_tmpNumberID);
        final AthleteEvents _tmpEvents;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEvents)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEvents);
        }
        // Same events conversion as find, so both read paths give an entity the same events value
        // for the same stored text.
        _tmpEvents = DataAthleteConverter.fromString(_tmp_1);
        _item.setEvents(_tmpEvents);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup mirrors find: the cursor is closed and the pooled query released.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no converter classes for the database to supply, since DataAthleteConverter is only
  // reached through static calls in this class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
