/*
 * Reads DER bytes one tag-length-value object at a time, keeping a cursor into the array. Each
 * read returns an Asn1Object, whose content can be read again with a fresh DerParser for nested
 * structures. Every bounds or length problem surfaces as IOException.
 */
package com.game.alarm.pay;

import java.io.IOException;

/**
 * 读取 DER 编码（ASN.1）的数据，每次读出一个 TLV 对象。Rsa 用它解析 PKCS#1 私钥。
 */
public class DerParser {
    private final byte[] data;
    private int pos;

    public DerParser(byte[] data) {
        this.data = data;
    }

    /**
     * 读出下一个对象
     *
     * @throws IOException 数据已读完或长度不合法
     */
    public Asn1Object read() throws IOException {
        int tag = readByte();
        int length = readLength();
        // Checking against the bytes that remain keeps a bad length from reading past the array.
        if (length > data.length - pos) {
            throw new IOException("Invalid DER: length " + length + " exceeds data");
        }
        byte[] value = new byte[length];
        System.arraycopy(data, pos, value, 0, length);
        pos += length;
        return new Asn1Object(tag, value);
    }

    private int readByte() throws IOException {
        if (pos >= data.length) {
            throw new IOException("Invalid DER: unexpected end of data");
        }
        return data[pos++] & 0xFF;
    }

    /**
     * 短格式：一个字节 0-127；长格式：0x80 | n，后面 n 个字节是长度
     */
    private int readLength() throws IOException {
        int first = readByte();
        if ((first & 0x80) == 0) {
            return first;
        }
        // Example: bytes 0x82 0x01 0x00 give count 2 and length 256; 0x80 (the indefinite form)
        // and counts above 4 are rejected.
        int count = first & 0x7F;
        if (count == 0 || count > 4) {
            throw new IOException("Invalid DER: length of " + count + " bytes");
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | readByte();
        }
        // Four length bytes with the top bit set overflow int (for example 0x84 0x80 0x00 0x00
        // 0x00) and come out negative.
        if (length < 0) {
            throw new IOException("Invalid DER: negative length");
        }
        return length;
    }
}
