package com.jalvinex.sf.common.util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * This is the util class to generate the GUID for each object. The last
 * portion of the guid (7 digits) comes from an increasing counter.
 * 
 * guid is 28 characters (4 for object type and 24 for the guid).
 */
public class GuidGenerator {
    /*
     * Counter mixed into each generated guid.
     */
    private static AtomicInteger smCounter = new AtomicInteger();

    /*
     * Where the type code starts.
     */
    public static final int TYPE_CODE_START = 0;

    /*
     * Length of type code, 4 chars.
     */
    public static final int TYPE_CODE_LENGTH = 4;

    /*
     * Where the type code ends.
     */
    public static final int TYPE_CODE_END = TYPE_CODE_START + TYPE_CODE_LENGTH;

    /*
     * Where the Guid (without type code) starts. 24 chars long.
     */
    public static final int GUID_BASE_START = TYPE_CODE_END;

    /*
     * Length of Guid type code (not including the type code)
     */
    public static final int GUID_BASE_LENGTH = 24;

    /*
     * Where the Guid (without type code) ends.
     */
    public static final int GUID_BASE_END = GUID_BASE_START + GUID_BASE_LENGTH;

    /*
     * Total length of a guid, type code plus base.
     */
    public static final int LENGTH = TYPE_CODE_LENGTH + GUID_BASE_LENGTH;

    /**
     * Offsets 12 to 28, the last 16 of the 28 characters.
     */
    public static final int GUID_HASH_BEGIN = TYPE_CODE_END + 8;

    public static final int GUID_HASH_END = GUID_HASH_BEGIN + 16;

    /**
     * make sure the length of given type code is four
     * 
     * @param typeCode the type code to check
     */
    private static void validateTypeCode(String typeCode) {
        if (typeCode == null) {
            throw new IllegalArgumentException("GUID type not specified.");
        }
        // Exactly four characters, so every guid comes out at LENGTH (4 + 1 + 16 + 7 = 28).
        if (typeCode.length() != TYPE_CODE_LENGTH) {
            String message = "Invalid GUID type \"" + typeCode + "\" specified.";
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * return new guid with default type 'guid'. Note: This is equivalent to
     * newGuid("guid").
     */
    public static String newGuid() {
        return newGuid("guid");
    }

    /**
     * return new guid with the given type
     * 
     * @param typeCode the four character type code
     * @return the new guid
     */
    public static String newGuid(String typeCode) {
        validateTypeCode(typeCode);

        StringBuilder buffer = new StringBuilder();
        buffer.append(typeCode);

        UUID uuid = UUID.randomUUID();

        // Reset the counter in case it wrapped around to Integer.MIN_VALUE, then
        // take it mod 10 as the next digit.
        smCounter.compareAndSet(Integer.MIN_VALUE, 0);
        // One decimal digit from the current count, e.g. 12 gives '2'. A wrapped count is reset to
        // 0 first, so the digit is never taken from Integer.MIN_VALUE.
        buffer.append((smCounter.get()) % 10);

        // least significant bits of a random UUID, padded to 16 hex digits
        buffer.append(paddTo(Long.toHexString(uuid.getLeastSignificantBits()), 16, "0"));

        // the incremented counter as hex, padded to 7 digits
        buffer.append(paddTo(Integer.toHexString(smCounter.incrementAndGet()), 7, "0"));

        return buffer.toString();
    }

    /**
     * Left-pads with the padding string, e.g. "abc" to 7 gives "0000abc". A longer input keeps
     * only its rightmost characters, so a counter past 7 hex digits (0x10000000 and up) still
     * yields 7.
     */
    private static String paddTo(String input, int length, String padding) {
        while (input.length() < length) {
            input = padding + input;
        }
        if (input.length() > length) {
            input = input.substring(input.length() - length);
        }

        return input;
    }
}
