/*
 * Assembles the full detail view of one lottery activity: its theme with a time-aware status text,
 * its award rules, and a records section of draw counts and winning records. The theme and awards
 * come from the two read managers. Counts and records come from the draw record DAO, using one
 * example whose criteria are built up step by step. Because of that, the all-draws count must run
 * before the winning-draw condition is added. Winning records get user names, falling back to
 * phone numbers fetched in one batch, and receiver details whose phone and street address are
 * decrypted. The request's page size and offset apply only to the winning list.
 */
package com.calvatro.back.lottery.business.read.manage.impl;

import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.lottery.business.read.manage.LotteryAwardsReadManage;
import com.calvatro.back.lottery.business.read.manage.LotteryDetailReadManage;
import com.calvatro.back.lottery.business.read.manage.LotteryThemeReadManage;
import com.calvatro.basics.lottery.model.constant.LotteryActivityStatusEnum;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.dao.lottery.LotteryDrawRecordDAO;
import com.calvatro.basics.dao.lottery.LotteryReceiverDAO;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPOExample;
import com.calvatro.basics.lottery.model.po.LotteryReceiverPO;
import com.calvatro.basics.lottery.model.po.LotteryReceiverPOExample;
import com.calvatro.basics.lottery.model.vo.LotteryDetailRequestVO;
import com.calvatro.basics.lottery.model.vo.LotteryDetailViewVO;
import com.calvatro.basics.lottery.model.vo.LotteryDrawRecordVO;
import com.calvatro.basics.lottery.model.vo.LotteryRecordsViewVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeViewVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("lotteryDetailReadManage")
public class LotteryDetailReadManageImpl implements LotteryDetailReadManage {

    @Autowired
    LotteryThemeReadManage lotteryThemeReadManage;

    @Autowired
    LotteryAwardsReadManage lotteryAwardsReadManage;

    @Autowired
    LotteryDrawRecordDAO lotteryDrawRecordDao;

    @Autowired
    LotteryReceiverDAO lotteryReceiverDaoRead;

    @Autowired
    private UserRemoteService userRemoteService;

    private Logger logger = LogUtils.getLogger(getClass());

    @Override
    public LotteryDetailViewVO getLotteryDetailById(LotteryDetailRequestVO requestVO) {

        LotteryDetailViewVO result = new LotteryDetailViewVO();
        // The activity ID is used as the theme ID for the theme lookup, the award lookup, and
        // every draw and receiver query below.
        Long lotteryThemeId = requestVO.getLotteryActivityId();

        // 查询活动信息
        LotteryThemeViewVO themeViewVO = lotteryThemeReadManage.getLotteryThemeById(lotteryThemeId);
        // 审核通过，但是时间没到达，则为未开始
        if (themeViewVO.getStatus() != null
                && themeViewVO.getStatus().intValue() == LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_APPROVED.getStatus().intValue()
                && themeViewVO.getEffStartTime().after(new Date())) {
            // An approved activity whose start time is still in the future shows "not started"
            // (未开始) instead of the enum's text.
            themeViewVO.setStatusDesc("未开始");
        }
        // 审核通过，但是时间超过过期时间，则为已过期
        else if (themeViewVO.getStatus() != null
                && themeViewVO.getStatus().intValue() == LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_APPROVED.getStatus().intValue()
                && themeViewVO.getEffEndTime().before(new Date())) {
            // An approved activity whose end time has passed shows "expired" (已过期). The start
            // check runs first, so an approved activity whose start is still in the future never
            // reaches this branch.
            themeViewVO.setStatusDesc("已过期");
        } else {
            // All other cases use the enum's description of the status. These include a null
            // status, any status other than approved, and an approved activity within its time
            // window.
            themeViewVO.setStatusDesc(LotteryActivityStatusEnum.getLotteryStatusDescByStatus(themeViewVO.getStatus()));
        }
        result.setThemeView(themeViewVO);

        // 查询奖项内容
        result.setAwardsRuleView(lotteryAwardsReadManage.getLotteryAwardsByThemeId(lotteryThemeId));

        // 中奖记录
        LotteryRecordsViewVO lotteryRecordsViewVO = new LotteryRecordsViewVO();

        // 参与次数（只查询真实的记录）
        LotteryDrawRecordPOExample lotteryDrawRecordPoExample = new LotteryDrawRecordPOExample();
        // The criteria object is kept so that later steps can add conditions to the same example.
        LotteryDrawRecordPOExample.Criteria drawRecordPoCriteria = lotteryDrawRecordPoExample.createCriteria();
        drawRecordPoCriteria.andThemeRefIdEqualTo(lotteryThemeId);
        // Only draws with isReal = 1 are counted.
        drawRecordPoCriteria.andIsRealEqualTo(1);
        // Counted before the drawResult condition is added, so this is every real draw of the
        // activity, won or not.
        Integer drawsCount = lotteryDrawRecordDao.countByExample(lotteryDrawRecordPoExample);
        lotteryRecordsViewVO.setDrawCount(drawsCount);
        List<LotteryDrawRecordPO> winningRecordsPoList = new ArrayList<>();

        // 中奖记录列表
        PageResult<LotteryDrawRecordVO> lotteryDrawRecords = new PageResult<>();
        List<LotteryDrawRecordVO> lotteryDrawRecordVoList = new ArrayList<>();
        // Adds drawResult != 0 to the same criteria, so from here on the count and select see only
        // winning real draws. Moving this above the first count would make the draw count equal
        // the winning count.
        drawRecordPoCriteria.andDrawResultNotEqualTo(0);
        Integer winningCount = lotteryDrawRecordDao.countByExample(lotteryDrawRecordPoExample);

        // With no winning draws only the participating user count is set. The winning user count
        // and the record list stay unset, and the total becomes null or 0.
        if (winningCount == null || winningCount == 0) {

            // 参与用户数
            Map<String, Object> lotteryUserCountParams = new HashMap<>();
            lotteryUserCountParams.put("themeRefId", lotteryThemeId);
            // Draw results 0 and 1 are both counted as participation.
            lotteryUserCountParams.put("drawResultList", Arrays.asList(new Integer[]{0, 1}));
            // 查询抽奖用户总数
            Integer drawUserCount = lotteryDrawRecordDao.queryLotteryActivityUserCount(lotteryUserCountParams);
            lotteryRecordsViewVO.setDrawUserCount(drawUserCount);

        } else {
            // A page size of 0 fetches the winning records unpaged. Otherwise the example gets the
            // request's page size and starting offset.
            if (requestVO.getItemsPerPage() != 0) {
                lotteryDrawRecordPoExample.setRows(requestVO.getItemsPerPage());
                lotteryDrawRecordPoExample.setOffset(requestVO.getStartItem());
            }
            // Only this page of winning records is loaded. The total set at the end is
            // winningCount, which covers all pages.
            winningRecordsPoList = lotteryDrawRecordDao.selectByExample(lotteryDrawRecordPoExample);

            // 遍历中奖记录
            if (Collections3.isNotEmpty(winningRecordsPoList)) {
                // This page's record IDs limit the receiver query to the records being shown.
                List<Long> drawRecordIds = Collections3.extractToList(winningRecordsPoList, "id");

                // 查询领奖信息
                LotteryReceiverPOExample receiverPoExample = new LotteryReceiverPOExample();
                receiverPoExample.createCriteria().andThemeRefIdEqualTo(lotteryThemeId)
                        .andDrawRecordRefIdIn(drawRecordIds);

                List<LotteryReceiverPO> receiverPoList = lotteryReceiverDaoRead.selectByExample(receiverPoExample);
                Map<Long, LotteryReceiverPO> receiverPoMap = new HashMap<>();
                // With no receiver rows the map stays empty, and every record gets no receiver
                // fields.
                if (Collections3.isNotEmpty(receiverPoList)) {
                    // 抽奖记录ID作为Key
                    receiverPoMap = Collections3.extractToMap(receiverPoList, "drawRecordRefId");
                }

                Map<Long, String> userMap = new HashMap<>();
                // Only records with no stored user name need a lookup. Their user IDs are gathered
                // so all phone numbers come from one remote call, which is skipped when the list
                // is empty.
                List<Long> userIds = winningRecordsPoList.stream().filter(x->x.getUserName()==null).map(x->x.getUserId()).collect(Collectors.toList());
                logger.info("用户名为空的用户有:{}", JsonUtils.objectToJsonString(userIds));
                if (CollectionUtils.isNotEmpty(userIds)) {
                    userMap = userRemoteService.getUserMobilesByUserIds(userIds);
                }

                for (LotteryDrawRecordPO winningRecordPo : winningRecordsPoList) {
                    LotteryDrawRecordVO winningRecordVO = new LotteryDrawRecordVO();
                    // A stored user name takes priority. Otherwise the user's phone number from
                    // the batch map is shown as the name, or null if the map lacks that user.
                    if (winningRecordPo.getUserName() != null) {
                        // 用户名
                        winningRecordVO.setUserName(winningRecordPo.getUserName());
                    } else {
                        // 用户手机号查询获取
                        winningRecordVO.setUserName(userMap.get(winningRecordPo.getUserId()));
                    }


                    // 奖项等级
                    winningRecordVO.setAwardsLevel(winningRecordPo.getAwardsLevel());
                    // 奖项名称
                    winningRecordVO.setAwardsName(winningRecordPo.getAwardsName());
                    // 奖项关联名称
                    winningRecordVO.setAwardsRefName(winningRecordPo.getAwardsRefName());
                    // 中奖时间
                    winningRecordVO.setWinningTime(
                            DateUtil.parseDateToString(winningRecordPo.getDrawTime(), "yyyy-MM-dd HH:mm:ss"));

                    // 领奖信息
                    LotteryReceiverPO currentReceiverPo = receiverPoMap.get(winningRecordPo.getId());
                    // A record with no receiver row leaves receive name, phone and address null.
                    // The phone and detail address are decrypted with AESPromotionUtil. Province,
                    // city and area are joined in that order, with no separator, before the
                    // decrypted detail address.
                    if (currentReceiverPo != null) {
                        // 领奖人姓名
                        winningRecordVO.setReceiveName(currentReceiverPo.getName());
                        // 领奖人手机
                        winningRecordVO
                                .setReceiveMobile(AESPromotionUtil.decrypt(currentReceiverPo.getMobile()));
                        // 领奖地址
                        winningRecordVO.setReceiveAddress(currentReceiverPo.getProvinceName()
                                + currentReceiverPo.getCityName() + currentReceiverPo.getAreaName()
                                + AESPromotionUtil.decrypt(currentReceiverPo.getDetailAddress()));
                    }
                    lotteryDrawRecordVoList.add(winningRecordVO);
                }

                lotteryDrawRecords.setListObj(lotteryDrawRecordVoList);

                // 参与用户数
                Map<String, Object> lotteryUserCountParams = new HashMap<>();
                lotteryUserCountParams.put("themeRefId", lotteryThemeId);
                // Draw results 0 and 1 are both counted as participating users.
                lotteryUserCountParams.put("drawResultList", Arrays.asList(new Integer[]{0, 1}));
                // 查询抽奖用户总数
                Integer drawUserCount = lotteryDrawRecordDao.queryLotteryActivityUserCount(lotteryUserCountParams);
                lotteryRecordsViewVO.setDrawUserCount(drawUserCount);

                // 中奖用户数
                lotteryUserCountParams.put("drawResultList", Arrays.asList(new Integer[]{1}));
                // The same map is reused with the result list narrowed to 1, so this call counts
                // winning users.
                Integer winningUserCount = lotteryDrawRecordDao.queryLotteryActivityUserCount(lotteryUserCountParams);
                // Both user counts are set only when the page of winning records is non-empty. An
                // offset past the last record leaves them unset.
                lotteryRecordsViewVO.setWinningUserCount(winningUserCount);
            }
        }
        // The total is the winning count across all pages, set even when the list was never
        // filled.
        lotteryDrawRecords.setTotal(winningCount);
        lotteryRecordsViewVO.setDrawRecords(lotteryDrawRecords);
        result.setRecordsView(lotteryRecordsViewVO);
        return result;
    }
}
