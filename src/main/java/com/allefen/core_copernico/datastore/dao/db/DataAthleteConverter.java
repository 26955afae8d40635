/*
 * Room type converters that store an AthleteEvents value as a JSON string column and read it back
 * with Gson.
 */
package com.allefen.core_copernico.datastore.dao.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allefen.core_copernico.model.AthleteEvents;

import java.lang.reflect.Type;

public class DataAthleteConverter
{
	@TypeConverter
	public static AthleteEvents fromString(String value)
	{
		// With a null value Gson returns null; saving a null object gives the text "null".
		Type listType = new TypeToken<AthleteEvents>()
		{
		}.getType();
		return new Gson().fromJson(value, listType);
	}

	@TypeConverter
	public static String fromArrayList(AthleteEvents list)
	{
		Gson gson = new Gson();
		return gson.toJson(list);
	}
}
