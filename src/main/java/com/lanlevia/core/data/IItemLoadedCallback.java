/*
 * Callback the IDatabase query methods pass on to the connection.
 */
package com.lanlevia.core.data;

public interface IItemLoadedCallback<T> {
    void itemLoaded(T obj);
}
