/*
 * Saves requests as small text files in a "FlyRequestCache" folder under the app's private files
 * directory, one file per request, and loads them back. saveRequest writes version, url and data
 * lines; getCachedRequests lists the folder and turns each file into a RequestCacheData through
 * readRequest, which stores the file name as the cache key. deleteRequest later removes a file by
 * that key. A single shared instance comes from getInstance, and saving is refused once the folder
 * holds more than CACHE_SIZE files.
 */
package com.rendadex.goevent.cache;

import android.content.Context;
import android.util.Log;

import com.rendadex.goevent.StringFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class RequestCache {
    public static RequestCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Builds a new File each call without touching the disk, so callers cannot assume the folder
     * exists.
     */
    public final File getCacheDir(Context context){
        return new File(context.getFilesDir(), "FlyRequestCache");
    }

    /**
     * Creates only the last folder level; any exception is logged rather than passed to the
     * caller.
     */
    public void createCacheDirectory(Context context) {
        try {
            File cacheDir = getCacheDir(context);

            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
        } catch (Exception e) {
            Log.e("GoEvent_2.0.0.0", "failed to create cache directory", e);
        }

    }

    /**
     * Returns an empty list when the folder was missing, since it is only created then. File order
     * follows listFiles, which has no guaranteed order.
     */
    public List<RequestCacheData> getCachedRequests(Context context) {
        List<RequestCacheData> result = new ArrayList<>();

        try {
            File cacheDir = getCacheDir(context);

            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            } else {
                File[] files = cacheDir.listFiles();
                Log.i("GoEvent_2.0.0.0", StringFormat.format("cached requests %d files", new Object[]{files.length}));

                for(File file : files) {
                    Log.i("GoEvent_2.0.0.0", "found cached request: " + file.getName());
                    result.add(readRequest(file));
                }
            }
        } catch (Exception e) {
            Log.e("GoEvent_2.0.0.0", "failed to cache request", e);
        }

        return result;
    }

    /**
     * Never throws: every failure is logged, and the request is simply not cached.
     */
    public void saveRequest(RequestCacheData requestData, Context context) {
        OutputStreamWriter writer = null;

        try {
            File cacheDir = getCacheDir(context);

            // When the directory is missing it is created first, and the request is then written.
            if (cacheDir.exists() || cacheDir.mkdir()) {
                File[] files = cacheDir.listFiles();

                // With CACHE_SIZE 40, a folder of 40 files still accepts a 41st; only at 41 files
                // are new requests turned away.
                if (files != null && files.length > CACHE_SIZE) {
                    Log.i("GoEvent_2.0.0.0", "reached cache limit, not caching request");
                    return;
                }

                Log.i("GoEvent_2.0.0.0", "caching request...");
                // The file name is the current time in milliseconds and later becomes the cache
                // key for deleteRequest; a name already taken moves on to the next millisecond.
                long time = System.currentTimeMillis();
                File cacheData = new File(getCacheDir(context), Long.toString(time));
                // createNewFile returns false without overwriting when the name already exists, so
                // a file written earlier is never reused.
                while (!cacheData.createNewFile()) {
                    cacheData = new File(getCacheDir(context), Long.toString(++time));
                }
                writer = new OutputStreamWriter(new FileOutputStream(cacheData.getPath(), true));
                // These key=value lines carry the prefixes that the char[] constructor of
                // RequestCacheData searches for.
                writer.write("version=");
                writer.write(requestData.getVersion());
                writer.write('\n');
                writer.write("url=");
                writer.write(requestData.getRequestURL());
                writer.write('\n');
                writer.write("data=");
                writer.write(requestData.getPostData());
                writer.write('\n');
            }
        } catch (Exception ex) {
            Log.e("GoEvent_2.0.0.0", "failed to cache request", ex);
        } finally {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }

                Log.i("GoEvent_2.0.0.0", "success to cache request data: " + requestData);
            } catch (IOException ex) {
            }

        }

    }

    /**
     * Returns null when opening, reading or parsing the file throws.
     */
    public final RequestCacheData readRequest(File file) {
        FileReader reader = null;
        RequestCacheData data = null;

        try {
            reader = new FileReader(file);
            // The buffer length is the file's byte count. Text decoded as UTF-8 never has more
            // chars than bytes, so any unfilled tail stays as zero chars after the last newline.
            char[] buffer = new char[(int)file.length()];
            reader.read(buffer);
            data = new RequestCacheData(buffer);
            // The file name becomes the key that callers hand back to deleteRequest.
            data.setCacheKey(file.getName());
        } catch (Exception ex) {
            Log.e("GoEvent_2.0.0.0", "failed to load request data", ex);
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return data;
    }

    /**
     * The key is resolved inside the cache folder. A key with no matching file does nothing.
     */
    public void deleteRequest(String cacheKey, Context context) {
        File cacheDir = getCacheDir(context);
        File cacheFile = new File(cacheDir, cacheKey);
        Log.i("GoEvent_2.0.0.0", "deleting " + cacheKey + " from cache");
        if (cacheFile.exists()) {
            try {
                cacheFile.delete();
            } catch (Exception exception) {
                Log.e("GoEvent_2.0.0.0", "failed to delete " + cacheKey + " from cache", exception);
            }
        }
    }

    private static final int CACHE_SIZE = 40;

    /**
     * The instance is created when this holder class is first initialized, so every getInstance
     * call returns the same object.
     */
    public static class InstanceHolder{
        public static volatile RequestCache instance = new RequestCache();
        public static RequestCache getInstance(){
            return instance;
        }
    }
}
