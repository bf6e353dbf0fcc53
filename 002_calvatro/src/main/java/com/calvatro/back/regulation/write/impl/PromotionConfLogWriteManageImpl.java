/*
 * Builds and inserts one change-log row for a promotion configuration update. The row records the
 * new flag and a text label derived from it, plus the company from the system context. It also
 * records the current user as both creator and updater, with the current time.
 */
package com.calvatro.back.regulation.write.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.regulation.write.PromotionConfLogWriteManage;
import com.calvatro.basics.coupon.model.po.PromotionConfLogPO;
import com.calvatro.basics.coupon.model.vo.PromotionConfVO;
import com.calvatro.basics.dao.recipe.PromotionConfLogDAO;
import com.calvatro.user.client.api.UserContainer;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionConfLogWriteManage")
public class PromotionConfLogWriteManageImpl implements PromotionConfLogWriteManage {

    @Autowired
    private PromotionConfLogDAO promotionConfLogDAO;

    @Override
    public void insertPromotionConfLog(PromotionConfVO promotionConfVO) {
        PromotionConfLogPO promotionConfLogPO = new PromotionConfLogPO();
        promotionConfLogPO.setFlag(promotionConfVO.getUpdateFlag());
        // Flag 0 is labelled 关闭 (off) and any other value 开启 (on), so the label follows the same
        // flag stored on the line above.
        promotionConfLogPO.setConfDesc(promotionConfVO.getUpdateFlag() == 0 ? "关闭" : "开启");
        // A new log row starts as not deleted with version number 1.
        promotionConfLogPO.setIsDeleted(0);
        promotionConfLogPO.setCompanyId(SystemContext.getCompanyId());
        promotionConfLogPO.setVersionNo(1);
        // User id and name come from the current user context; the result of getUserInfo is
        // dereferenced without a check, so user info must be present for the current request.
        promotionConfLogPO.setCreateUserid(UserContainer.getUserInfo().getUserId());
        promotionConfLogPO.setCreateUsername(UserContainer.getUserInfo().getUsername());
        promotionConfLogPO.setCreateUserip("1");
        promotionConfLogPO.setCreateUsermac("1");
        // Creation and update times are taken from two separate Date objects, so they can differ
        // by a few milliseconds.
        promotionConfLogPO.setCreateTime(new Date());
        promotionConfLogPO.setServerIp("1");
        promotionConfLogPO.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        promotionConfLogPO.setUpdateUsername(UserContainer.getUserInfo().getUsername());
        promotionConfLogPO.setUpdateUserip("1");
        promotionConfLogPO.setUpdateUsermac("1");
        promotionConfLogPO.setUpdateTime(new Date());
        promotionConfLogPO.setClientVersionno("1");
        promotionConfLogPO.setClientVersionno("1");
        promotionConfLogDAO.insertPromotionConfLog(promotionConfLogPO);
    }
}
