/*
 * Contract for announcing refreshes, per-row sync changes and resets to interested parties.
 */
package com.lanlevia.common.service.sync;

public interface ChangeNotifier
{
    void notifyRefresh();
    void notifyChange(String table, String key, String type);
    void reset();
}
