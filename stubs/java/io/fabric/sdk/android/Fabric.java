// Stand-in for Fabric, the crash kit host, which no registry serves: it starts no kit.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    /**
     * Context and kits are ignored and each call returns a new object, whereas the real Fabric
     * initializes the given kits.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
