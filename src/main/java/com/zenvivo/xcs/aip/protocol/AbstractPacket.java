/*
 * Base of every wire packet: version defaults to 1, and each subclass supplies its command byte.
 */
package com.zenvivo.xcs.aip.protocol;

import com.github.prirotia.proguard.ProguardFree;

import lombok.Data;

@Data
public abstract class AbstractPacket implements ProguardFree {
    private Byte version = 1;
    public abstract Byte getCommand();

}
