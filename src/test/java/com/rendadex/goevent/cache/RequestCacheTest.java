/*
 * Exercises RequestCache, a singleton that keeps pending requests as files in a cache directory
 * under the context. Saving writes one file per request named by its cache key, listing parses
 * every file back into RequestCacheData, and deleting removes a file by key. The tests also pin
 * the limit on how many files a save will add to, and the key=value line format a stored file is
 * parsed from.
 */
package com.rendadex.goevent.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RequestCache cache = RequestCache.getInstance();

    @Test
    public void savedRequestIsListedReadBackAndDeleted() {
        cache.createCacheDirectory(context);
        cache.saveRequest(new RequestCacheData("https://events.example/e", "{\"a\":1}", "2.0"), context);

        List<RequestCacheData> cached = cache.getCachedRequests(context);
        assertEquals(1, cached.size());
        RequestCacheData data = cached.get(0);
        assertEquals("https://events.example/e", data.getRequestURL());
        assertEquals("{\"a\":1}", data.getPostData());
        assertEquals("2.0", data.getVersion());
        // The cache key is the file's name inside the cache directory.
        File file = new File(cache.getCacheDir(context), data.getCacheKey());
        assertTrue(file.exists());

        cache.deleteRequest(data.getCacheKey(), context);
        assertTrue(cache.getCachedRequests(context).isEmpty());
    }

    @Test
    public void firstSaveMakesTheDirectoryAndAFullCacheSavesNoMore() throws Exception {
        // No createCacheDirectory call here: saveRequest creates the directory itself.
        cache.saveRequest(new RequestCacheData("u", "d", "v"), context);
        File dir = cache.getCacheDir(context);
        assertTrue(dir.isDirectory());
        assertEquals(1, dir.listFiles().length);

        // Forty extra files bring the count to 41; the next save adds nothing, so the cache
        // refuses new saves at or below 41 files.
        for (int i = 0; i < 40; i++) {
            new File(dir, "old" + i).createNewFile();
        }
        cache.saveRequest(new RequestCacheData("u", "d", "v"), context);
        assertEquals(41, dir.listFiles().length);
    }

    @Test
    public void parsingSkipsUnknownKeysAndKeepsTheLastOfARepeatedKey() {
        // Each line is parsed as key=value: the unknown key "x" is ignored, a repeated "url" keeps
        // its last value with spaces trimmed, and a missing data line leaves postData null.
        RequestCacheData data = new RequestCacheData("x=1\nurl=first\nurl= second \nversion=3\n".toCharArray());
        assertEquals("second", data.getRequestURL());
        assertEquals("3", data.getVersion());
        assertNull(data.getPostData());
    }
}
