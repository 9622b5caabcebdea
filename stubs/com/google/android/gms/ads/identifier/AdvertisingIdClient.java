// Stand-in for Play services' advertising id (an ad service): one random id for the process.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
  private static final Info INFO = new Info(UUID.randomUUID().toString(), false);

  /**
   * Never throws, unlike Play services, whose version throws when called on the main thread.
   */
  public static Info getAdvertisingIdInfo(Context context)
      throws IOException, GooglePlayServicesNotAvailableException {
    return INFO;
  }

  public static final class Info {
    private final String id;
    private final boolean limitAdTracking;

    public Info(String id, boolean limitAdTracking) {
      this.id = id;
      this.limitAdTracking = limitAdTracking;
    }

    public String getId() {
      return id;
    }

    public boolean isLimitAdTrackingEnabled() {
      return limitAdTracking;
    }
  }
}
