/*
 * Marker type with no members, under which ChangeHandler registers the blob applier.
 */
package com.lanlevia.syncrouter.storage;

public interface IBlobChangeApplier extends IChangeApplier {
}
