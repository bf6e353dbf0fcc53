package com.calvatro.back.groupon.business.utils;

import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/** Virtual members that fill a group-buy instance when it is completed by force. */
public final class AutoGenerateUserUtils {
    private static final String[] NAMES = {"小明", "小红", "小刚", "小丽", "小华", "小芳", "小强", "小燕"};

    private AutoGenerateUserUtils() {
    }

    /**
     * The given number of virtual members, each with its own negative customer id (no real user has one)
     * and a masked nick name; an empty list for zero or less. The caller sets instance, theme and status.
     */
    public static List<PatchGrouponDetailPO> generateAttendMembers(int num) {
        List<PatchGrouponDetailPO> result = new ArrayList<>();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < num; i++) {
            PatchGrouponDetailPO po = new PatchGrouponDetailPO();
            // nextLong(1, Integer.MAX_VALUE) gives 1 to 2^31-2, so ids run from -2 to -(2^31-1)
            // and never reach zero or a positive id. For example, 5 gives -6.
            po.setCustomerId(-1L - random.nextLong(1L, Integer.MAX_VALUE));
            // A random pick from the fixed list plus "**", so several members can carry the same
            // nick name.
            po.setReceiveMember(NAMES[random.nextInt(NAMES.length)] + "**");
            po.setBuyNum(1);
            result.add(po);
        }
        return result;
    }
}
