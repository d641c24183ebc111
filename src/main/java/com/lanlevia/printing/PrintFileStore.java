/*
 * Contract for a folder of print files: fill it, empty it, locate it.
 */
package com.lanlevia.printing;

public interface PrintFileStore {

    void extractAssets();

    void clear();

    String getPath();
}
