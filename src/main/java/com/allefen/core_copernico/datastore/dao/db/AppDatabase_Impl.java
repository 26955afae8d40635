/*
 * Concrete Room database for AppDatabase: opens the SQLite file through RoomOpenHelper at version
 * 4, creates the athletes table on a fresh install, checks the live athletes table against the
 * expected columns after migrations, registers the table with the invalidation tracker and lazily
 * hands out one DataAthleteDAO_Impl. Callbacks added on the builder are forwarded on create, open
 * and destructive migration. The CREATE statement here and the one in the version 3 to 4 migration
 * must stay identical, because validation compares column names, types, not-null flags and
 * primary-key positions against the actual table.
 */
package com.allefen.core_copernico.datastore.dao.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile DataAthleteDAO _dataAthleteDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version must match the @Database version on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Same column list as the version 3 to 4 migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `athletes` (`roomId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surname` TEXT, `featured` INTEGER NOT NULL, `id` TEXT, `user_id` TEXT, `startTime` TEXT, `gender_type` TEXT, `event` TEXT, `name` TEXT, `gender` TEXT, `leader_weight` TEXT, `status` TEXT, `category` TEXT, `color` TEXT, `club` TEXT, `wave` TEXT, `dorsal` TEXT, `last_split_seen` TEXT, `birthdate` TEXT, `numberID` TEXT, `events` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper below,
        // or Room refuses to open the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a2145ed7e23b32d751ee30ed974ae2e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration; registered callbacks are told after the table is
        // dropped.
        _db.execSQL("DROP TABLE IF EXISTS `athletes`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker set up on it before onOpen is
        // forwarded, so callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 21 matches the 21 columns; only roomId has primary-key position 1, and only
        // roomId and featured are not-null.
        final HashMap<String, TableInfo.Column> _columnsAthletes = new HashMap<String, TableInfo.Column>(21);
        _columnsAthletes.put("roomId", new TableInfo.Column("roomId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("surname", new TableInfo.Column("surname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("featured", new TableInfo.Column("featured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // user_id is expected as nullable TEXT, so a leftover version-3 INTEGER NOT NULL column
        // fails validation.
        _columnsAthletes.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("gender_type", new TableInfo.Column("gender_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("leader_weight", new TableInfo.Column("leader_weight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("club", new TableInfo.Column("club", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("wave", new TableInfo.Column("wave", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("dorsal", new TableInfo.Column("dorsal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("last_split_seen", new TableInfo.Column("last_split_seen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("birthdate", new TableInfo.Column("birthdate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("numberID", new TableInfo.Column("numberID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAthletes.put("events", new TableInfo.Column("events", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAthletes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAthletes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAthletes = new TableInfo("athletes", _columnsAthletes, _foreignKeysAthletes, _indicesAthletes);
        final TableInfo _existingAthletes = TableInfo.read(_db, "athletes");
        // An invalid result carries the expected and found layouts, and RoomOpenHelper turns it
        // into an IllegalStateException.
        if (! _infoAthletes.equals(_existingAthletes)) {
          return new RoomOpenHelper.ValidationResult(false, "athletes(com.allefen.core_copernico.model.DataAthlete).\n"
                  + " Expected:\n" + _infoAthletes + "\n"
                  + " Found:\n" + _existingAthletes);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3a2145ed7e23b32d751ee30ed974ae2e", "de7deed6bfa7f70094c3943f9a58909d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers of the athletes table are notified through this tracker when writes change it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "athletes");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `athletes`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint runs, and VACUUM only outside a
      // transaction because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DataAthleteDAO dataAthleteModel() {
    // Double-checked locking: the volatile field lets other threads see a fully built DAO, and the
    // lock ensures only one instance is created.
    if (_dataAthleteDAO != null) {
      return _dataAthleteDAO;
    } else {
      synchronized(this) {
        if(_dataAthleteDAO == null) {
          _dataAthleteDAO = new DataAthleteDAO_Impl(this);
        }
        return _dataAthleteDAO;
      }
    }
  }
}
