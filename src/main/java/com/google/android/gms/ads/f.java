/*
 * Wraps a package-assigned bqy; reset forwards to its zzqd, zzba returns that instance.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.bqy;
import com.google.android.gms.internal.ads.qj;

@qj
public final class f {
  bqy a;

  public final void reset() {
    a.zzqd();
  }

  public final bqy zzba() {
    return a;
  }
}
