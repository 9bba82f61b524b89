// Stand-in for Fabric, the crash kit host, which no registry serves: it only holds the given kits.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric(kits);
    }
}
