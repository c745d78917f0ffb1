/*
 * Prints the key of each updated region entry; creates, destroys and other events fall through to
 * the adapter's empty handlers.
 */
package org.example;

import org.apache.geode.cache.Declarable;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.util.CacheListenerAdapter;

public class CacheListenerImpl2 extends CacheListenerAdapter implements Declarable {
    @Override
    public void afterUpdate(EntryEvent event) {
        System.out.println("Updated an entry: " + event.getKey());
    }
}
