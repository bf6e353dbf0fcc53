/*
 * Declares the write operations for use limits on selections, merchants and doctors, as add and
 * remove pairs for each kind plus a reset of selection limits; the boolean methods report the
 * outcome, while the implementation shown always returns an empty string from the Object ones.
 */
package com.calvatro.back.selection.business.write.manage.selection;

import com.calvatro.basics.mkt.model.vo.MktSelectionAddVO;
import com.calvatro.basics.selection.model.vo.DoctorAddVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.selection.model.vo.SelectionLimitUpdateVO;

public interface SelectionWriteManage {

    /**
     * 更新
     */
    Object initSelectionLimitWithTx(SelectionLimitUpdateVO selectionLimitUpdateVO);

    /**
     * 保存商家使用限制
     */
    boolean addMerchantList(MerchantAddVO merchantAddVO);

    /**
     * 删除商家限制
     */
    boolean delMerchantLimit(MerchantAddVO merchantAddVO);

    /**
     * Saves limits for the selection items carried in the VO.
     */
    Object addSelectionLimit(MktSelectionAddVO mktSelectionAddVO);

    /**
     * 删除精选商品限制
     */
    Object delSelectionLimit(MktSelectionAddVO mktSelectionAddVO);

    /**
     * 按医生ID保存使用限制
     */
    boolean addDoctorList(com.calvatro.basics.selection.model.vo.DoctorAddVO doctorAddVO);

    /**
     * 删除医生
     */
    boolean delDoctorLimit(DoctorAddVO doctorAddVO);

}
