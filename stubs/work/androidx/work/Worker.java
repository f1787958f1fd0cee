// Stand-in for androidx.work.Worker, which Maven Central does not serve: only what ResetWorker uses.
// It is compiled for the build and the tests, and kept out of the library's jar.
package androidx.work;

import android.content.Context;

public abstract class Worker {
  private final Context appContext;

  public Worker(Context appContext, WorkerParameters workerParams) {
    this.appContext = appContext;
  }

  public final Context getApplicationContext() {
    return appContext;
  }

  public abstract Result doWork();

  public static class Result {
    private Result() {
    }

    public static Result success() {
      return new Result();
    }

    @Override
    public String toString() {
      // Unlike WorkManager's, this omits the output data.
      return "Success";
    }
  }
}
