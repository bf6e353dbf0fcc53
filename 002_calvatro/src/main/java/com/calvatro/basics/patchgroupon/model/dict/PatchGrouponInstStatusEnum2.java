/*
 * Static lookup from status code to text; the private constructor stops instantiation.
 */
package com.calvatro.basics.patchgroupon.model.dict;

/** Text of the status of a group-buy instance. */
public final class PatchGrouponInstStatusEnum2 {
    private PatchGrouponInstStatusEnum2() {
    }

    public static String getStatusByCode(Integer code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 0: return "待开团";
            // Codes 1 and 2 fall through to the same text.
            case 1:
            case 2: return "拼团中";
            case 3: return "已成团";
            case 6: return "已取消";
            // Unlisted codes such as 4 or 5 give null, as does null input.
            default: return null;
        }
    }
}
