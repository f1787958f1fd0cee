// Stand-in for androidx.work.WorkerParameters, which Maven Central does not serve: WorkManager's
// parameters for a worker, of which ResetWorker reads none. Kept out of the library's jar.
package androidx.work;

/**
 * Empty here, while WorkManager's carries an id, input data and tags.
 */
public final class WorkerParameters {
}
