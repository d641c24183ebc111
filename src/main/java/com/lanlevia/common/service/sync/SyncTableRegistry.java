package com.lanlevia.common.service.sync;

import com.lanlevia.shared.core.common.sync.SyncFilter;
import com.lanlevia.shared.core.common.sync.SyncListener;

import java.util.UUID;

/**
 * Table-name counterpart of SyncRegistry. Each start method pairs with a stop method that takes
 * the same arguments, and a registration is removed by repeating those arguments.
 * TableSyncRegistry passes only names taken from the database mapping.
 */
public interface SyncTableRegistry
{
    /*

        Listens for the specified instance change
        @param identity key value of the instance
        @param tableName Name of the table
        @param listener the person to notify when change occurs

     */
    void startListening(String tableName, UUID identity, SyncListener listener);

    /*

        Remove a listener for the specified instance change
        @param identity key value of the instance
        @param tableName Name of the table
        @param listener the person to notify when change occurs

     */
    void stopListening(String tableName, UUID identity, SyncListener listener);

    /*

        Add a listener for the specified type change
        @param tableName Name of the table
        @param listener the person to notify when change occurs

     */
    void startListeningToType(String tableName,  SyncListener listener);

    /*

        Remove a listener for the specified type change
        @param tableName Name of the table
        @param listener the person to notify when change occurs

     */
    void stopListeningToType(String tableName, SyncListener listener);

    /*

        Add a listener to a set of types
        @param tableNames Name of all the affected tables
        @param listener the person to notify when change occurs
        @param selector A type to filter the change notification
        Instead of registering with one every thing we want to listen to, we can limit the listening
        to only the kind of change we are interested in.

     */
    void startListeningToTypes(String[] tableNames, SyncListener listener, SyncFilter selector);

    /*

        Remove a listener from a set of types
        @param tableNames Name of all the affected tables
        @param listener the person to notify when change occurs
        @param selector A type to filter the change notification
        Instead of registering with one every thing we want to listen to, we can limit the listening
        to only the kind of change we are interested in.

     */
    void stopListeningToTypes(String[] tableNames, SyncListener listener, SyncFilter selector);

    /*

        Add a listener for a specific instance
        @param identity key value of the instance
        @param tableName Name of the table
        @param listener the person to notify when change occurs
        @param selector A type to filter the change notification
        Instead of registering with one every thing we want to listen to, we can limit the listening
        to only the kind of change we are interested in.

     */
    void startListeningForChanges(String tableName, UUID identity, SyncListener listener, SyncFilter selector);

    /*

        Remove a listener for a specific instance
        @param identity key value of the instance
        @param tableName Name of the table
        @param listener the person to notify when change occurs
        @param selector A type to filter the change notification
        Instead of registering with one every thing we want to listen to, we can limit the listening
        to only the kind of change we are interested in.

     */
    void stopListeningForChanges(String tableName, UUID identity, SyncListener listener, SyncFilter selector);

    /*

        Add a listener for a specific type change
        @param tableName Name of the table
        @param listener the person to notify when change occurs
        @param selector A type to filter the change notification
        Instead of registering with one every thing we want to listen to, we can limit the listening
        to only the kind of change we are interested in.

     */
    void startListeningToTypeChanges(String tableName,  SyncListener listener, SyncFilter selector);

    /*

        Remove a listener for a specific type change
        @param tableName Name of the table
        @param listener the person to notify when change occurs
        @param selector A type to filter the change notification
        Instead of registering with one every thing we want to listen to, we can limit the listening
        to only the kind of change we are interested in.

     */
    void stopListeningToTypeChanges(String tableName, SyncListener listener, SyncFilter selector);

    /*

        Add a listener to a set of types
        @param tableNames Name of all the affected tables
        @param listener the person to notify when change occurs

     */
    void startListeningToTypeSet(String[] tableNames,  SyncListener listener);

    /*

        Remove a listener for a set of types changed
        @param tableNames Name of all the tables in the set
        @param listener the person to notify when change occurs

     */
    void stopListeningToTypeSet(String[] tableNames, SyncListener listener);
}
