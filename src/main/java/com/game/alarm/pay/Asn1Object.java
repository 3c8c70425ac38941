/*
 * Holds one tag byte and its content bytes as read by DerParser, and turns them into either a
 * nested DerParser or a BigInteger.
 */
package com.game.alarm.pay;

import java.io.IOException;
import java.math.BigInteger;

/**
 * DerParser 读出的一个 ASN.1 对象：标签与内容
 */
public class Asn1Object {
    /**
     * 标签字节中表示“结构类型”(constructed)的位
     */
    private static final int CONSTRUCTED = 0x20;
    private static final int INTEGER = 0x02;

    private final int tag;
    private final byte[] value;

    public Asn1Object(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    /**
     * 标签号（低 5 位），如 0x10 为 SEQUENCE，0x02 为 INTEGER
     */
    public int getTagNumber() {
        // Masking drops the class and constructed bits: tag 0x30 gives 0x10.
        return tag & 0x1F;
    }

    /**
     * 解析结构类型对象（如 SEQUENCE）的内容
     */
    public DerParser parseChildren() throws IOException {
        // Only tags with the constructed bit set hold nested objects that a new DerParser can
        // read.
        if ((tag & CONSTRUCTED) == 0) {
            throw new IOException("Invalid DER: not a constructed object");
        }
        return new DerParser(value);
    }

    public BigInteger getInteger() throws IOException {
        if (getTagNumber() != INTEGER) {
            throw new IOException("Invalid DER: not an integer");
        }
        // The content bytes are read as a big-endian two's-complement number, the form DER uses
        // for integers; a zero-length value makes BigInteger throw NumberFormatException.
        return new BigInteger(value);
    }
}
