/*
 * Prints the key of each newly created region entry; all other events fall through to the
 * adapter's empty handlers.
 */
package org.example;

import org.apache.geode.cache.Declarable;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.util.CacheListenerAdapter;

public class CacheListenerImpl extends CacheListenerAdapter implements Declarable {
    @Override
    public void afterCreate(EntryEvent event) {
        System.out.println("Created an entry: " + event.getKey());
    }
}
