/*
 * Runs calExceedTimeLimit against an in-process HttpServer whose answers tests change through
 * volatile fields. The server can also fail with 500 or be stopped. Every request URI is recorded,
 * so tests count how often each endpoint was asked and so see which answers were cached.
 */
package com.cylerex.adsilence;

import static com.cylerex.adsilence.AdSlotTrafficTest.offMainThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.work.WorkerParameters;

import com.cylerex.adsilence.network.HttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SilenceCheckTest {
  private static final long DAY = 24L * 3600 * 1000;
  private Application context;
  private HttpServer server;
  /**
   * Appended on the server's thread while the test thread reads it.
   */
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private volatile boolean failing;
  /**
   * Read when each answer is built, so changing it alters the next response.
   */
  private volatile String activationDate = "20240101";
  private volatile String silenceDays = "30";

  @Before
  public void setUp() throws IOException {
    context = RuntimeEnvironment.getApplication();
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    // Port 0 lets the system choose a free port, which the base URL then takes from the running
    // server.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/activate", exchange -> answer(exchange, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"total\":1,"
      + "\"list\":[{\"rowkey\":\"device-1\",\"f1:init_dt\":\"" + activationDate + "\"}]}}"));
    server.createContext("/silence", exchange -> answer(exchange, "{\"code\":0,\"msg\":\"ok\",\"value\":"
      + "[{\"key\":\"normal_version_ad_silent_switch\",\"value\":\"" + silenceDays + "\"}]}"));
    server.start();
    HttpClient.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  /**
   * Records the path with its query before replying. When failing is set, the same body goes out
   * with status 500, which HttpClient turns into an exception.
   */
  private void answer(HttpExchange exchange, String json) throws IOException {
    requests.add(exchange.getRequestURI().toString());
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(failing ? 500 : 200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private boolean exceeded(CustomActivateTime custom) throws Exception {
    return offMainThread(() -> AdSilenceCalculatorKt.calExceedTimeLimit(context, custom));
  }

  private long count(String path) {
    return requests.stream().filter(r -> r.startsWith(path)).count();
  }

  /**
   * Formats the local date a number of days back. For example, 1 gives yesterday's yyyyMMdd.
   */
  private static String daysAgo(int days) {
    return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - days * DAY));
  }

  /**
   * Writes the first-run time under Flurry's preference file, which the tests use as the setup
   * date when the server cannot help.
   */
  private void setFlurryInitTime(long time) {
    context.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
      .putLong("com.flurry.sdk.initial_run_time", time).commit();
  }

  /**
   * Clears the default preferences, so the next check starts without values from earlier checks.
   */
  private void forgetDevice() {
    PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
  }

  /**
   * Activation on 20240101 with 30 silent days is long past. The silence query carries the id and
   * the default en locale and US country.
   */
  @Test
  public void deviceActivatedLongerAgoThanTheSilenceIsPastIt() throws Exception {
    assertTrue(exceeded(null));
    assertTrue(requests.contains("/activate?oneId=device-1"));
    assertTrue(requests.stream().anyMatch(r -> r.startsWith("/silence?oneId=device-1&language=en&country=US")));
  }

  /**
   * Two failed checks each reach both endpoints, so a failure caches nothing. After one success,
   * raising the silence to 5000 days changes nothing, and the counts stay at 3.
   */
  @Test
  public void cachedValuesAreUsedOnlyAfterASuccessfulFetch() throws Exception {
    failing = true;
    exceeded(null);
    exceeded(null);
    assertEquals(2, count("/activate"));
    assertEquals(2, count("/silence"));
    failing = false;
    exceeded(null);
    silenceDays = "5000";
    assertTrue("the cached 30 days hold", exceeded(null));
    assertEquals(3, count("/activate"));
    assertEquals(3, count("/silence"));
  }

  /**
   * With no server, the silence ends 30 days after the Flurry setup time. At 29 days it still
   * holds; at 31 days it is over.
   */
  @Test
  public void serverDownMeansThirtyDaysFromTheSetupDate() throws Exception {
    server.stop(0);
    setFlurryInitTime(System.currentTimeMillis() - 29 * DAY);
    assertFalse(exceeded(null));
    forgetDevice();
    setFlurryInitTime(System.currentTimeMillis() - 31 * DAY);
    assertTrue(exceeded(null));
  }

  /**
   * The earliest date wins. The server says yesterday, but Flurry's 40 days ago is used. Without
   * Flurry, a positive custom time is used. A custom -1 falls back to now, so the period is not
   * over.
   */
  @Test
  public void activationIsNeverLaterThanTheFirstSetup() throws Exception {
    activationDate = daysAgo(1);
    setFlurryInitTime(System.currentTimeMillis() - 40 * DAY);
    assertTrue("Flurry's setup date wins over a later server date", exceeded(null));
    forgetDevice();
    setFlurryInitTime(0);
    assertTrue("then a positive custom time", exceeded(() -> System.currentTimeMillis() - 40 * DAY));
    forgetDevice();
    assertFalse("then now", exceeded(() -> -1L));
  }

  /**
   * Called on the test's main thread, the check throws at once.
   */
  @Test
  public void mainThreadIsRefused() {
    assertThrows(IllegalStateException.class, () -> AdSilenceCalculatorKt.calExceedTimeLimit(context));
  }

  /**
   * The second check uses the cached silence. After ResetWorker runs, only the silence is fetched
   * again, and the activation stays cached.
   */
  @Test
  public void resetWorkerMakesTheNextCheckFetchTheSilenceAgain() throws Exception {
    exceeded(null);
    exceeded(null);
    assertEquals(1, count("/silence"));
    assertEquals("Success", new ResetWorker(context, new WorkerParameters()).doWork().toString());
    exceeded(null);
    assertEquals(2, count("/silence"));
    assertEquals(1, count("/activate"));
  }
}
