// Replacement for the AnyVersion update-check library (not served): told of the version found.
package com.github.yoojia.anyversion;

public interface Callback {
    void onVersion(Version version);
}
