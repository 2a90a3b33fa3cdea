/*
 * Two tables indexed by MediaKind ordinal and sized to the enum's constant count. The first maps
 * VIDEO to 1 and AUDIO to 2, and the second maps them the other way round. Every other constant
 * maps to 0, the default int value.
 */
package com.zenvivo.xcs.client.http.retrofit;

public final class MediaKindSwitchMap {
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaKind = new int[MediaKind.values().length];
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaKind$;

    static {
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaKind[MediaKind.VIDEO.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaKind[MediaKind.AUDIO.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaKind$ = new int[MediaKind.values().length];
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaKind$[MediaKind.AUDIO.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$http$retrofit$MediaKind$[MediaKind.VIDEO.ordinal()] = 2;
    }
}
