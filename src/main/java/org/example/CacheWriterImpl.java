/*
 * Cache writer that logs the key before each entry is created and lets every other change through;
 * a handler here could veto its operation by throwing CacheWriterException.
 */
package org.example;

import org.apache.geode.cache.CacheWriter;
import org.apache.geode.cache.CacheWriterException;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.RegionEvent;

public class CacheWriterImpl implements CacheWriter {
    /**
     * The empty handlers throw nothing, so updates, destroys and region clears or destroys go
     * ahead.
     */
    @Override
    public void beforeUpdate(EntryEvent entryEvent) throws CacheWriterException {

    }

    @Override
    public void beforeCreate(EntryEvent entryEvent) throws CacheWriterException {
        System.out.println("Cache loader before creating entry: " + entryEvent.getKey());
    }

    @Override
    public void beforeDestroy(EntryEvent entryEvent) throws CacheWriterException {

    }

    @Override
    public void beforeRegionDestroy(RegionEvent regionEvent) throws CacheWriterException {

    }

    @Override
    public void beforeRegionClear(RegionEvent regionEvent) throws CacheWriterException {

    }
}
