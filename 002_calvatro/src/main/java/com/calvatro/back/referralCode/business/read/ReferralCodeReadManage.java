/*
 * Declares the read-only queries of the referral code module: activity lists and details, the
 * codes issued under an activity, usage and rebate records, the themes a user may bind, and
 * lookups of a user's own codes. Paged queries take a PagerRequestVO that wraps a criteria object.
 * They answer either a PageResult or a PagerResponseVO, so callers must handle two page shapes.
 * The interface holds no state and imposes no call order.
 */
package com.calvatro.back.referralCode.business.read;

import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.refferralcode.model.dto.input.MyReferralCodeInputDTO;
import com.calvatro.basics.refferralcode.model.dto.input.ReferralCodeOrderInputDTO;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeDetailOutputDTO;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeUserOutputDTO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeInputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRebateListInputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRebateRecordListOutputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRecordRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRecordVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserVO;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;

import java.util.List;

public interface ReferralCodeReadManage {

    /**
     * 查询推荐码活动列表
     * @param request
     * @return
     */
    PageResult<ReferralCodeActivityVO> queryReferralCodeActivityList(PagerRequestVO<ReferralCodeActivityRequestVO> request);

    /**
     * 查询推荐码活动详情
     * @param requestVo
     * @return
     */
    ReferralCodeActivityVO referralCodeActivityDetail(ReferralCodeActivityRequestVO requestVo);

    /**
     * 推荐码活动-推荐码发放列表
     * @param request
     * @return
     */
    PageResult<ReferralCodeUserVO> queryReferralCodeList(PagerRequestVO<ReferralCodeUserRequestVO> request);
    /**
     * 获取指定推荐码有效期內的使用记录
     * @param request
     * @return
     */
    PagerResponseVO<ReferralCodeRecordVO> queryReferralCodeUseRecord(PagerRequestVO<ReferralCodeRecordRequestVO> request);

    /**
     * 用户绑定推荐码，查询有效的推荐主题列表
     * @param userId
     * @return
     */
    List<ReferralCodeThemePO> queryEffectiveReferralCodeThemeList(Long userId);

    /**
     * 推荐红包返佣-推荐红包返佣列表
     * @param request
     * @return
     */
    PagerResponseVO<ReferralCodeRebateRecordListOutputVO> queryRebateRecordList(PagerRequestVO<ReferralCodeRebateListInputVO> request);

    /**
     * Unlike the paged queries, the criteria arrive in an InputDTO envelope and the result is an
     * unpaged List, so the caller gets no page number or total count.
     */
    List<ReferralCodeDetailOutputDTO> getMyUsableReferralCodeList1(InputDTO<MyReferralCodeInputDTO> inputDTO);

    /**
     * Takes the same ReferralCodeInputVO as getRefCodeByShareCode1 but returns a PageResult, the
     * page shape also used by queryReferralCodeList rather than PagerResponseVO.
     */
    PageResult<ReferralCodeDetailOutputDTO> getMyReferralCodeList1(ReferralCodeInputVO referralCodeQuery);

    /**
     * Shares its query type with getMyReferralCodeList1 but answers a single
     * ReferralCodeDetailOutputDTO instead of a page.
     */
    ReferralCodeDetailOutputDTO getRefCodeByShareCode1(ReferralCodeInputVO referralCodeQuery);

    /**
     * Takes the same ReferralCodeOrderInputDTO that the write side's use and return methods take.
     * Here it comes in an InputDTO rather than a CommonInputDTO, and the method answers one
     * ReferralCodeUserOutputDTO.
     */
    ReferralCodeUserOutputDTO getReferralCodeRebateInfo1(InputDTO<ReferralCodeOrderInputDTO> inputDTO);
}
