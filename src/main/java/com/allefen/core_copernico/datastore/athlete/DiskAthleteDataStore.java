/*
 * Serves athlete lists from a local Room database and bitmaps from a file cache in the app cache
 * directory, behind the athlete data store interface. The list reads, the list replacement and
 * both invalidations run as tasks on a two-thread pool and report to the callback from a pool
 * thread, while the bitmap read and write run on the caller's thread. postAthletes fills the table
 * that both getAthletes overloads read, and getBitmapBounced writes the files that getBitmap
 * reads, named by the URL's hash code. The remaining lookups and posts fail at once with a null
 * payload and code 0, and the two bounced athlete methods do nothing.
 */
package com.allefen.core_copernico.datastore.athlete;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.common.base.Stopwatch;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.dao.db.AppDatabase;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiskAthleteDataStore implements IAthleteDataStore
{
	private AppDatabase appDatabase;

	/**
	 * With two threads, tasks submitted back to back can overlap, so a getAthletes issued right
	 * after postAthletes is not ordered after it by the pool.
	 */
	private ExecutorService executorService;
	/**
	 * The directory is not created here; each bitmap method calls mkdirs before touching it.
	 */
	private File cacheImages;

	public DiskAthleteDataStore(Context context, AppDatabase appDatabase)
	{
		this.appDatabase = appDatabase;
		cacheImages = new File(context.getCacheDir(), "images");
		executorService = Executors.newFixedThreadPool(2);
	}

	@Override
	protected void finalize() throws Throwable
	{
		// shutdownNow interrupts running tasks and drops queued ones, so a pending task may never
		// reach its callback.
		executorService.shutdownNow();
		super.finalize();
	}

	/**
	 * idRace is not used: every stored row is returned whatever race is asked for.
	 */
	@Override
	public void getAthletes(String idRace, DefaultCallback<AthletesResponse> callback)
	{
		executorService.execute(() -> {
			AthletesResponse athletesResponse;
			Stopwatch stopwatch = Stopwatch.createStarted();
			try
			{
				List<DataAthlete> dataAthletes = appDatabase.dataAthleteModel().findAll();
				// A null or empty result is reported exactly like an error, so the caller cannot
				// tell an empty cache from a failed query.
				if (dataAthletes != null && dataAthletes.size() != 0)
				{
					// With a null callback the query still runs and its result is discarded.
					if (callback != null)
					{
						athletesResponse = new AthletesResponse();
						athletesResponse.setData(new ArrayList<>(dataAthletes));
						callback.onSuccess(athletesResponse);
					}
				}
				else
				{
					if (callback != null)
					{
						callback.onFailure(null, 0);
					}
				}
			}
			catch (Exception e)
			{
				if (callback != null)
				{
					callback.onFailure(null, 0);
				}
			}
			// The elapsed time is logged at debug level on both the success and failure paths,
			// tagged with the class's toString.
			stopwatch.stop();
			Log.d(DiskAthleteDataStore.class.toString(), stopwatch.toString());
		});
	}

	@Override
	public void getAthletes(String idRace, String query, DefaultCallback<AthletesResponse> callback)
	{
		executorService.execute(() -> {
			AthletesResponse athletesResponse;
			Stopwatch stopwatch = Stopwatch.createStarted();
			try
			{
				// Wraps the text for a substring LIKE match: "ana" becomes "%ANA%", which matches
				// a row whose upper-cased name is "MARIANA". A null query throws here and ends in
				// the failure callback, and any % or _ typed by the user acts as a wildcard.
				String queryFinal = "%" + query.toUpperCase() + "%";
				List<DataAthlete> dataAthletes = appDatabase.dataAthleteModel().find(queryFinal);
				if (dataAthletes != null && dataAthletes.size() != 0)
				{
					if (callback != null)
					{
						athletesResponse = new AthletesResponse();
						athletesResponse.setData(new ArrayList<>(dataAthletes));
						callback.onSuccess(athletesResponse);
					}
				}
				else
				{
					if (callback != null)
					{
						callback.onFailure(null, 0);
					}
				}
			}
			catch (Exception e)
			{
				if (callback != null)
				{
					callback.onFailure(null, 0);
				}
			}
			stopwatch.stop();
			Log.d(DiskAthleteDataStore.class.toString(), stopwatch.toString());
		});
	}

	@Override
	public void postAthletes(String idRace, AthletesResponse athletesResponse, DefaultCallback callback)
	{
		executorService.execute(() -> {
			Stopwatch stopwatch = Stopwatch.createStarted();
			try
			{
				// The old rows are deleted first so the table ends up holding just the posted
				// list; the insert skips rows that clash on a constraint instead of failing the
				// batch.
				appDatabase.dataAthleteModel().deleteAll();
				// A null getData() throws here and goes to the failure callback, after the table
				// has already been cleared.
				appDatabase.dataAthleteModel().insert(athletesResponse.getData().toArray(new DataAthlete[]{}));
				if (callback != null)
				{
					// Success hands back the same response object that was posted.
					callback.onSuccess(athletesResponse);
				}
			}
			catch (Exception e)
			{
				if (callback != null)
				{
					callback.onFailure(null, 0);
				}
			}
			stopwatch.stop();
			Log.d(DiskAthleteDataStore.class.toString(), stopwatch.toString());
		});
	}

	/**
	 * Not served from this store: it fails at once on the caller's thread, and unlike the list
	 * methods it does not check the callback for null.
	 */
	@Override
	public void getAthlete(String idRace, String idAthlete, DefaultCallback<Athlete> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void getAthleteDistanceByChip(String idRace, String chip, DefaultCallback<AthleteDistance> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void getAthleteCard(String idRace, String idAthlete, DefaultCallback<AthleteCardResponse> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void postEmergency(String idRace, String idAthlete, Location location, DefaultCallback<String> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void postRetired(String idRace, String idAthlete, DefaultCallback<String> callback)
	{
		callback.onFailure(null, 0);
	}

	/**
	 * The athlete is not stored, so a later getAthlete still fails.
	 */
	@Override
	public void getAthleteBounced(String idRace, String idAthlete, Athlete athlete)
	{
	}

	@Override
	public void getAthleteCardBounced(String idRace, String idAthlete, AthleteCardResponse athleteCardResponse)
	{

	}

	@Override
	public void getTimes(String idRace, String idAthlete, String fingerprint, DefaultCallback<HashMap<String, Time>> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void getRanking(String idRace, String idAthlete, String fingerprint, DefaultCallback<HashMap<String, Ranking>> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void getInscriptionAthletes(String idRace, String nameOrDorsal, DefaultCallback<AthletesResponse> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void getInscriptionAthleteBirthday(String idRace, String idAthlete, String data, DefaultCallback<AthletesResponse> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void getInscriptionAthleteId(String idRace, DataAthlete dataAthlete, DefaultCallback<AthleteIdResponse> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void postAthlete(String idRace, String idAthlete, String mobilePln, DefaultCallback<AthletePostResponse> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void postLocation(String idRace, String idAthlete, Location location, DefaultCallback<Boolean> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void getLocation(String idRace, String idAthlete, DefaultCallback<Location> callback)
	{
		callback.onFailure(null, 0);
	}

	@Override
	public void get(String id, DefaultCallback<Athlete> callback)
	{
		callback.onFailure(null, 0);
	}

	/**
	 * Runs synchronously on the caller's thread, disk read and decode included. The file name is
	 * the decimal hashCode of the URL, which can be negative, and URLs with equal hash codes share
	 * one file.
	 */
	@Override
	public void getBitmap(String url, DefaultCallback<Bitmap> callback)
	{
		Bitmap bitmap;
		cacheImages.mkdirs();
		File file = new File(cacheImages, String.valueOf(url.hashCode()));
		if (file.exists())
		{
			try
			{
				// decodeFile returns null instead of throwing when the file cannot be decoded, so
				// onSuccess can receive a null bitmap.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (callback != null)
				{
					callback.onSuccess(bitmap);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (callback != null)
				{
					callback.onFailure(null, 0);
				}
			}
		}
		else
		{
			// A missing cache file is reported as failure, not as a null bitmap.
			if (callback != null)
			{
				callback.onFailure(null, 0);
			}
		}
	}

	/**
	 * Writes the bitmap as PNG into the same hash-named file that getBitmap reads, replacing any
	 * earlier file; PNG is lossless, so the quality value 100 is ignored.
	 */
	@Override
	public void getBitmapBounced(String url, Bitmap bitmap, DefaultCallback callback)
	{
		cacheImages.mkdirs();
		File file = new File(cacheImages, String.valueOf(url.hashCode()));
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			if (result)
			{
				if (callback != null)
				{
					callback.onSuccess(true);
				}
			}
			else
			{
				// A false result from compress is turned into the failure path by throwing.
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			if (callback != null)
			{
				callback.onFailure(null, 0);
			}
		}
		finally
		{
			// The stream is flushed and closed only after the callback has already been told the
			// outcome, and errors from closing are swallowed.
			if (fos != null)
			{
				try
				{
					fos.flush();
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	@Override
	public void invalidateAthletes()
	{
		// Clears the whole table in the background with no completion signal.
		executorService.execute(() -> appDatabase.dataAthleteModel().deleteAll());
	}

	@Override
	public void invalidateAthlete(String idRace, String idAthlete)
	{
		// Deletes by the athlete's id column, not by roomId; idRace is not used.
		executorService.execute(() -> appDatabase.dataAthleteModel().delete(idAthlete));
	}
}
