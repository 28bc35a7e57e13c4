/*
 * Declares a task manager class that has no fields or methods.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

public class NDatastoreTaskManager {
}
