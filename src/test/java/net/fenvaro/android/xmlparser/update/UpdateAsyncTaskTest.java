/*
 * Robolectric test of UpdateAsyncTask: its IntegerAdapter reads a JSON null as 0, and when the
 * update server cannot be reached and the cached update list is truncated JSON, doInBackground
 * returns null. tearDown clears the https proxy properties set here, since system properties
 * outlive a test in the same JVM.
 */
package net.fenvaro.android.xmlparser.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateAsyncTaskTest {

    @After
    public void tearDown() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void nullNumberReadsAsZeroAndABrokenCacheEndsWithNull() throws IOException {
        assertEquals(0, (int) new UpdateAsyncTask.IntegerAdapter().fromJson("null"));

        Context context = RuntimeEnvironment.getApplication();
        UpdateAsyncTask task = new UpdateAsyncTask(context, result -> { });
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "update/updateList"))) {
            // The array is never closed, so reading the cache hits the end of input.
            writer.write("{\"list\": [");
        }
        // The update server is out of reach: a closed port on this machine stands in for it, so
        // the cached file is read.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 takes any free port; closing the socket before use leaves nothing listening
            // there.
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        assertNull(task.doInBackground("node"));
    }
}
