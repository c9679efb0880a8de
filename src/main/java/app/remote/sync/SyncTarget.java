/*
 * Declares an empty interface that RemoteSyncer implements.
 */
package app.remote.sync;

public interface SyncTarget {


}
