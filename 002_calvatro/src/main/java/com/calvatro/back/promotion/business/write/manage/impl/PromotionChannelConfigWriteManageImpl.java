/*
 * Maintains the link rows between sales channels and promotion types, and stamps the
 * promotion-type config table with the user who changed them. One pair of methods adds or removes
 * channels for a single promotion type. The other methods create, edit or delete all
 * promotion-type links for a single channel. Link rows go through PromotionChannelConfigRefDao and
 * config rows through PromotionChannelConfigDao. The add and edit methods return null on success
 * and a message string when a check fails, so callers must treat any non-null result as an error.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.calvatro.back.promotion.business.write.manage.PromotionChannelConfigWriteManage;
import com.calvatro.basics.dao.promotion.PromotionChannelConfigDao;
import com.calvatro.basics.dao.promotion.PromotionChannelConfigRefDao;
import com.calvatro.basics.promotion.model.vo.ChannelModel;
import com.calvatro.basics.promotion.model.vo.PromotionActivityConfigVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigPO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigRefPO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelVO;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service("promotionChannelConfigWriteManage")
public class PromotionChannelConfigWriteManageImpl implements PromotionChannelConfigWriteManage {
    /**
     * DAO for the channel–promotion link rows; every method here reads or writes through it.
     */
    @Autowired
    PromotionChannelConfigRefDao promotionChannelConfigRefDao;

    /**
     * DAO for the promotion-type config rows, updated by type after link changes.
     */
    @Autowired
    PromotionChannelConfigDao promotionChannelConfigDao;

    /**
     * Adds to one promotion type only the channels it does not have yet, and returns true whether
     * or not anything was inserted.
     */
    @Override
    public boolean batchSaveChannel(PromotionChannelVO promotionChannelVO) {
        List<ChannelModel> channelCodes = promotionChannelVO.getChannelList();
        // Loads the links already stored for this promotion type so they can be filtered out of
        // the requested channels.
        List<PromotionChannelConfigRefPO> list = promotionChannelConfigRefDao.selectByPromotionType(promotionChannelVO);
        // Every stored channel code is removed through the iterator from the list returned by
        // getChannelList, so only new codes reach the mapping below; stored A,B and requested A,C
        // leaves only C. StringUtils.equals also treats two null codes as a match.
        list.stream().forEach(item -> {
            if (channelCodes != null && channelCodes.size() > 0) {
                Iterator<ChannelModel> iter = channelCodes.iterator();
                while (iter.hasNext()) {
                    if (StringUtils.equals(item.getChannelCode(), iter.next().getChannelCode()))
                        iter.remove();
                }
            }
        });
        // Each remaining channel becomes a live link row (isDeleted 0) whose refId is the
        // promotion type.
        List<PromotionChannelConfigRefPO> promotionChannelConfigRefPOS = channelCodes.stream().map(s -> {
            PromotionChannelConfigRefPO promotionChannelConfigRefPO = new PromotionChannelConfigRefPO();
            promotionChannelConfigRefPO.setChannelCode(s.getChannelCode());
            promotionChannelConfigRefPO.setChannelName(s.getChannelName());
            promotionChannelConfigRefPO.setRefId(promotionChannelVO.getPromotionType());
            promotionChannelConfigRefPO.setIsDeleted(0);
            return promotionChannelConfigRefPO;
        }).collect(Collectors.toList());

        // When every requested channel already existed, nothing is inserted and the config row
        // keeps its old update user.
        if (promotionChannelConfigRefPOS != null && promotionChannelConfigRefPOS.size() > 0) {
            promotionChannelConfigRefDao.batchAdd(new BatchInsertParam(promotionChannelConfigRefPOS));

            //更新促销活动表
            PromotionChannelConfigPO promotionChannelConfigPO = new PromotionChannelConfigPO();
            promotionChannelConfigPO.setPromotionType(promotionChannelVO.getPromotionType());
            // The updating user comes from UserContainer here, while the add and edit methods fall
            // back to EmployeeContainer.
            promotionChannelConfigPO.setUpdateUserid(UserContainer.getUserInfo().getUserId());
            promotionChannelConfigPO.setUpdateUsername(UserContainer.getUserInfo().getUsername());
            promotionChannelConfigDao.updateByType(promotionChannelConfigPO);
        }
        return true;
    }


    /**
     * Removes the requested channels from one promotion type, then stamps the config row; both
     * calls always run and true is returned whatever the DAO affected.
     */
    @Override
    public boolean batchDeleteChannel(PromotionChannelVO promotionChannelVO) {

        promotionChannelConfigRefDao.batchDeleteChannel(promotionChannelVO);


        //更新促销活动表
        PromotionChannelConfigPO promotionChannelConfigPO = new PromotionChannelConfigPO();
        promotionChannelConfigPO.setPromotionType(promotionChannelVO.getPromotionType());
        promotionChannelConfigPO.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        promotionChannelConfigPO.setUpdateUsername(UserContainer.getUserInfo().getUsername());
        promotionChannelConfigDao.updateByType(promotionChannelConfigPO);


        return true;
    }

    /**
     * Creates all promotion-type links for a channel that has none yet; both table writes share
     * one transaction on transactionManager, so an unchecked exception from either rolls back the
     * other.
     */
    @Override
    @Transactional("transactionManager")
    public String addPromotionActivityConfigList(PromotionActivityConfigVO promotionChannelConfigVO) {
        // A non-blank channel code and at least one promotion type are both required; otherwise
        // the message is returned and nothing is written.
        if (StringUtils.isBlank(promotionChannelConfigVO.getChannelCode())
                || CollectionUtils.isEmpty(promotionChannelConfigVO.getPromotionTypes())) {
            return "渠道编号，活动编号不能为空";
        }

        List<PromotionChannelConfigRefPO> promotionChannelConfigRefPOS = promotionChannelConfigRefDao.selectByChannelCode(promotionChannelConfigVO.getChannelCode());
        // Any existing link for the channel blocks creation, so later changes must go through the
        // edit method.
        if (!CollectionUtils.isEmpty(promotionChannelConfigRefPOS)) {
            return "已存在对应渠道配置";
        }
        // The update user id and name are filled from EmployeeContainer only when the caller left
        // them empty, so values supplied by the caller win.
        if (promotionChannelConfigVO.getUpdateUserId() == null) {
            promotionChannelConfigVO.setUpdateUserId(EmployeeContainer.getUserInfo().getUserId());
        }
        if (StringUtils.isBlank(promotionChannelConfigVO.getUpdateUsername())) {
            promotionChannelConfigVO.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
        }
        // The config update runs before the link insert, inside the same transaction.
        promotionChannelConfigDao.batchUpdateByType(promotionChannelConfigVO);

        promotionChannelConfigRefPOS = new ArrayList<>();
        // One link row per requested promotion type, each carrying the channel code and name from
        // the request.
        for(Integer promotionType : promotionChannelConfigVO.getPromotionTypes()){
            PromotionChannelConfigRefPO promotionChannelConfigRefPO=new PromotionChannelConfigRefPO();
            promotionChannelConfigRefPO.setChannelCode(promotionChannelConfigVO.getChannelCode());
            promotionChannelConfigRefPO.setChannelName(promotionChannelConfigVO.getChannelName());
            promotionChannelConfigRefPO.setRefId(promotionType);
            promotionChannelConfigRefPO.setIsDeleted(0);
            promotionChannelConfigRefPOS.add(promotionChannelConfigRefPO);
        }
        promotionChannelConfigRefDao.batchAdd(new BatchInsertParam(promotionChannelConfigRefPOS));
        // null signals success to the caller.
        return null;
    }

    /**
     * Reconciles a channel's stored promotion types with the requested set inside one transaction.
     */
    @Override
    @Transactional("transactionManager")
    public String ediPromotionActivityConfigList(PromotionActivityConfigVO promotionActivityConfigVO) {
        if (StringUtils.isBlank(promotionActivityConfigVO.getChannelCode())
                || CollectionUtils.isEmpty(promotionActivityConfigVO.getPromotionTypes())) {
            return "渠道编号，活动编号不能为空";
        }
        List<PromotionChannelConfigRefPO> promotionChannelConfigRefPOS = promotionChannelConfigRefDao.selectByChannelCode(promotionActivityConfigVO.getChannelCode());
        // Editing needs existing links; a channel with none gets the message and no writes.
        if (CollectionUtils.isEmpty(promotionChannelConfigRefPOS)) {
            return "查询不到对应渠道数据";
        }
        //批量更新活动配置
        if (promotionActivityConfigVO.getUpdateUserId() == null) {
            promotionActivityConfigVO.setUpdateUserId(EmployeeContainer.getUserInfo().getUserId());
        }
        if (StringUtils.isBlank(promotionActivityConfigVO.getUpdateUsername())) {
            promotionActivityConfigVO.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
        }
        promotionChannelConfigDao.batchUpdateByType(promotionActivityConfigVO);

        // The difference is taken both ways: stored 1,4,14 and requested 4,7 give addPromotion 7
        // and delPromotion 1,14, and 4 is left untouched.
        List<Integer> dbPromotionType = promotionChannelConfigRefPOS.stream().map(PromotionChannelConfigRefPO::getRefId).collect(Collectors.toList());
        //需要新增的活动类型
        List<Integer> addPromotion = promotionActivityConfigVO.getPromotionTypes().stream()
                .filter(e -> dbPromotionType.stream().noneMatch(m -> e.equals(m))).collect(Collectors.toList());
        //需要删除的活动类型
        List<Integer> delPromotion = dbPromotionType.stream()
                .filter(e -> promotionActivityConfigVO.getPromotionTypes().stream().noneMatch(m -> e.equals(m))).collect(Collectors.toList());

        //批量新增渠道活动关联表
        if (!CollectionUtils.isEmpty(addPromotion)) {
            // New links are built the same way as in the add method.
            List<PromotionChannelConfigRefPO> addpromotionChannelConfigRefPOS = new ArrayList<>();
            for(Integer promotionType : addPromotion){
                PromotionChannelConfigRefPO promotionChannelConfigRefPO=new PromotionChannelConfigRefPO();
                promotionChannelConfigRefPO.setChannelCode(promotionActivityConfigVO.getChannelCode());
                promotionChannelConfigRefPO.setChannelName(promotionActivityConfigVO.getChannelName());
                promotionChannelConfigRefPO.setRefId(promotionType);
                promotionChannelConfigRefPO.setIsDeleted(0);
                addpromotionChannelConfigRefPOS.add(promotionChannelConfigRefPO);
            }
            promotionChannelConfigRefDao.batchAdd(new BatchInsertParam(addpromotionChannelConfigRefPOS));
        }
        //批量删除渠道活动关联表
        if (!CollectionUtils.isEmpty(delPromotion)) {
            // The request object's promotion types are overwritten with the delete list so the DAO
            // call receives only the types to remove; the caller sees the changed list afterwards.
            promotionActivityConfigVO.setPromotionTypes(delPromotion);
            promotionChannelConfigRefDao.batchDeleteActivity(promotionActivityConfigVO);
        }
        return null;
    }

    /**
     * Deletes every link of a channel and returns the DAO's result; a null or blank code skips the
     * DAO and returns 0, and the config table is not stamped here.
     */
    @Override
    public int delPromotionActivityConfigList(String channelCode) {
        if (StringUtils.isNotBlank(channelCode)) {
            return promotionChannelConfigRefDao.deleteChannel(channelCode);
        }
        return 0;
    }

}
