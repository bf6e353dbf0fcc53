package com.calvatro.back.supplierenroll.read;

import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendCombineVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordCombineVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordVO;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductRequestVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.List;

/**
 * 读管理方法，提供给后台使用
 */
public  interface  SupplierEnrollReadManage {

    /**
     * 招商活动报名活动查询
     * @return
     */
    List<ActivityApplyVO> queryApplyActivityList();

    /**
     * 招商活动详情
     * @return
     */
    ActivityApplyVO queryApplyActivityDetail(Long activityId);

    /**
     *  招商活动报名详情
     * @param activityId
     * @param merchantId
     * @return
     */
    ActivityAttendCombineVO queryActiveAttendDetail(Long activityId, Long merchantId);

    /**
     * 报名人信息查询
     * @param recordId
     * @param merchantId
     * @return
     */
    ActivityAttendRecordCombineVO queryActiveAttendRecord(Long activityId, Long recordId, Long merchantId);

    /**
     * 商品参加报名活动
     * @param attendMpRequestVOPagerRequestVO
     * @return
     */
    PagerResponseVO<ActivityAttendRecordMpVO> queryActivityAttendRecordMpVO(PagerRequestVO<ActivityAttendMpRequestVO> attendMpRequestVOPagerRequestVO);

    /**
     * 商品参加报名活动
     * @param requestVO
     * @return
     */
    List<ActivityAttendRecordMpVO> queryActivityAttendRecordMpForApplyVO(ActivityAttendMpRequestVO requestVO);

    /**
     * 当前活动的所有商户+商品
     * @param requestVOPagerRequestVO
     * @return
     */
    PagerResponseVO<MerchantProductVO> queryMerchantProductList(PagerRequestVO<MerchantProductRequestVO> requestVOPagerRequestVO);

    /**
     * 分页查询活动列表
     * @param requestVOPagerRequestVO
     * @return
     */
    PagerResponseVO<ActivityAttendRecordVO> querySupplierEnrollActivityList(PagerRequestVO<ActivityApplyRequestVO> requestVOPagerRequestVO);

    /**
     * 获取商品筛选的分类
     * @return
     */
    List<Long> getFilteredCategoryIdList();

    /**
     * 获取商品筛选的品牌
     * @return
     */
    List<Long> getFilteredBrandIdList();

    /**
     * 已选商户列表，调用mkt接口
     * @param requestVO
     * @return
     */
    Object querySelectedMerchantListNew(MktMerchantRequestVO requestVO);
}
