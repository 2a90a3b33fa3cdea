package com.github.prirotia.proguard;

/**
 * Marker for classes that ProGuard keeps under their own names (serialised beans, reflection).
 */
public interface ProguardFree {
}
