/*
 * Carries the result of a message exchange: packet, device and user identifiers, an error code and
 * error text, the message body and an IP address. Callers fill it through setters and read it
 * through getters. getCommand reports PacketCommands.MESSAGE_RESPONSE no matter what the fields
 * hold. equals and hashCode cover all seven fields with null-safe checks but do not consult
 * AbstractPacket's own equals. canEqual lets a subclass refuse equality with this class.
 */
package com.zenvivo.xcs.aip.protocol.response;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;

public class MessageResponsePacket extends AbstractPacket {
    private String packetId;
    private String fromDevice;
    private String fromUserId;
    /**
     * A packet whose error fields are never set still holds "0" and an empty string rather than
     * null, and these values take part in equals and hashCode.
     */
    private String errorCode = "0";
    private String errorMessage = "";
    private String message;
    private String ip;

    public String getPacketId() {
        return packetId;
    }

    public String getFromDevice() {
        return fromDevice;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public Byte getCommand() {
        return PacketCommands.MESSAGE_RESPONSE;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFromDevice(String fromDevice) {
        this.fromDevice = fromDevice;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    @Override
    public String toString() {
        // Reads each value through its getter, so a subclass that overrides a getter changes what
        // is printed.
        return "MessageResponsePacket(packetId=" + this.getPacketId() + ", fromDevice=" + this.getFromDevice() + ", fromUserId=" + this.getFromUserId() + ", errorCode=" + this.getErrorCode() + ", errorMessage=" + this.getErrorMessage() + ", message=" + this.getMessage() + ", ip=" + this.getIp() + ")";
    }

    @Override
    protected boolean canEqual(Object other) {
        // Accepts any instance of this class or a subclass; equals calls it on the other object so
        // that the check works in both directions.
        return other instanceof MessageResponsePacket;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof MessageResponsePacket)) {
            return false;
        } else {
            MessageResponsePacket other = (MessageResponsePacket) o;
            // Called on other rather than this: if other is a subclass whose canEqual demands its
            // own type, equality fails even though the instanceof check passed.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Two null values or equal values break out of the block and skip the return
                // false; any other pairing falls through to it. The plain checks below apply the
                // same rule in inverted form.
                packetIdMatches:
                {
                    Object this$packetId = this.getPacketId();
                    Object other$packetId = other.getPacketId();
                    if (this$packetId == null) {
                        if (other$packetId == null) {
                            break packetIdMatches;
                        }
                    } else if (this$packetId.equals(other$packetId)) {
                        break packetIdMatches;
                    }

                    return false;
                }

                Object this$fromDevice = this.getFromDevice();
                Object other$fromDevice = other.getFromDevice();
                if (this$fromDevice == null) {
                    if (other$fromDevice != null) {
                        return false;
                    }
                } else if (!this$fromDevice.equals(other$fromDevice)) {
                    return false;
                }

                Object this$fromUserId = this.getFromUserId();
                Object other$fromUserId = other.getFromUserId();
                if (this$fromUserId == null) {
                    if (other$fromUserId != null) {
                        return false;
                    }
                } else if (!this$fromUserId.equals(other$fromUserId)) {
                    return false;
                }

                Object this$errorCode = this.getErrorCode();
                Object other$errorCode = other.getErrorCode();
                if (this$errorCode == null) {
                    if (other$errorCode != null) {
                        return false;
                    }
                } else if (!this$errorCode.equals(other$errorCode)) {
                    return false;
                }

                Object this$errorMessage = this.getErrorMessage();
                Object other$errorMessage = other.getErrorMessage();
                if (this$errorMessage == null) {
                    if (other$errorMessage != null) {
                        return false;
                    }
                } else if (!this$errorMessage.equals(other$errorMessage)) {
                    return false;
                }

                // Same labelled-block pattern as for packetId, applied to the message body.
                messageMatches:
                {
                    Object this$message = this.getMessage();
                    Object other$message = other.getMessage();
                    if (this$message == null) {
                        if (other$message == null) {
                            break messageMatches;
                        }
                    } else if (this$message.equals(other$message)) {
                        break messageMatches;
                    }

                    return false;
                }

                Object this$ip = this.getIp();
                Object other$ip = other.getIp();
                if (this$ip == null) {
                    if (other$ip != null) {
                        return false;
                    }
                } else if (!this$ip.equals(other$ip)) {
                    return false;
                }

                // Reached only when all seven fields match pairwise.
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Starts at 1; for each field in declaration order, multiplies by 59 and adds the field's
        // hash, or 43 for null. With packetId and fromDevice both null this gives 1*59+43=102,
        // then 102*59+43=6061. Int overflow simply wraps. Because the same fields feed equals,
        // equal packets get equal hashes.
        byte result = 1;
        Object $packetId = this.getPacketId();
        int result1 = result * 59 + ($packetId == null ? 43 : $packetId.hashCode());
        Object $fromDevice = this.getFromDevice();
        result1 = result1 * 59 + ($fromDevice == null ? 43 : $fromDevice.hashCode());
        Object $fromUserId = this.getFromUserId();
        result1 = result1 * 59 + ($fromUserId == null ? 43 : $fromUserId.hashCode());
        Object $errorCode = this.getErrorCode();
        result1 = result1 * 59 + ($errorCode == null ? 43 : $errorCode.hashCode());
        Object $errorMessage = this.getErrorMessage();
        result1 = result1 * 59 + ($errorMessage == null ? 43 : $errorMessage.hashCode());
        Object $message = this.getMessage();
        result1 = result1 * 59 + ($message == null ? 43 : $message.hashCode());
        Object $ip = this.getIp();
        result1 = result1 * 59 + ($ip == null ? 43 : $ip.hashCode());
        return result1;
    }
}
