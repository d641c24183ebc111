/*
 * Searches and filters a list one element at a time using a FilterPredicate, keeping the list's
 * order.
 */
package com.lanlevia.core;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

    /**
     * Returns null both when nothing matches and when the first match is itself null.
     */
    public static <T> T findFirst(List<T> collection, FilterPredicate<T> predicate) {
        for (T t : collection){
            if (predicate.evaluate(t))
                return t;
        }
        return null;
    }

    public static <T> List<T> filter(List<T> collection, FilterPredicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for(T t : collection)
            if (predicate.evaluate(t))
                result.add(t);
        return result;
    }
}
