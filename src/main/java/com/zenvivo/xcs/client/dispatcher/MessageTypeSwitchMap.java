/*
 * Holds two lookup tables that turn DispatchType constants into small case numbers, indexed by
 * each constant's ordinal: MESSAGE gives 1, DOWNLOAD gives 2 and UPLOAD gives 3.
 */
package com.zenvivo.xcs.client.dispatcher;

public final class MessageTypeSwitchMap {
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType = new int[DispatchType.values().length];
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType$;

    static {
        $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType[DispatchType.MESSAGE.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType[DispatchType.DOWNLOAD.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType[DispatchType.UPLOAD.ordinal()] = 3;
        // The second table is allocated only here and filled with the same three numbers as the
        // first; any constant not listed reads as 0 in both.
        $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType$ = new int[DispatchType.values().length];
        $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType$[DispatchType.MESSAGE.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType$[DispatchType.DOWNLOAD.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$dispatcher$DispatchType$[DispatchType.UPLOAD.ordinal()] = 3;
    }
}
