/*
 * Room queries on the athletes table: clear all rows, delete by athlete id, list all rows, search
 * name, surname, dorsal and club, and bulk insert.
 */
package com.allefen.core_copernico.datastore.dao.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allefen.core_copernico.model.DataAthlete;

import java.util.List;

@Dao
public interface DataAthleteDAO
{
	@Query("DELETE FROM athletes")
	void deleteAll();

	@Query("DELETE FROM athletes WHERE id=:idAthlete")
	void delete(String idAthlete);

	/**
	 * The argument is used as the LIKE pattern as given, so any wildcards must come from the
	 * caller.
	 */
	@Query("SELECT * FROM athletes WHERE UPPER(name) like :name " + "OR UPPER(surname) like :name " + "OR UPPER(dorsal) like :name " + "OR UPPER(club) like :name")
	List<DataAthlete> find(String name);

	@Query("SELECT * FROM athletes")
	List<DataAthlete> findAll();

	/**
	 * Rows that clash on a constraint are skipped silently.
	 */
	@Insert(onConflict = OnConflictStrategy.IGNORE)
	void insert(DataAthlete... dataAthletes);
}
