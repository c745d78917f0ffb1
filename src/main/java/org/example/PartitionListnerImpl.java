/*
 * Logs each bucket that becomes primary on this member, naming the region captured when the region
 * was created.
 */
package org.example;

import org.apache.geode.cache.Declarable;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.partition.PartitionListenerAdapter;

public class PartitionListnerImpl extends PartitionListenerAdapter implements Declarable {
    /**
     * Null until afterRegionCreate runs, so an earlier afterPrimary prints "null".
     */
    private String regionName;

    @Override
    public void afterPrimary(int bucketId) {
        System.out.println("bucket:" + bucketId + " has become primary on " + regionName);
    }

    @Override
    public void afterRegionCreate(Region<?, ?> region) {
        this.regionName = region.getName();
    }
}
