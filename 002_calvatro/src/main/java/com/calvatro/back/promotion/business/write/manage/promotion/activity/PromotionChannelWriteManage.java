package com.calvatro.back.promotion.business.write.manage.promotion.activity;

import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.ReAddScopeVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;

import java.util.List;

/**
 * 促销活动渠道明细表 写操作层接口
 */
@SuppressWarnings("ALL")
public interface PromotionChannelWriteManage {

	/**
	 * 提交审核渠道公共服务抽出
	 * @param promotionActivityVO
	 * @return
	 */
	boolean submitVerifyActivityWithTx(PromotionActivityVO promotionActivityVO);

	/**
	 * 审核通过渠道公共服务抽出
	 * @param promotionActivityVO
	 * @return
	 */
	boolean verifyActivityPassWithTx(PromotionActivityVO promotionActivityVO);


	/**
	 * 为活动选品
	 * @param promotion                   活动PO
	 * @param selectionProductDto4FullGift  活动提供的选品输入VO
	 * @param promotionScopeRecordPoList 活动选品RecordPo
	 * @param promotionSingleRulePoList  活动itemPo
	 */
	 boolean saveSelectionProductWithTx(PromotionPO promotion,
											  List<SelectionProductRequestVO> selectionProductDto4FullGift,
											  List<PromotionScopeRecordPO> promotionScopeRecordPoList,
											  List<PromotionSingleRulePO> promotionSingleRulePoList, boolean needInsertGifts);

	/**
	 * 活动添加副品
	 * @param promotionId
	 * @param activityScheduleId
	 * @return
	 */
	 int appendPromotionMpWithTx(Long promotionId, Long activityScheduleId);

	/**
	 * 按促销活动类型重新添加活动范围
	 * @param reAddScopeVO
	 */
	void reAddPromotionScopeWithTx(ReAddScopeVO reAddScopeVO);

	/**
	 * 根据 promotionType 获取提交时的source
	 *
	 * @param frontPromTypeId 活动 promotionType
	 * @return source
	 * source 为2表示赠品、为3表示阶梯价
	 */
	Integer getSubmitSourceByPromotionType(Integer frontPromTypeId);
}
