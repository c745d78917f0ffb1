/*
 * Runs Geode server-side checks in one shared cache that stays up for the whole class: startServer
 * must run before any test and stopServer after all of them. Server-side callbacks print to
 * System.out, which is redirected into one buffer. Tests put, get and run functions on regions,
 * then look for the expected messages in that buffer. The last test starts a client JVM against
 * this server and checks both its printed output and the keys it stored.
 */
package org.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.execute.FunctionService;
import org.apache.geode.cache.server.CacheServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A server cache in this JVM, built from server-cache.xml as the servers load it, with an embedded
 * locator on 127.0.0.1[10345] and a cache server on 127.0.0.1:40404 for GemfieClient.
 */
public class ServerCacheTest {
    /**
     * Never cleared between tests, so every check uses contains over everything printed so far in
     * the run.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static final PrintStream systemOut = System.out;
    private static Cache cache;

    @BeforeClass
    public static void startServer() throws Exception {
        // Redirected before the cache exists so messages printed during creation are captured too;
        // autoflush makes each println visible right away.
        System.setOut(new PrintStream(printed, true));
        cache = new CacheFactory().set("cache-xml-file", "server-cache.xml")
                .set("start-locator", "127.0.0.1[10345]").create();
        CacheServer server = cache.addCacheServer();
        server.setBindAddress("127.0.0.1");
        server.setPort(40404);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        // The cache closes first so any shutdown output still goes to the buffer before the real
        // stdout comes back.
        cache.close();
        System.setOut(systemOut);
    }

    @Test
    public void createLogsWriterListenerAndPrimaryBucket() {
        // A first put of a fresh key is a create, so the update message for new-key must be
        // absent.
        cache.getRegion("w2").put("new-key", "v");
        assertTrue(printed.toString().contains("Cache loader before creating entry: new-key"));
        assertTrue(printed.toString().contains("Created an entry: new-key"));
        // Any earlier put into w2 in this run could have printed this message.
        assertTrue(printed.toString().contains(" has become primary on w2"));
        assertFalse(printed.toString().contains("Updated an entry: new-key"));
    }

    @Test
    public void updateLogsSecondListener() {
        Region<String, String> region = cache.getRegion("w2");
        region.put("updated-key", "1");
        // Putting the same key a second time makes it an update rather than a create.
        region.put("updated-key", "2");
        assertTrue(printed.toString().contains("Updated an entry: updated-key"));
    }

    @Test
    public void missingKeyInvokesLoaderAndReturnsNull() {
        // The key is absent, so the get calls the loader; it returns null and nothing is stored.
        assertNull(cache.getRegion("w2").get("missing-key"));
        assertTrue(printed.toString().contains("Invoking a cache loader: missing-key"));
    }

    @Test
    public void evenKeyExpiresAfterTenSecondsOddKeyStays() throws InterruptedException {
        Region<Integer, String> region = cache.getRegion("expiring");
        region.put(4, "even");
        region.put(7, "odd");
        // At 5 s the even key must still be there, and by 12 s it must be gone, which brackets a
        // ten-second expiry.
        Thread.sleep(5000);
        assertTrue(region.containsKey(4));
        Thread.sleep(7000);
        assertFalse(region.containsKey(4));
        assertTrue(region.containsKey(7));
    }

    @Test
    public void functionsSendTheFilteredKeysValues() {
        Region<String, String> region = cache.getRegion("w2");
        region.put("function-key-1", "one");
        region.put("function-key-2", "two");
        Set<String> filter = new HashSet<>(Arrays.asList("function-key-1", "function-key-2"));
        for (String id : Arrays.asList("org.example.CustomFunction", "org.example.CustomFunction2")) {
            // getResult gives one entry per member; this JVM is the only member, so the list holds
            // one set.
            Object results = FunctionService.onRegion(region).withFilter(filter).execute(id).getResult();
            assertEquals(Arrays.asList(new HashSet<>(Arrays.asList("one", "two"))), results);
        }
        assertTrue(printed.toString().contains("Total size is:2"));
    }

    @Test
    public void clientPutsTenKeysAndCountsThem() throws Exception {
        Region<String, String> region = cache.getRegion("w2");
        region.removeAll(region.keySet()); // the other tests' keys would be counted too
        File out = new File("target/client.out");
        // Uses the same java and classpath; the locator and both server properties all point to
        // loopback because this one JVM plays every role.
        Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Dlocator=127.0.0.1", "-Dserver1=127.0.0.1",
                "-Dserver2=127.0.0.1", GemfieClient.class.getName())
                .redirectErrorStream(true).redirectOutput(out).start();
        assertEquals(0, client.waitFor());
        List<String> lines = Files.readAllLines(out.toPath());
        // Each of the 5000 matching lines must report all 10 keys.
        assertEquals(5000, lines.stream().filter(line -> line.matches("\\d+: Query Result: 10")).count());
        Set<String> keys = new HashSet<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"));
        assertEquals(keys, region.keySet());
    }
}
