/*
 * Declares writes for user-to-referral-code assignments: a batch insert of ReferralCodeUserAddVO
 * items in one InputDTO, and a check of which listed users may receive a theme's code.
 */
package com.calvatro.back.referralCode.business.write;

import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserAddVO;
import com.calvatro.soa.InputDTO;

import java.util.List;

public interface ReferralCodeUserWriteManage {

    /**
     * 批量插入用户-推荐码
     * @param inputDTO
     */
    void batchInsertReferralCodeUserWithTx(InputDTO<List<ReferralCodeUserAddVO>> inputDTO);

    /**
     * 该填写的用户是否可以填写这张推荐码
     * @param userIds
     * @param referralCodeThemeId
     * @return
     */
    List<ReferralCodeUserPO> validateUserCanSendReferralCode(List<Long> userIds, Long referralCodeThemeId);

}
