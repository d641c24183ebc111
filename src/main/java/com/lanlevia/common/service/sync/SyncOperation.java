/*
 * Holds one named change to sync: its change type, its priority (Normal unless given) and a
 * key/value payload. The payload is a LinkedHashMap, so keys iterate in insertion order and a
 * repeated key replaces its value in place. getData returns the live map, so a caller's edits
 * change the operation.
 */
package com.lanlevia.common.service.sync;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SyncOperation {
   private final HashMap<String, Object> data;
   private final String name;
   private final ChangeType changeType;
   private final Priority priority;

   public SyncOperation(String name, ChangeType changeType) {
      this(name, changeType, SyncOperation.Priority.Normal);
   }

   public void putData(String key, Object value) {
      this.data.put(key, value);
   }

   public Priority getPriority() {
      return this.priority;
   }

   public String getName() {
      return this.name;
   }

   public ChangeType getChangeType() {
      return this.changeType;
   }

   public HashMap<String, Object> getData() {
      return this.data;
   }

   public SyncOperation(String name, ChangeType changeType, Priority priority) {
      this.data = new LinkedHashMap<>();
      this.name = name;
      this.changeType = changeType;
      this.priority = priority;
   }

   public static enum Priority {
      High,
      Normal,
      Low;
   }

   public static enum ChangeType {
      Insert,
      Update,
      Delete;
   }
}
