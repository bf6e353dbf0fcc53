package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Writes promotion activity data; all company-scoped queries and inserts take the company id from
 * the current input context.
 */
@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

    @Resource(name="promotionDAO")
    private PromotionDAO promotionDAO;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;
    
    @Resource
    private ActivityThemeRelateDAO activityThemeRelateDAO;

    /**
     * 封装支持前台获取promotionType的数值
     */
    private PromotionPO processPromotionType(PromotionPO pRecord,PromotionInputDTO promotionInputDTO){
        // A null record or a null promType returns the record unchanged; a combination with no
        // matching branch also leaves frontPromotionType as it was.
        if(pRecord != null && pRecord.getPromType() != null){
            if(pRecord.getPromType() == PromotionType.SINGLE.getType()){
                // 单品促销
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 1){
                        pRecord.setFrontPromotionType(1); // 一口价
                    } else if(pRecord.getContentType() == 2){
                        pRecord.setFrontPromotionType(7); // 打折
                    } else if(pRecord.getContentType() == 3){
                        pRecord.setFrontPromotionType(8);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.FULL_QUOTA.getType()){
                // 满额
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 2){//额度打折
                        pRecord.setFrontPromotionType(1001);
                    } else if(pRecord.getContentType() == 3){ // 额度减价
                        pRecord.setFrontPromotionType(1002);
                    }
                }
            }else if(Integer.valueOf(1027).equals(pRecord.getFrontPromotionType())){//全额加价购
                // Reached only when promType matched neither SINGLE nor FULL_QUOTA; a front type
                // of 1027 that the caller already set is kept as it is.
                pRecord.setFrontPromotionType(1027);
            }else if(pRecord.getPromType() == PromotionType.FULL_NUM.getType()){
                // 满件
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 2){//按件打折
                        pRecord.setFrontPromotionType(1003);
                    } else if(pRecord.getContentType() == 3){ // 按件减价
                        pRecord.setFrontPromotionType(1004);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.GIFT.getType()){
                // 赠品
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 4){//按款
                        // The GIFT, FREE_DELIVERY, COMBINATION and EXCHANGE_PURCHASE branches read
                        // the input DTO, so promotionInputDTO must be non-null whenever a record
                        // reaches them.
                        if(promotionInputDTO.getConditionType() != null){
                            if(promotionInputDTO.getConditionType() == 1){//累计金额
                                pRecord.setFrontPromotionType(1005);
                            } else if(promotionInputDTO.getConditionType() == 2){//累计件数
                                pRecord.setFrontPromotionType(1006);
                            }
                        }
                    } else if(pRecord.getContentType() == 5){//按件
                        pRecord.setFrontPromotionType(1007);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.PROXY_RECRUIT.getType()){
                // 代理招募
                if(pRecord.getContentType() != null && pRecord.getContentType() == 6){
                    if(pRecord.getContentType() == 4){//按款
                        if(promotionInputDTO.getConditionType() != null){
                            if(promotionInputDTO.getConditionType() == 1){//累计金额
                                pRecord.setFrontPromotionType(1008);
                            } else if(promotionInputDTO.getConditionType() == 2){//累计件数
                                pRecord.setFrontPromotionType(1009);
                            }
                        }
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.PROXY_UPGRADE.getType()){
                // 代理升级
                if(pRecord.getContentType() != null && pRecord.getContentType() == 6){
                    if(pRecord.getContentType() == 4){//按款
                        if(promotionInputDTO.getConditionType() != null){
                            if(promotionInputDTO.getConditionType() == 1){//累计金额
                                pRecord.setFrontPromotionType(1010);
                            } else if(promotionInputDTO.getConditionType() == 2){//累计件数
                                pRecord.setFrontPromotionType(1011);
                            }
                        }
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.SECKILL.getType()){
                // 秒杀
                pRecord.setFrontPromotionType(1012);
            }else if(Integer.valueOf(1028).equals(pRecord.getFrontPromotionType())){//多人拼购
                // Like 1029 and 1030 below, this keeps a front type the caller already set, and
                // only when promType matched none of the branches above, SECKILL included.
                pRecord.setFrontPromotionType(1028);
            }
            else if(Integer.valueOf(1029).equals(pRecord.getFrontPromotionType())){//多人拼购
                pRecord.setFrontPromotionType(1029);
            }
            else if(Integer.valueOf(1030).equals(pRecord.getFrontPromotionType())){//付定金多人拼购
                pRecord.setFrontPromotionType(1030);
            }
            else if(pRecord.getPromType() == PromotionType.FLASH_PURCHASE.getType()){
                // 一元购
                pRecord.setFrontPromotionType(1013);
            }else if(pRecord.getPromType() == PromotionType.FREE_DELIVERY.getType()){
                // 包邮
                if(promotionInputDTO.getConditionType() != null){
                    if(promotionInputDTO.getConditionType() == 1){//累计金额
                        pRecord.setFrontPromotionType(1014);
                    } else if(promotionInputDTO.getConditionType() == 2){//累计件数
                        pRecord.setFrontPromotionType(1015);
                    }
                }
            }else if(pRecord.getPromType() == PromotionType.COMBINATION.getType()){
                // 组合
                if(promotionInputDTO.getConditionType() != null){
                    // The guard above tests conditionType, but these comparisons read contentType
                    // from the input DTO, not from the record.
                    if(promotionInputDTO.getContentType() == 12){//组合优惠
                        pRecord.setFrontPromotionType(1016);
                    } else if(promotionInputDTO.getContentType() == 13){//组合价
                        pRecord.setFrontPromotionType(1017);
                    }
                }
            }
            else if(pRecord.getPromType() == PromotionType.EXCHANGE_PURCHASE.getType()){
                // 换购
                if(promotionInputDTO.getConditionType() != null){
                    if(promotionInputDTO.getConditionType() == 1){//两件
                        pRecord.setFrontPromotionType(1018);
                    } else if(promotionInputDTO.getConditionType() == 2){//三件
                        pRecord.setFrontPromotionType(1019);
                    }
                }
            }
            else if(pRecord.getPromType() == PromotionType.PAY_DISCOUNT.getType()){
                // 支付优惠
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 15){ // 支付金额立减
                        pRecord.setFrontPromotionType(1020);
                    } else if(pRecord.getContentType() == 16){
                        pRecord.setFrontPromotionType(1021);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.PRE_SALE.getType()){
                // 预售/定金预售
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 17){
                        pRecord.setFrontPromotionType(1022);
                    }else if(pRecord.getContentType() == 19){ //处理定金预售金额立减
                        pRecord.setFrontPromotionType(1024);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.PANIC_BUY.getType()){
                // 抢购
                pRecord.setFrontPromotionType(1023);
            } else if(pRecord.getPromType() == PromotionType.PACKAGE_BUY.getType()){
                // 打包
                pRecord.setFrontPromotionType(1025);
            } else if(pRecord.getPromType() == PromotionType.TRIAL.getType()){
                // 免费试用
                if(pRecord.getContentType() != null && pRecord.getContentType() == 21){
                    pRecord.setFrontPromotionType(1026);
                }
            } else if(pRecord.getPromType() == PromotionType.CROWDFUNDING.getType()){
                // 众筹
                pRecord.setFrontPromotionType(1031);
            } else if(pRecord.getPromType() == PromotionType.X_OFFER_BUY.getType()){
                // contentType 2 maps to 1034 here but to 7 under SINGLE and 1001 under FULL_QUOTA;
                // the same content type means different front types per promType.
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 25){//N元N件
                        pRecord.setFrontPromotionType(1033);
                    }else if(pRecord.getContentType() == 24){//加价购
                        pRecord.setFrontPromotionType(1032);
                    } else if (pRecord.getContentType()==2){//X件Y折
                        pRecord.setFrontPromotionType(1034);
                    }
                }
            }
        }
        return pRecord;
    }

    /**
     * 支付优惠不能出现冲突
     */
    private void checkPaymentPromotionConflict(PromotionInputDTO promotionInputDTO,Long companyId){
        PromotionPOExample example = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromTypeEqualTo(promotionInputDTO.getPromType());
        criteria.andPayTypeEqualTo(promotionInputDTO.getPayType());
        List<Integer> statusList = Lists.newArrayList();
        statusList.add(0);
        statusList.add(1);
        statusList.add(2);
        statusList.add(3);
        statusList.add(4);
        criteria.andStatusIn(statusList);
        criteria.andCompanyIdEqualTo(companyId);
        // Two periods overlap when each starts no later than the other ends, so a saved promotion
        // running 1st to 10th conflicts with a new one running 10th to 20th, because both bounds
        // are inclusive.
        criteria.andStartTimeLessThanOrEqualTo(promotionInputDTO.getEndTime());
        criteria.andEndTimeGreaterThanOrEqualTo(promotionInputDTO.getStartTime());
        // Promotions that have already ended are ignored even when their period overlaps the new
        // one.
        criteria.andEndTimeGreaterThanOrEqualTo(new Date());
        if(promotionInputDTO.getPromotionId() != null){
            // When editing, the promotion being saved is excluded so it cannot conflict with
            // itself.
            criteria.andIdNotEqualTo(promotionInputDTO.getPromotionId());
        }
        List<PromotionPO> queryPromotionList = null;

        queryPromotionList = promotionDAO.selectByExample(example);

        // Any match at all rejects the save; only the first match's payType is logged.
        if(CollectionUtils.isNotEmpty(queryPromotionList)){
            LogUtils.getLogger(getClass()).error("支付优惠设置冲突，payType=" + queryPromotionList.get(0).getPayType());
            throw OdyExceptionFactory.businessException("050374");
        }

    }

    /**
     * Returns false only when the themeShowFlag page setting is off; otherwise returns true after
     * the deletes and inserts.
     */
    private Boolean batchsetActivityThemeRelateWithTx(CommonInputDTO<ActivityThemeInputDTO> inputVO){
		
		/*
		 * 1、获取页面配置信息，themeShowFlag：1--打开；
		 * 2、开关不打开时，则什么都不需要操作，直接返回false
		 * 3、如果选择的活动只有一个，删除该活动已有的主题关联关系
		 * 4、否则查询当前已保存的关联关系
		 * 5、构造新增的活动主题关联关系，已存在的关联关系不再重复新增
		 * 6、批量新增活动主题关联关系
		 */
		// 1
		String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
		// Any value other than "1", including the empty default, leaves links untouched and
		// returns false.
		if(!"1".equals(themeShow)){
			return false;
		}
		Map<Long,List<String>> themeIdAndActivityIdMap = Maps.newHashMap();			// 某一个Theme下相关联的活动Id的Map 
		List<PromotionViewDTO> promotionViewList = inputVO.getData().getPromotionList();
		List<Long> themeIdList = inputVO.getData().getThemeIdList();
		List<Long> activityIdList = Collections3.extractToList(promotionViewList, "activityId");
		// 3
		if(activityIdList.size() == 1){
			Long activityId = activityIdList.get(0);
			Map<String,Object> deleteParams = new HashMap<String,Object>();	// 删除参数
			deleteParams.put("activityId", activityId);
			deleteParams.put("companyId", InputDTOBuilder.getCompanyId());
			deleteParams.put("activityType", promotionViewList.get(0).getActivityType());
			activityThemeRelateDAO.deleteActivityThemeRelate(deleteParams);
		} else {
			// The map argument is null here, so every theme × activity pair is built and used only
			// as the lookup key for pairs already stored.
			List<ActivityThemeRelatePO> themeRelatePOList = buildActivityRelateInfo(themeIdList, promotionViewList,null);
			Map<String,Object> havaRelateParams = new HashMap<String,Object>();		// 查询已存在的关联参数
			havaRelateParams.put("companyId", InputDTOBuilder.getCompanyId());
			havaRelateParams.put("activityList", themeRelatePOList);		// 入参中的某几个themeId对应的ActivityId信息
			List<ActivityThemeRelatePO> havaRelateList = activityThemeRelateDAO.queryActivityThemeRelateThemeList(havaRelateParams);
			if (Collections3.isNotEmpty(havaRelateList)) {
				for (ActivityThemeRelatePO relatePO : havaRelateList) {
					if (themeIdAndActivityIdMap.containsKey(relatePO.getThemeId())) {
						// Stored pairs are keyed as activityId + "_" + activityType, for example
						// "12_3", so the same id under another activity type still counts as a new
						// pair.
						themeIdAndActivityIdMap.get(relatePO.getThemeId()).add(relatePO.getActivityId() + "_" + relatePO.getActivityType());
					} else {
						List<String> activityIds = Lists.newArrayList();
						activityIds.add(relatePO.getActivityId() + "_" + relatePO.getActivityType());
						themeIdAndActivityIdMap.put(relatePO.getThemeId(),activityIds);
					}
				}
			}
		}
		// On the multi-activity path this second build skips pairs already stored, so existing
		// links are neither duplicated nor removed.
		List<ActivityThemeRelatePO> themeRelateList = buildActivityRelateInfo(
				themeIdList, promotionViewList, themeIdAndActivityIdMap);
		// Nothing new to insert still counts as success, so the caller gets true.
		if (Collections3.isEmpty(themeRelateList)) {
			return true;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", InputDTOBuilder.getCompanyId());
		params.put("activityList", themeRelateList);
		activityThemeRelateDAO.batchInsert(themeRelateList);
		return true;
	}
    
    /**
     * Builds one link per theme × promotion pair, so 2 themes and 3 promotions give up to 6 rows;
     * an empty theme list gives an empty list.
     */
    private List<ActivityThemeRelatePO> buildActivityRelateInfo(List<Long> themeIdList,
			List<PromotionViewDTO> promotionList,
			Map<Long, List<String>> themeIdAndActivityIdMap) {
		List<ActivityThemeRelatePO> themeRelateList = Lists.newArrayList();
		if (Collections3.isEmpty(themeIdList)) {
			return themeRelateList;
		}
		// 遍历关联主题
		for (Long themeId : themeIdList) {
			// Null theme ids are skipped rather than stored.
			if(null == themeId){
				continue;
			}
			// 遍历关联活动
			for (PromotionViewDTO promotion : promotionList) {
				// A null promotion is skipped; a null map disables the already-stored check.
				if (null == promotion
						|| (null != themeIdAndActivityIdMap &&
								themeIdAndActivityIdMap.containsKey(themeId) &&
								themeIdAndActivityIdMap
										.get(themeId)
										.contains(
												promotion.getActivityId()
														+ "_"
														+ promotion
																.getActivityType()))) {
					continue;
				}
				ActivityThemeRelatePO relatePO = new ActivityThemeRelatePO();
				relatePO.setThemeId(themeId);
				relatePO.setActivityId(promotion.getActivityId());
				relatePO.setActivityType(promotion.getActivityType());
				// Every row built in one call gets its own new Date and the company id from
				// InputDTOBuilder.
				relatePO.setCreateTime(new Date());
				relatePO.setCompanyId(InputDTOBuilder.getCompanyId());
				themeRelateList.add(relatePO);
			}
		}
		return themeRelateList;
	}

}
