/*
 * Scheduled job that links coupon rows handed out to a phone number to the account later
 * registered with that number. It pages through coupon users created in the last 30 days that have
 * a cell number but no userId, and asks the user remote service which numbers now have accounts.
 * It writes the returned userId and update time back in batches. executeWithTx wraps the run so
 * that any exception is logged instead of failing the job.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 按手机号为未注册时领取的优惠券补全用户注册后的userId。
 */
@Service("fillCouponUserIdByCellNoManage")
public class FillCouponUserIdByCellNoManageImpl implements FillCouponUserIdByCellNoManage, JobTaskExecutor {

    /**
     * Used both for paged reads and for the batch update by id.
     */
    @Resource
    private CouponUserDAO couponUserDAO;

    /**
     * Maps a list of mobile numbers to userIds for one company.
     */
    @Autowired
    private UserRemoteService userRemoteService;

    Logger logger= LogUtils.getLogger(this.getClass());

    @Override
    public void fillCouponUserIdByCellNo() {

        // The company id is used only for the remote lookup; the coupon query below has no company
        // condition.
        Long companyId = SystemContext.getCompanyId();

        CouponUserPOExample example = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteria = example.createCriteria();
        criteria.andUserIdIsNull();
        criteria.andCellNoIsNotNull();
        //只针对最近30天的进行绑定
        criteria.andCreateTimeGreaterThanOrEqualTo(DateUtil.addDays(new Date(), -30));

        // Pages hold 100 rows. The offset for page n is (n-1)*100, less the rows already updated, since those no longer match the filter.
        int pageIndex = 1;
        // Page size, which the query uses as its row limit.
        int pageTotal = 100;
        // Counts rows already written in this run. Written rows get a userId and drop out of the
        // userId-is-null filter, so later offsets must shrink by this count.
        int updatedTotal = 0;
        // The flag is never set to false, so the loop ends only at the break when a page comes
        // back empty.
        Boolean falg = true;

        while (falg) {
            // Worked example: page 1 reads offset 0 and 100 rows, and 30 of them get a userId.
            // Page 2 then reads offset (2-1)*100-30 = 70, which is where the 70 unmatched rows of
            // page 1 end in the shrunk result.
            example.setOffset((pageIndex - 1) * pageTotal - updatedTotal);
            example.setRows(pageTotal);
            List<CouponUserPO> couponUserList = couponUserDAO.selectByExample(example);
            if (Collections3.isEmpty(couponUserList)) {
                break;
            }

            List<String> cellNos = Collections3.extractToList(couponUserList, "cellNo");
            Map<String, Long> userInfoMap = userRemoteService.getUserInfoListByMobiles(cellNos, companyId);
            // When none of the page's numbers has an account, nothing is written and updatedTotal
            // stays the same. The next page offset then moves a full 100 past these rows.
            if (Collections3.isEmpty(userInfoMap)) {
                pageIndex++;
                continue;
            }
            // The rows are keyed by cell number so that each registered number returned by the
            // remote service can be matched to a row on this page.
            Map<String, CouponUserPO> couponUserMap = Collections3.extractToMap(couponUserList, "cellNo");
            Set<String> registerCellNos = userInfoMap.keySet();
            List<CouponUserPO> updateCouponUserList = new ArrayList<>();
            for (String cellNo : registerCellNos) {
                CouponUserPO couponUserPo = couponUserMap.get(cellNo);
                // The remote map can hold numbers that have no row on this page; those are
                // skipped.
                if (couponUserPo == null) {
                    continue;
                }
                couponUserPo.setUserId(userInfoMap.get(cellNo));
                couponUserPo.setUpdateTime(new Date());
                updateCouponUserList.add(couponUserPo);
            }

            if (Collections3.isNotEmpty(updateCouponUserList)) {
                couponUserDAO.batchUpdateById(updateCouponUserList);
                // Only rows actually sent to batchUpdateById count, which keeps the offset
                // arithmetic in step with the rows that left the filter.
                updatedTotal += updateCouponUserList.size();
            }

            pageIndex++;
        }
    }

    @Override
    public void executeWithTx() {
        // Any exception is caught and logged here, so a failed run reports through the logs rather
        // than through the scheduler. The finally block logs completion in every case.
        try {
            logger.info("定时任务----------对未注册的用户发放的券绑定userId启动成功");
            fillCouponUserIdByCellNo();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("执行对未注册的用户发放的券绑定userId定时任务异常：" + e.getMessage(), e);
        } finally {
            logger.info("定时任务----------对未注册的用户发放的券绑定userId执行完毕");
        }
    }
}
