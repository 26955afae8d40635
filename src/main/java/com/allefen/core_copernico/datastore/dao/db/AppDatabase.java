/*
 * Declares the Room database that holds one athletes table of DataAthlete rows at schema version
 * 4, uses DataAthleteConverter for a field Room cannot store directly, and builds it under the
 * name "copernicoDB". Every migration step drops the athletes table and recreates it empty with
 * that version's columns, so an upgrade discards cached athletes rather than carrying them over.
 * Room chains the steps, so a version-1 database passes through 2 and 3 to reach 4.
 */
package com.allefen.core_copernico.datastore.dao.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.allefen.core_copernico.model.DataAthlete;

/**
 * The version must equal the last migration target; raising it needs a further migration,
 * otherwise Room throws when opening an older database.
 */
@Database(entities = DataAthlete.class, version = 4)
@TypeConverters(DataAthleteConverter.class)
public abstract class AppDatabase extends RoomDatabase
{
	public abstract DataAthleteDAO dataAthleteModel();


	public static AppDatabase createDatabase(Context context)
	{
		// The application context keeps the database from holding a shorter-lived context, and
		// build() does not open the file; Room opens it on first use.
		return Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "copernicoDB")
		           .addMigrations(generateMigration12())
		           .addMigrations(generateMigration23())
		           .addMigrations(generateMigration34())
		           .build();
	}

	private static Migration generateMigration12()
	{
		return new Migration(1, 2)
		{
			@Override
			public void migrate(SupportSQLiteDatabase database)
			{
				// Dropping first is needed because CREATE TABLE IF NOT EXISTS alone would keep the
				// old layout.
				database.execSQL("DROP TABLE IF EXISTS athletes");
				database.execSQL("CREATE TABLE IF NOT EXISTS `athletes` (`roomId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surname` TEXT, `featured` INTEGER NOT NULL, `id` TEXT, `user_id` INTEGER NOT NULL, `startTime` TEXT, `gender_type` TEXT, `event` TEXT, `name` TEXT, `gender` TEXT, `leader_weight` TEXT, `status` TEXT, `category` TEXT, `color` TEXT, `club` TEXT, `wave` TEXT, `dorsal` TEXT, `last_split_seen` TEXT, `birthdate` TEXT, `numberID` TEXT)");
			}
		};
	}

	private static Migration generateMigration23()
	{
		return new Migration(2, 3)
		{
			@Override
			public void migrate(SupportSQLiteDatabase database)
			{
				database.execSQL("DROP TABLE IF EXISTS athletes");
				// Same layout as version 2 plus the events column.
				database.execSQL("CREATE TABLE IF NOT EXISTS `athletes` (`roomId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surname` TEXT, `featured` INTEGER NOT NULL, `id` TEXT, `user_id` INTEGER NOT NULL, `startTime` TEXT, `gender_type` TEXT, `event` TEXT, `name` TEXT, `gender` TEXT, `leader_weight` TEXT, `status` TEXT, `category` TEXT, `color` TEXT, `club` TEXT, `wave` TEXT, `dorsal` TEXT, `last_split_seen` TEXT, `birthdate` TEXT, `numberID` TEXT, `events` TEXT)");
			}
		};
	}

	private static Migration generateMigration34()
	{
		return new Migration(3, 4)
		{
			@Override
			public void migrate(SupportSQLiteDatabase database)
			{
				database.execSQL("DROP TABLE IF EXISTS athletes");
				// user_id changes from INTEGER NOT NULL to nullable TEXT; SQLite cannot change a
				// column type in place, so the table is rebuilt, and this statement must match the
				// schema validated when the database is opened.
				database.execSQL("CREATE TABLE IF NOT EXISTS `athletes` (`roomId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surname` TEXT, `featured` INTEGER NOT NULL, `id` TEXT, `user_id` TEXT, `startTime` TEXT, `gender_type` TEXT, `event` TEXT, `name` TEXT, `gender` TEXT, `leader_weight` TEXT, `status` TEXT, `category` TEXT, `color` TEXT, `club` TEXT, `wave` TEXT, `dorsal` TEXT, `last_split_seen` TEXT, `birthdate` TEXT, `numberID` TEXT, `events` TEXT)");
			}
		};
	}

}
