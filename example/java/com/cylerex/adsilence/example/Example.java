package com.cylerex.adsilence.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.work.WorkerParameters;

import com.cylerex.adsilence.AdSilenceCalculatorKt;
import com.cylerex.adsilence.AdSlotTraffic;
import com.cylerex.adsilence.ResetWorker;
import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.network.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

/**
 * The library's example: a host app's part, under Robolectric (the Android host stand-in here),
 * against the stubs/ server. Run it with example/run (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() throws Exception {
    Application context = RuntimeEnvironment.getApplication();
    // Set before any lookup, since both calculators build their request URLs from this address.
    HttpClient.setBaseUrl(System.getProperty("server"));
    // The device as the user asks: its id, its SIM country and its network.
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("device"));
    shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(System.getProperty("country"));
    // Boolean.getBoolean is true only when the property equals "true", ignoring case, so without
    // -Donline=true the device is made offline.
    if (!Boolean.getBoolean("online")) {
      shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    AdSlotTraffic traffic = new AdSlotTraffic.Builder(context).build();
    // Both calls may wait on the server, so a host makes them off the main thread.
    Executors.newSingleThreadExecutor().submit(() -> {
      System.out.println("silence period over: " + AdSilenceCalculatorKt.calExceedTimeLimit(context));
      // Walks the four scenes in order, which relies on the scene constants being the consecutive
      // values 0 to 3.
      for (int scene = AdSlotTraffic.SCENE_SPLASH; scene <= AdSlotTraffic.SCENE_HOME_BOTTOM; scene++) {
        DisplayMaterial material = traffic.getDisplayMaterialForAdSlot(scene);
        System.out.println(AdSlotTraffic.getSceneName(scene) + ": " + (material == null ? "null"
          : material.type + " | " + context.getString(material.title) + " | "
          + (material.link.isEmpty() ? material.url : material.link)));
      }
      // Returning null makes the lambda a Callable, so get() rethrows any failure inside it
      // wrapped in ExecutionException.
      return null;
    }).get();
    // As WorkManager would run it.
    System.out.println("ResetWorker: " + new ResetWorker(context, new WorkerParameters()).doWork());
  }
}
