/*
 * Contract for objects that run their setup through a single initialize call.
 */
package com.lanlevia.common.modularity;

public interface Initializable {
    void initialize();
}
