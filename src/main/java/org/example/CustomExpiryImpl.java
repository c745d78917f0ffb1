/*
 * Per-entry expiry: entries whose Integer key is even are destroyed after a fixed timeout, and odd
 * keys get none from here.
 */
package org.example;

import org.apache.geode.cache.CustomExpiry;
import org.apache.geode.cache.Declarable;
import org.apache.geode.cache.ExpirationAction;
import org.apache.geode.cache.ExpirationAttributes;
import org.apache.geode.cache.Region;

public class CustomExpiryImpl implements CustomExpiry, Declarable {

    private static final ExpirationAttributes CUSTOM_EXPIRY = new ExpirationAttributes(10, ExpirationAction.DESTROY);

    @Override
    public ExpirationAttributes getExpiry(Region.Entry regionEntry) {
        // Only entries with even keys get the custom expiry
        Integer key = (Integer) regionEntry.getKey();
        // Keys must be Integers or the cast fails. For example, key 10 gives 0 and gets the
        // 10-second destroy, while key 3 returns null.
        if (key % 2 == 0) {
            return CUSTOM_EXPIRY;
        }
        return null;
    }
}
