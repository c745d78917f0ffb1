/*
 * Load-test client that connects to a cluster and opens a caching proxy region with interest in
 * every key. It floods the region with concurrent writes, then runs concurrent count queries, and
 * then closes. Each thread batch is fully joined before the next starts, so the queries only run
 * after every put has finished.
 */
package org.example;

import org.apache.geode.cache.Region;
import org.apache.geode.cache.client.ClientCache;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.apache.geode.cache.client.ClientRegionShortcut;
import org.apache.geode.cache.client.Pool;
import org.apache.geode.cache.client.PoolFactory;
import org.apache.geode.cache.client.PoolManager;
import org.apache.geode.cache.query.FunctionDomainException;
import org.apache.geode.cache.query.NameResolutionException;
import org.apache.geode.cache.query.QueryInvocationTargetException;
import org.apache.geode.cache.query.SelectResults;
import org.apache.geode.cache.query.TypeMismatchException;

public class GemfieClient {
    public static void main(String[] args) throws InterruptedException {
        // Overridable with -Dlocator. The locator on port 10345 backs the cache's default pool.
        String hostname = System.getProperty("locator", "10.176.106.117");

        ClientCache cache = new ClientCacheFactory().addPoolLocator(hostname,10345).create();
        // A second, named pool that talks to two servers directly. Subscription has to be on for
        // the interest registration below.
        PoolFactory cpf = PoolManager.createFactory().setSubscriptionEnabled(true)
                .setSubscriptionRedundancy(-1).setSocketBufferSize(1000).setMinConnections(2);
        cpf.setSubscriptionEnabled(true);
        cpf.addServer(System.getProperty("server1", "10.176.106.118"), 40404);
        cpf.addServer(System.getProperty("server2", "10.176.106.119"), 40404);
        Pool p = cpf.create("myPool");

        String regionName = "w2";
        // CACHING_PROXY keeps a local copy and sends operations to the servers through myPool, not
        // through the locator pool.
        Region<String, String> region = cache.<String, String>createClientRegionFactory(ClientRegionShortcut.CACHING_PROXY)
                .setPoolName(p.getName()).create(regionName);
        // Subscribes to server changes on every key so the local copy is refreshed when others
        // write.
        region.registerInterestForAllKeys();
        // 20000 threads, each writing keys "0" to "9" with its own index as the value.
        concurrentPutOperations(region, 20000);

        runConcurrentQueries(region, regionName, 5000);

        cache.close();
    }

    private static void concurrentPutOperations(Region<String, String> region, int size) throws InterruptedException {
        Thread[] threads = new Thread[size];
        for (int i = 0; i < size; i++) {
            final int index = i;
            threads[i] = new Thread(() -> {
                for (int j = 0; j < 10; j++) {
                    String key = String.valueOf(j);
                    // All threads write the same ten keys, so the value left for each key is
                    // whichever thread put last.
                    String value = String.valueOf(index);
                    region.put(key, value);
                    System.out.println(index + " :: Data put successfully: " + region.get(key) + " for key: " + key);
                    try {
                        // Thread i waits 1+i ms after each put. Thread 19999 waits 20000 ms ten
                        // times, so the batch takes over three minutes.
                        Thread.sleep(1 + index);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads) {
            try {
                // Joining every thread holds main, and the query batch, until all puts are done.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static void runQueries(Region<String, String> region, String regionName) throws FunctionDomainException, TypeMismatchException,
            QueryInvocationTargetException, NameResolutionException {
        String query2 = "SELECT COUNT(*) FROM /" + regionName;
        SelectResults<Integer> results2 = region.query(query2);
        // COUNT(*) yields one row, so the first element is the entry count.
        int count = results2.iterator().next();
        System.out.println("Query 2 Result: " + count);

    }

    private static void runConcurrentQueries(Region<String, String> region, String regionName, int size) throws InterruptedException {
        Thread[] threads = new Thread[size];
        for (int i = 0; i < size; i++) {
            final int index = i;
            threads[i] = new Thread(() -> {
                try {
                    String query = "SELECT COUNT(*) FROM /" + regionName;
                    SelectResults<Integer> results = region.query(query);
                    int count = results.iterator().next();
                    System.out.println(index + ": Query Result: " + count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
