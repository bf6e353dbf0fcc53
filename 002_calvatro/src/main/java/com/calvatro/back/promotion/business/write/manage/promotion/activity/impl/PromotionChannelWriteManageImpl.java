/*
 * Runs the write side of channel promotions: it loads a promotion for a company, checks that the
 * current user may write it, maps the promotion type to a numeric source and passes submit,
 * verify-pass, append and re-add work to handlers from PromotionWriteHandleFactory. Saving
 * selected products first inserts scope records, plus gift items for front type 1007 when asked.
 * It then runs mutex handling, replaces single rules for types 1 and 13, and upserts limit rules.
 * Type 9 runs these steps on a pool thread under a cache flag, and type 26 skips them. Company id
 * is read from SystemContext and user info from UserContainer.
 */
package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.business.write.manage.handle.PromotionWriteHandle;
import com.calvatro.back.promotion.business.write.manage.handle.PromotionWriteHandleFactory;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionChannelWriteManage;
import com.calvatro.back.promotion.model.exception.PromotionException;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.ReAddScopeVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import ody.soa.util.CommonConstant;

import org.springframework.stereotype.Service;

@Service("promotionChannelWriteManage")
public class PromotionChannelWriteManageImpl implements PromotionChannelWriteManage {
   @Resource(name = "promotionDAO")
   private PromotionDAO promotionDAO;

   @Resource(name = "promotionScopeRecordDAO")
   private PromotionScopeRecordDAO promotionScopeRecordDAO;

   @Resource(name = "promotionSingleRuleDAO")
   private PromotionSingleRuleDAO promotionSingleRuleDAO;

   @Resource(name = "promotionLimitRuleDAO")
   private PromotionLimitRuleDAO promotionLimitRuleDAO;

   /**
    * Used directly only on the synchronous save path. The asynchronous path looks the same bean up
    * again through SpringBeanFactory.
    */
   @Resource(name = "promotionMutexManage")
   private PromotionMutexManage promotionMutexManage;

   @Resource(name = "functionFilter")
   private FunctionFilter functionFilter;
   
   @Resource(name = "promotionGiftItemDAO")
   private PromotionGiftItemDAO promotionGiftItemDAO;

   /**
    * Loads the promotion for the context company and checks write permission. It then picks a
    * submit handler from the type: for example promType 13 gives source 4. Returns true on
    * success, and a failed lookup or permission check throws instead.
    */
   @Override
   @Plugable
   public boolean submitVerifyActivityWithTx(PromotionActivityVO activityVO) {
      //活动的ID
      Long promotionId = activityVO.getId();
      // The company id is taken from the context with no fallback, unlike
      // verifyActivityPassWithTx.
      Long companyId = SystemContext.getCompanyId();
      PromotionPO oldPromotion = this.getPromotionPo(promotionId, companyId);
      this.checkUserWriteRole(oldPromotion);

      Integer source = this.getSubmitSourceByPromotionType(oldPromotion.getPromType());
      PromotionWriteHandle handle = PromotionWriteHandleFactory.getSubmitVerifyHandle(source);
      handle.submitVerifyActivity(oldPromotion);
      return true;
   }

   @Override
   public boolean verifyActivityPassWithTx(PromotionActivityVO activityVO) {
      Long promotionId = activityVO.getId();//活动的ID
      // Falls back to CommonConstant.COMPANY_ID when the context carries no company, so a call
      // without a company context can still find the promotion.
      Long companyId = (null != SystemContext.getCompanyId()) ? SystemContext.getCompanyId() : CommonConstant.COMPANY_ID;
      PromotionPO oldPromotion = this.getPromotionPo(promotionId, companyId);

      // The remark from the request is copied onto the loaded PO before the handler runs, so the
      // handler receives it with the promotion.
      oldPromotion.setRemark(activityVO.getRemark());

      this.checkUserWriteRole(oldPromotion);
      // For a caller that is not logged in, isSoa is set to 0 on the PO that goes to the handler.
      if (!UserContainer.isLogin()) {//未登录访问
         oldPromotion.setIsSoa(0);
      }

      // The verify-pass mapping differs from the submit one. For example promType 1 gives 1 here
      // but 4 in getSubmitSourceByPromotionType.
      Integer source = this.getVerifyPassSourceByPromotionType(oldPromotion.getPromType());
      PromotionWriteHandle handle = PromotionWriteHandleFactory.getVerifyActivityPassHandle(source);
      handle.verifyActivityPass(oldPromotion);
      return true;
   }

   /**
    * Looks the promotion up by primary key only, without the company, availability or deletion
    * filters of getPromotionPo. Returns the handler's int result unchanged.
    */
   @Override
   public int appendPromotionMpWithTx(Long promotionId, Long activityScheduleId) {
      PromotionPO promotionPo = promotionDAO.selectByPrimaryKey(promotionId);
      if (null == promotionPo) {
         LogUtils.getLogger(this.getClass()).error("没找到该活动，追加失败, promotionId={}", promotionId);
         throw OdyExceptionFactory.businessException("050112", new Object[]{promotionId});
      }

      Integer source = this.getAppendPromotionMp(promotionPo.getPromType());
      PromotionWriteHandle handle = PromotionWriteHandleFactory.getAppendPromotionMpHandle(source);
      return handle.appendPromotionMp(promotionPo, activityScheduleId);
   }

   @Override
   public void reAddPromotionScopeWithTx(ReAddScopeVO vo) {
      // A request without a promotion type does nothing.
      if (null == vo.getPromType()) {
         return;
      }
      PromotionWriteHandle handle = PromotionWriteHandleFactory.getReAddMpHandle(vo.getPromType());
      handle.reAddMp(vo);
   }

   //按促销类型确定追加商品的来源
   public Integer getAppendPromotionMp(Integer promType) {
      if (Integer.valueOf(14).equals(promType)) {
         return 2;
      } else if (Integer.valueOf(4).equals(promType)) {
         return 3;
      } else {
         return 1;//普通的
      }
   }

   /**
    * Wraps the promotion in a single PromotionViewDTO and asks functionFilter which promotion ids
    * the user may write. Throws code 050320 when that list is empty or lacks this id, so only an
    * explicit grant passes.
    */
   private void checkUserWriteRole(PromotionPO promotion) {
      List<PromotionViewDTO> views = new ArrayList<>();
      PromotionViewDTO view = new PromotionViewDTO();
      view.setActivityId(promotion.getId());
      view.setCreateUserid(promotion.getCreateUserid());
      view.setActivityType(promotion.getActivityType());
      views.add(view);
      List<Long> hasWriteRole = functionFilter.getUserWriteRoleForPromotions(views, null, null);
      if (!Collections3.isEmpty(hasWriteRole)) {
         if (!hasWriteRole.contains(promotion.getId())) {
            throw OdyExceptionFactory.businessException("050320");
         }
      } else {
         throw OdyExceptionFactory.businessException("050320");
      }
   }

   @Override
   public Integer getSubmitSourceByPromotionType(Integer promType) {
      if (Integer.valueOf(14).equals(promType)) {
         return 2;
      } else if (Integer.valueOf(1).equals(promType)
            || Integer.valueOf(13).equals(promType)) {
         return 4;
      } else if (Integer.valueOf(4).equals(promType)
            || Integer.valueOf(11).equals(promType)) {
         return 3;
      } else if (Integer.valueOf(12).equals(promType)){
         return 12;
      } else if (Integer.valueOf(15).equals(promType)){
         return 5;
      } else {
         return 1;//其他类型归入普通的
      }
   }

   /**
    * The verify-pass mapping: 4 or 11 give 3, 12 gives 12, 14 gives 2, 15 gives 5, everything else
    * gives 1.
    */
   public Integer getVerifyPassSourceByPromotionType(Integer promType) {
      if (Integer.valueOf(4).equals(promType)
            || Integer.valueOf(11).equals(promType)) {
         return 3;
      } else if (promType.intValue() == 12) {
         return 12;
      } else if (Integer.valueOf(14).equals(promType)){
         return 2;
      } else if (Integer.valueOf(15).equals(promType)){
         return 5;
      } else {
         return 1;//普通活动
      }

   }


   /**
    * Matches only rows that are available, not deleted, and have this id and company, and returns
    * the first match. When nothing matches it throws code 050014 instead of returning null, so
    * callers can use the result directly.
    */
   private PromotionPO getPromotionPo(Long promotionId, Long companyId) {
      PromotionPOExample example = new PromotionPOExample();
      PromotionPOExample.Criteria criteria = example.createCriteria();
      criteria.andIsAvailableEqualTo(1);
      criteria.andIdEqualTo(promotionId);
      criteria.andCompanyIdEqualTo(companyId);
      criteria.andIsDeletedEqualTo(0);
      List<PromotionPO> list = null;
      // Built ahead of the query and used only as the wrapped cause when no row is found.
      PromotionException sqlException = new PromotionException("查询活动失败");
      list = promotionDAO.selectByExample(example);
      if (null == list || list.isEmpty()) {
         LogUtils.getLogger(this.getClass()).error("查不到促销活动,id={},companyId={}", promotionId, companyId);
         throw OdyExceptionFactory.businessException(sqlException, "050014");
      } else {
         return list.get(0);
      }
   }

   /**
    * Scope and gift rows are written in the calling thread for every promotion type. The rest of
    * the work depends on promType: 9 is asynchronous, 26 is skipped, and the others run
    * synchronously. Always returns true, even before the asynchronous work has finished.
    */
   @Override
   public boolean saveSelectionProductWithTx(PromotionPO promotion, List<SelectionProductRequestVO> selectionProductList,
         List<PromotionScopeRecordPO> promotionScopeRecordPOList, List<PromotionSingleRulePO> promotionSingleRulePOList,
         boolean needInsertGifts) {
      //插入范围记录,需要时同时插入赠品
      insertSocpeRecord(promotionScopeRecordPOList, needInsertGifts, promotion.getFrontPromotionType());
      // 异步处理包邮互斥
      if (promotion.getPromType().intValue() == 9) {
         // The task is submitted and not awaited, so any failure inside it never reaches the
         // caller.
         ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(() -> {
            // Polls every 2 seconds until setPromotionSubmitVerifyActivityCache returns true. That
            // flag, keyed by promotion id and company, keeps two such tasks for the same promotion
            // from running at once. The loop leaves only after it has taken the flag.
            while (true) {
               boolean result = PromotionCache.setPromotionSubmitVerifyActivityCache(promotion.getId(), promotion.getCompanyId());
               if (result) {
                  try {
                     // Sets the company id on the pool thread, because updatePromotionLimitRule
                     // reads the company from SystemContext.
                     SystemContext.setCompanyId(promotion.getCompanyId());
                     PromotionMutexManage promotionMutexManage = (PromotionMutexManage) SpringBeanFactory.getBean("promotionMutexManage");
                     promotionMutexManage.dealPromotionMutexWithTx(promotion, promotionScopeRecordPOList);
                     //同时修改促销单品规则
                     if (new Integer(1).equals(promotion.getPromType()) ||
                           new Integer(13).equals(promotion.getPromType())) {
                        updateAndInsertSingleRule(promotionSingleRulePOList, promotion);
                     }
                     //处理促销关联的选品信息
                     updatePromotionLimitRule(selectionProductList, promotion);
                  } catch (Exception e) {
                     OdyExceptionFactory.log(e);
                     LogUtils.getLogger(this.getClass()).error("异步处理包邮互斥异常", JSON.toJSONString(promotion));
                  } finally {
                     // The flag is released in finally, so a failed run does not block later tasks
                     // for the same promotion.
                     PromotionCache.removePromotionSubmitVerifyActivityCache(promotion.getId(), promotion.getCompanyId());
                  }
                  break;
               } else {
                  try {
                     Thread.sleep(2000);
                  } catch (InterruptedException e) {
                     OdyExceptionFactory.log(e);
                  }
               }
            }
            return 0;
         });
      } else if (promotion.getPromType().intValue() != 26) {
         // Runs in the caller's thread, so an exception here propagates to the caller.
         promotionMutexManage.dealPromotionMutexWithTx(promotion, promotionScopeRecordPOList);
         //同时修改促销单品规则
         if (new Integer(1).equals(promotion.getPromType()) ||
               new Integer(13).equals(promotion.getPromType())) {
            updateAndInsertSingleRule(promotionSingleRulePOList, promotion);
         }
         //处理促销关联的选品信息
         updatePromotionLimitRule(selectionProductList, promotion);
      }
      return true;
   }

   /**
    * Upserts one limit rule per selected product, keyed by the product's activityId and mpId among
    * rows that are not deleted. A null or empty list, or an empty extracted id list, throws code
    * 050036 before anything is written.
    */
   public void updatePromotionLimitRule(List<SelectionProductRequestVO> selectionProductList, PromotionPO promotion) {
      if (Collections3.isEmpty(selectionProductList)) {//1,活动关联规则校验
         LogUtils.getLogger(this.getClass()).error("选品入参信息异常, selectionProductList={}", JSON.toJSONString(selectionProductList), null);
         throw OdyExceptionFactory.businessException("050036");
      }

      List<Long> mpIds = Collections3.extractToList(selectionProductList, "id");
      if (Collections3.isEmpty(mpIds)) {//1,活动关联规则校验
         LogUtils.getLogger(this.getClass()).error("选品入参信息异常, mpIds={}", JSON.toJSONString(mpIds), null);
         throw OdyExceptionFactory.businessException("050036");
      }

      // The company id is used only for newly inserted rows. Updates leave the stored company
      // unchanged.
      Long companyId = SystemContext.getCompanyId();
      for (SelectionProductRequestVO sp : selectionProductList) {
         PromotionLimitRulePO promLimitRule = new PromotionLimitRulePO();
         promLimitRule.setIsDeleted(0);
         // The update user id and user name are set only when user info is present.
         UserInfo userInfo = UserContainer.getUserInfo();
         if (userInfo != null) {
            promLimitRule.setUpdateUserid(userInfo.getUserId());
            promLimitRule.setUpdateUsername(userInfo.getUsername());
         }
         //加入规则类型字段
         promLimitRule.setRuleType(0);
         if (promotion.getPromType().intValue() == 4) {
            promLimitRule.setRuleType(1);
         }

         // A product with no total, individual or order limit is skipped entirely, even if channel
         // limits are set. Its existing row, if any, is left as it was.
         if (sp.getTotalLimit() == null && sp.getIndividualLimit() == null && sp.getOrderLimit() == null) {
            continue;
         }
         promLimitRule.setTotalLimit(sp.getTotalLimit());
         promLimitRule.setIndividualLimit(sp.getIndividualLimit());
         promLimitRule.setIsAvailable(sp.getIsAvailable());
         promLimitRule.setOrderLimit(sp.getOrderLimit());
         promLimitRule.setChannelMerchantLimit(sp.getChannelMerchantLimit());
         promLimitRule.setChannelStoreLimit(sp.getChannelStoreLimit());
         promLimitRule.setChannelIndividualLimit(sp.getChannelIndividualLimit());
         // An availability that was not given defaults to 1.
         if (promLimitRule.getIsAvailable() == null) {//未传时默认可用
            promLimitRule.setIsAvailable(1);
         }
         PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
         PromotionLimitRulePOExample.Criteria psrCriteria = promLimitRuleExample.createCriteria();
         psrCriteria.andPromotionIdEqualTo(sp.getActivityId());
         psrCriteria.andLimitRefEqualTo(sp.getMpId());
         psrCriteria.andIsDeletedEqualTo(0);//未删除的
         List<PromotionLimitRulePO> plr = promotionLimitRuleDAO.selectByExample(promLimitRuleExample);
         // The insert uses limitType 3 and takes its promotion id from the product's activityId,
         // not from promotion.getId().
         if (plr == null || plr.size() == 0) {
            //insert
            promLimitRule.setLimitType(3);
            promLimitRule.setLimitRef(sp.getMpId());//原始商品id
            promLimitRule.setPromotionId(sp.getActivityId());
            promLimitRule.setCompanyId(companyId);
            promotionLimitRuleDAO.insert(promLimitRule);
         } else {
            //update
            promLimitRule.setId(plr.get(0).getId());
            promotionLimitRuleDAO.updateByPrimaryKeySelective(promLimitRule);
         }

      }
   }

   /**
    * Does nothing for a null or empty list. Otherwise it batch-inserts every scope record and,
    * only for front type 1007 with needInsertGifts set, one gift item per record.
    */
   private void insertSocpeRecord(List<PromotionScopeRecordPO> records,
                                  boolean needInsertGifts, Integer frontPromotionType) {
      if (Collections3.isEmpty(records)) {
         return;
      }
      promotionScopeRecordDAO.batchInsert(records);
      //前台类型为1007且需要时插入赠品明细
      if (Integer.valueOf(1007).equals(frontPromotionType) && needInsertGifts) {
         List<PromotionGiftItemPO> items = new ArrayList<>();
         for (PromotionScopeRecordPO gift : records) {
            // Each gift uses the record's mpId as both giftRef and masterRef, with rule id 0,
            // quantity 1 and channel code "-1".
            PromotionGiftItemPO record = new PromotionGiftItemPO();
            record.setPromotionId(gift.getPromotionId());
            record.setGiftRef(gift.getMpId());
            record.setMpCode(gift.getMpCode());
            record.setMpName(gift.getMpName());
            record.setGiftType(gift.getTypeOfProduct());
            record.setPromotionRuleId(0l);
            record.setGiftNum(1);
            // The series parent id is copied only when the product type is 2.
            if(Integer.valueOf(2).equals(gift.getTypeOfProduct())) {//商品系列.
                record.setMerchantSeriesId(gift.getSeriesParentId());
            }
            record.setMerchantId(gift.getMerchantId());
            record.setCreateUserid(gift.getCreateUserid());
            // The company id column is filled from the current context's company id.
            record.setCompanyId(SystemContext.getCompanyId());
            record.setMasterRef(gift.getMpId());
            record.setBarcodeId(gift.getBarcodeId());
            record.setProductId(gift.getProductId());
            record.setChannelCode("-1");
            record.setIsDeleted(0);
            items.add(record);
         }
         if(Collections3.isNotEmpty(items)) {
            promotionGiftItemDAO.batchInsert(items);
         }
      }
   }

   /**
    * Reads the promotion id and company from the first rule, so rules must not be empty. Existing
    * rules that match a new rule on agentLevelId and mpId are soft-deleted, then every new rule is
    * inserted. Example: with status 4, an existing row (level 5, mp 100) and a new rule (5, 100,
    * isAvailable 1), the old row stays and a second row is added. With status 1 the old row is
    * soft-deleted first.
    */
   public void updateAndInsertSingleRule(List<PromotionSingleRulePO> rules, PromotionPO promotion) {
      Long promotionId = rules.get(0).getPromotionId();
      Long companyId = rules.get(0).getCompanyId();
      PromotionSingleRulePOExample example = new PromotionSingleRulePOExample();
      example.createCriteria().andPromotionIdEqualTo(promotionId).andCompanyIdEqualTo(companyId);

      Integer status = promotion.getStatus();

      //获取两个集合中交集(当前【传入】这批要删除数据
      List<Long> ids = new ArrayList<>();
      // The query does not filter on isDeleted, so rows that are already soft-deleted can be
      // matched and marked again.
      List<PromotionSingleRulePO> ruleList = promotionSingleRuleDAO.selectByExample(example);

      if (Collections3.isNotEmpty(ruleList)) {
         for (PromotionSingleRulePO rule : ruleList) {
            for (PromotionSingleRulePO newRule : rules) {
               Integer isAvailable = newRule.getIsAvailable();
               // 范围包含; 生效中的活动只删除新映射中不可用的范围
               if (newRule.getAgentLevelId().equals(rule.getAgentLevelId()) &&
                     newRule.getMpId().equals(rule.getMpId()) &&
                     (!isEffective(status) || isAvailable != null && isAvailable.intValue() == 0)) {
                  ids.add(rule.getId());
               }
            }
         }

         if (Collections3.isNotEmpty(ids)) {
            PromotionSingleRulePOExample exampleDelete = new PromotionSingleRulePOExample();
            exampleDelete.createCriteria().andPromotionIdEqualTo(promotionId).andCompanyIdEqualTo(companyId).andIdIn(ids);
            PromotionSingleRulePO record = new PromotionSingleRulePO();
            // Soft delete: only isDeleted is set, limited to this promotion, company and the
            // collected ids.
            record.setIsDeleted(1);
            promotionSingleRuleDAO.updateByExampleSelective(record, exampleDelete);
         }
      }

      // New rules without an availability are stored as available.
      for (PromotionSingleRulePO rule : rules) {
         if (rule.getIsAvailable() == null) {
            rule.setIsAvailable(1);
         }
      }
      promotionSingleRuleDAO.batchInsert(rules);
   }

   /**
    * Status 2 or 4 counts as effective, and a null status does not.
    */
   private boolean isEffective(Integer status) {
      return status != null && (status.intValue() == 4 || status.intValue() == 2);
   }
}
