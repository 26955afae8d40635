/*
 * Keeps one live track and any number of archived tracks as files in a "tracking" folder under the
 * app's files dir. The live track is two files: initStorage deletes both and opens a writer,
 * addPoint appends one text line per item, closeStorage flushes and drops the writer, and getAll
 * rebuilds a CVTrackList from the info summary plus every data line. Status and payload go through
 * CypherFileSerializable to the files "status" and "payload". Each archive is an "<id>.gpx" text
 * file and an "<id>.payload" Gson JSON file, and all archive methods call their callback before
 * returning.
 */
package com.allefen.core_virtual.datastore.tracking;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CypherFileSerializable;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class TrackingDiskDataStore implements TrackingDataStore {

    /**
     * Live track data, one line per point in the CVTrackItem toString form.
     */
    private final File fileDataDst;
    /**
     * Single-line summary written by setInfo and parsed by getInfo.
     */
    private final File fileInfoDst;
    private final Context context;
    /**
     * Writer shared by initStorage, addPoint and closeStorage; null means no open writer.
     */
    private BufferedWriter bufferedWriter;

    public TrackingDiskDataStore(Context ctx){
        File dir = new File(ctx.getFilesDir(), "tracking");
        // mkdirs returns false when the folder already exists, so a false result is only logged.
        if(!dir.mkdirs()){
            Log.d(TrackingDiskDataStore.class.toString(), "Dir not created, exists? " + dir.exists());
        }
        fileDataDst = new File(dir, "last.tracking");
        fileInfoDst = new File(dir, "info.tracking");
        context = ctx;
    }

    @Override
    public void setCurrentStatus(CVTrackingStatus status) {
        File dir = new File(context.getFilesDir(), "tracking");
        File fileStatus = new File(dir, "status");
        CypherFileSerializable<CVTrackingStatus> serializable = new CypherFileSerializable<>(fileStatus, CVTrackingStatus.class);
        serializable.write(status);
    }

    @Override
    public CVTrackingStatus getCurrentStatus() {
        File dir = new File(context.getFilesDir(), "tracking");
        File fileStatus = new File(dir, "status");

        CypherFileSerializable<CVTrackingStatus> serializable = new CypherFileSerializable<>(fileStatus, CVTrackingStatus.class);
        // Any exception from read, such as an unreadable file, yields IDLE instead.
        try {
            return serializable.read();
        } catch (Exception e) {
            return CVTrackingStatus.IDLE;
        }
    }

    @Override
    public void setCurrentPayload(CVTrackingPayload payload) {
        File dir = new File(context.getFilesDir(), "tracking");
        File filePayload = new File(dir, "payload");
        CypherFileSerializable<CVTrackingPayload> serializable = new CypherFileSerializable<>(filePayload, CVTrackingPayload.class);
        serializable.write(payload);
    }

    @Override
    public CVTrackingPayload getCurrentPayload() {
        File dir = new File(context.getFilesDir(), "tracking");
        File filePayload = new File(dir, "payload");

        CypherFileSerializable<CVTrackingPayload> serializable = new CypherFileSerializable<>(filePayload, CVTrackingPayload.class);
        try {
            return serializable.read();
        } catch (Exception e) {
            // Callers get null when no payload can be read.
            return null;
        }
    }

    @Override
    public void initStorage(){
        // A failed delete, for example when the file is absent, is only logged and the method
        // continues.
        if(!fileInfoDst.delete()){
            Log.e(TrackingDiskDataStore.class.toString(), "File info not deleted");
        }
        if(!fileDataDst.delete()){
            Log.e(TrackingDiskDataStore.class.toString(), "File not deleted");
        }
        try {
            // Opens without append, so the data file starts empty; if this throws, bufferedWriter
            // is not set here.
            bufferedWriter = new BufferedWriter(new FileWriter(fileDataDst));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean addPoint(CVTrackItem item){
        // Opens lazily in append mode, so points written after closeStorage extend the existing
        // file rather than truncating it.
        if(bufferedWriter == null){
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(fileDataDst, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(bufferedWriter != null){
            try {
                bufferedWriter.write(item.toString() + "\n");
                // Flushed per point, so each line is in the file before true is returned; false
                // means the writer could not be opened or the write threw.
                bufferedWriter.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void closeStorage(){
        if(bufferedWriter != null){
            try {
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if close threw, so the next addPoint reopens the file.
            bufferedWriter = null;
        }
    }

    @Override
    public void setInfo(CVTrackList info){
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(fileInfoDst));
            // Writes "start;end;distance;athleteId;affinity", overwriting the file. The id is
            // URI-encoded so a ";" in it cannot split fields: start 1000, end 2000, distance 5.0,
            // id "a;b" and affinity 0.5 give "1000;2000;5.0;a%3Bb;0.5", and a null id is written
            // as nothing.
            out.write(info.getUtc_start()+";"+info.getUtc_end()+";"+info.getDistance()+";"+(info.getAthleteId() == null ? "" : Uri.encode(info.getAthleteId())) +(";"+info.getAffinity()));
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CVTrackList getInfo(){
        CVTrackList info = new CVTrackList();
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileInfoDst));
            // Only the first line is read. A missing file, empty file or bad number is caught
            // below, leaving info with whatever fields were set before the error.
            String[] inf = in.readLine().split(";");
            info.setUtc_start(Long.parseLong(inf[0]));
            info.setUtc_end(Long.parseLong(inf[1]));
            info.setDistance(Double.parseDouble(inf[2]));
            // The athlete id and affinity fields are optional, so a three-field line still parses.
            if(inf.length > 3)
                info.setAthleteId(Uri.decode(inf[3]));
            if(inf.length > 4)
                info.setAffinity(Double.parseDouble(inf[4]));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public synchronized CVTrackList getAll(){
        // The info summary supplies the list's header fields, and the data lines fill its items.
        CVTrackList list = getInfo();
        if(list == null)
            list = new CVTrackList();
        if(list.getItems() == null)
            list.setItems(new ArrayList<>());
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileDataDst));
            String read;
            while((read = in.readLine())!= null){
                try {
                    // Each line must be accepted by the CVTrackItem string constructor; a line it
                    // rejects is skipped on its own without stopping the read.
                    list.getItems().add(new CVTrackItem(read));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike the status and payload methods, recreates the folder before use.
     */
    private File getDir() {
        File dir = new File(context.getFilesDir(), "tracking");
        if(!dir.mkdirs()){
            Log.d(TrackingDiskDataStore.class.toString(), "Dir not created, exists? " + dir.exists());
        }
        return dir;
    }

    @Override
    public void archive(CVTrackingPayload payload, String gpx, DefaultCallback<Long> callback) {
        File dir = getDir();
        // The current time in milliseconds becomes the archive id and the stem of both file names.
        long id = System.currentTimeMillis();
        try {
            File fileGpx = new File(dir, id + ".gpx");
            FileWriter fg = new FileWriter(fileGpx);
            fg.write(gpx);
            fg.close();
        }catch (Exception e){
            e.printStackTrace();
            // A gpx write failure reports onFailure(null, 0) before any payload is written.
            callback.onFailure(null, 0);
            return;
        }
        try {
            File fileGpx = new File(dir, id + ".payload");
            Gson g = new Gson();
            FileWriter fg = new FileWriter(fileGpx);
            // Written as plain Gson JSON, unlike the current payload. If this step fails, the .gpx
            // file stays without a .payload, and archivedList will not return that id.
            fg.write(g.toJson(payload));
            fg.close();
        }catch (Exception e){
            e.printStackTrace();
            callback.onFailure(null, 0);
            return;
        }
        callback.onSuccess(id);
    }

    @Override
    public void updateArchived(long trackingId, CVTrackingPayload trackingPayload, DefaultCallback callback){
        File dir = getDir();
        try {
            File fileGpx = new File(dir, trackingId + ".payload");
            Gson g = new Gson();
            FileWriter fg = new FileWriter(fileGpx);
            fg.write(g.toJson(trackingPayload));
            fg.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        // onSuccess(null) is called whatever happened above; write exceptions are only printed.
        callback.onSuccess(null);
    }

    @Override
    public void getArchived(long trackingId, DefaultCallback<Pair<CVTrackingPayload, String>> callback) {
        File dir = getDir();
        StringBuilder gpx = new StringBuilder();
        CVTrackingPayload trackingPayload = new CVTrackingPayload();
        try {
            File fileGpx = new File(dir, trackingId + ".gpx");
            if(fileGpx.exists()) {
                FileReader fg = new FileReader(fileGpx);
                char[] cbuf = new char[512];
                int r;
                // read returns -1 at end of file, which ends the loop; each chunk holds at most
                // 512 chars.
                while((r = fg.read(cbuf)) > 0){
                    gpx.append(String.valueOf(cbuf, 0, r));
                }
                fg.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            File filePayload = new File(dir, trackingId + ".payload");
            if(filePayload.exists()) {
                Gson g = new Gson();
                FileReader fp = new FileReader(filePayload);
                // A missing payload file leaves the default empty CVTrackingPayload in place.
                trackingPayload = g.fromJson(fp, CVTrackingPayload.class);
                fp.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Success depends only on the gpx text: a missing, empty or unreadable gpx file gives
        // onFailure(null, 0), while a missing payload still succeeds.
        if(gpx.length() == 0)
            callback.onFailure(null, 0);
        else
            callback.onSuccess(new Pair<>(trackingPayload, gpx.toString()));
    }

    @Override
    public void archivedList(DefaultCallback<ArrayList<Long>> callback) {
        File dir = getDir();
        ArrayList<Long> ids = new ArrayList<>();
        // listFiles gives no defined order, so the id list is unordered, and it is null if the
        // folder cannot be listed.
        File[] files = dir.listFiles();
        if(files != null){
            for(File f : files){
                // The current-payload file is named "payload" with no dot, so only archive files
                // match.
                if(f.getName().endsWith(".payload")){
                    // A stem that is not a long throws NumberFormatException and is left out of
                    // the list; "12345.payload" yields 12345.
                    try {
                        // strip the ".payload" suffix to get the archive id
                        ids.add(Long.parseLong(f.getName().substring(0, f.getName().length() - 8)));
                    }catch (Exception e){
                        // just ignore
                    }
                }
            }
        }
        callback.onSuccess(ids);
    }

    @Override
    public void removeArchived(long trackingId, DefaultCallback callback) {
        File dir = getDir();
        try {
            File fileGpx = new File(dir, trackingId + ".gpx");
            // Each file is removed independently, and a failed delete is only logged.
            if(fileGpx.exists() && !fileGpx.delete()){
                Log.d(TrackingDiskDataStore.class.toString(), "Couldn't delete gpx for " + trackingId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            File fileGpx = new File(dir, trackingId + ".payload");
            if(fileGpx.exists() && !fileGpx.delete()){
                Log.d(TrackingDiskDataStore.class.toString(), "Couldn't delete payload for " + trackingId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Success is reported even when a file could not be deleted or never existed.
        callback.onSuccess(null);
    }
}
