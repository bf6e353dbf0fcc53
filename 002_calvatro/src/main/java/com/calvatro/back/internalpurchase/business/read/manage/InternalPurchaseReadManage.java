package com.calvatro.back.internalpurchase.business.read.manage;

import java.util.List;
import java.util.Map;

/** Read side of internal purchases for the back office. */
public interface InternalPurchaseReadManage {

    /** The sales channel codes of each of the given internal purchases, by purchase id. */
    Map<Long, List<String>> queryInternalPurchaseChannel(List<Long> internalPurchaseIds);
}
