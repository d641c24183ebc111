/*
 * Supplies the list of Initializable modules for the caller to initialize.
 */
package com.lanlevia.common.modularity;

import java.util.List;

public interface IModuleLoader {
    List<Initializable> load();
}
