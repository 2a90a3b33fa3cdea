/*
 * Lookup tables that turn a MediaType ordinal into a small case number for switch statements, with
 * AUDIO mapping to 1 and VIDEO to 2.
 */
package com.zenvivo.xcs.client;

import com.zenvivo.xcs.client.http.retrofit.MediaType;

/**
 * Ordinal lookup tables for switches over MediaType.
 */
@kotlin.e
public final class HttpMediaTypeSwitchMap {
    /**
     * Each array is sized from values(), so every ordinal is a valid index; other constants stay
     * 0, and the second table holds the same values.
     */
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaType = new int[MediaType.values().length];
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaType$;

    static {
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaType[MediaType.AUDIO.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaType[MediaType.VIDEO.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaType$ = new int[MediaType.values().length];
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaType$[MediaType.AUDIO.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaType$[MediaType.VIDEO.ordinal()] = 2;
    }
}
