/*
 * Runs the same lookup as the other filter function: each filtered key's value is collected into a
 * set and sent as the last result, with hasResult left to the interface default.
 */
package org.example;

import java.util.HashSet;
import java.util.Set;

import org.apache.geode.cache.Declarable;
import org.apache.geode.cache.execute.Function;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.execute.RegionFunctionContext;

public class CustomFunction2 implements Function, Declarable {

    @Override
    public void execute(FunctionContext context) {
        RegionFunctionContext rfc = (RegionFunctionContext) context;
        Set keys = rfc.getFilter();
        Set values = new HashSet();
        for (Object key : keys) {
            values.add(rfc.getDataSet().get(key));
        }
        // The printed total counts filter keys, not the deduplicated values sent back.
        int setSize = keys.size();
        System.out.println("Total size is:" +setSize);
        context.getResultSender().lastResult(values);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
