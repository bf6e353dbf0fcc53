/*
 * Marks promotions as timed out by passing the current time and a company id to one DAO update.
 * executeWithTx only delegates to setOverTimeStatusWithTx, so both entry points do the same work.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.common.utils.log.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionStatusManage")
public class PromotionStatusManageImpl implements PromotionStatusManage, JobTaskExecutor {
    @Autowired
    private PromotionDAO promotionDAO;
    Logger logger = LogUtils.getLogger(this.getClass());


    @Override
    public void setOverTimeStatusWithTx() {
        Map<String,Object> params = new HashMap<>();
        params.put("currentDate",new Date());
        // The company id is read from SystemContext at call time, so the update covers whichever
        // company that context holds when the job runs.
        params.put("companyId", SystemContext.getCompanyId());
        promotionDAO.setOverTimeStatus(params);
    }

    @Override
    public void executeWithTx() {
        // No extra logic: the job entry point is exactly the timed-out status update.
        setOverTimeStatusWithTx();
    }
}
