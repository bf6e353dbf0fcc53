/*
 * Declares saving, copying, deleting and querying of share info records linked to a theme id, with
 * refType telling which kind of record is referenced.
 */
package com.calvatro.back.mkt.common.business.write.manage;

import com.calvatro.basics.common.model.vo.ShareVO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPO;

import java.util.List;

public interface MktShareInfoWriteManage {

    Boolean saveShareWithTx(ShareVO shareVO);

    /**
     * Copies share records from oldId to newId for the given refType.
     */
    void copyShareWithTx(Long oldId, Long newId, Integer refType);

    void deleteShareWithTx(Long refThemeId, Integer refType);

    List<MktShareInfoPO> selectMktShareInfoByThemeId(Long themeId, Integer refType);

    /**
     * 新增分享
     */
    Object insertMktShareInfoWithTx(MktShareInfoPO mktShareInfoPo);
}
