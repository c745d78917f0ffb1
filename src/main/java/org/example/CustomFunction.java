/*
 * Region function that looks up every key in the caller's filter, gathers the values into one set,
 * and sends that set back as the single, final result.
 */
package org.example;

import java.util.HashSet;
import java.util.Set;

import org.apache.geode.cache.Declarable;
import org.apache.geode.cache.execute.Function;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.execute.RegionFunctionContext;

public class CustomFunction implements Function, Declarable {
    @Override
    public boolean hasResult() {
        return true;
    }

    @Override
    public void execute(FunctionContext context) {
        RegionFunctionContext rfc = (RegionFunctionContext) context;
        Set keys = rfc.getFilter();
        // A HashSet drops duplicates, so keys "a" and "b" both holding "x" send back one "x".
        Set values = new HashSet();
        for (Object key : keys) {
            values.add(rfc.getDataSet().get(key));
        }
        int setSize = keys.size();
        System.out.println("Total size is:" +setSize);
        context.getResultSender().lastResult(values);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
