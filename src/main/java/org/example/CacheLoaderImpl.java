/*
 * Logs the key of each cache miss handed to this loader and supplies no value for it.
 */
package org.example;

import org.apache.geode.cache.CacheLoader;
import org.apache.geode.cache.CacheLoaderException;
import org.apache.geode.cache.LoaderHelper;

public class CacheLoaderImpl implements CacheLoader {
    @Override
    public Object load(LoaderHelper loaderHelper) throws CacheLoaderException {
        System.out.println("Invoking a cache loader: " + loaderHelper.getKey());
        // A null result loads nothing, so the get that missed returns null.
        return null;
    }
}
