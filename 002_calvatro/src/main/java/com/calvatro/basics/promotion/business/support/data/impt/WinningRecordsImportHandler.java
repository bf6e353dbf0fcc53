/*
 * Checks imported lottery winning records against the award rules of a theme and saves the valid
 * ones as winning draw records. importData loads the theme's award rules once and checks each row
 * in turn, adding one ExcelMsg per rejected row. Each passing row is turned into a record by
 * assemblyWinningRecord, and all of these records are written in a single batchInsert at the end.
 * getImportType returns the key "winningRecordsImport".
 */
package com.calvatro.basics.promotion.business.support.data.impt;

import com.google.common.collect.Lists;
import com.calvatro.back.lottery.business.read.manage.LotteryAwardsReadManage;
import com.calvatro.basics.dao.lottery.LotteryDrawRecordDAO;
import com.calvatro.basics.lottery.business.constant.LotteryConstant;
import com.calvatro.basics.lottery.business.constant.LotteryDrawResultCode;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPO;
import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleInstVO;
import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleViewVO;
import com.calvatro.basics.mkt.model.dto.WinningRecordsImportDTO;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @desc 中奖记录导入
 */
@Component
public class WinningRecordsImportHandler implements IAsyncDataImportHandler<WinningRecordsImportDTO> {

    @Resource
    private IAsyncDataImportAware<WinningRecordsImportDTO> asyncDataImportAware;
    @Resource
    private LotteryAwardsReadManage lotteryAwardsReadManage;
    @Resource
    private LotteryDrawRecordDAO lotteryDrawRecordDaoWrite;

    @Override
    public IAsyncDataImportAware<WinningRecordsImportDTO> getAsyncDataImportAware() {
        return asyncDataImportAware;
    }

    /**
     * Checks run in this order: blank user name, missing level, blank award name, missing draw
     * time, unknown level, unknown name, and finally whether the level and name pair is
     * configured. For example, with rules (1,"A") and (2,"B"), a row (1,"B") passes the separate
     * level and name checks but matches no rule, so it gets "奖品等级和奖品名称不匹配".
     */
    @Override
    public List<ExcelMsg> importData(List<WinningRecordsImportDTO> data, DataImportParam param) throws Exception {
        List<ExcelMsg> errors = Lists.newArrayList();
        //大转盘主题Id
        Long themeRefId = Long.parseLong(param.getParameters().get("themeRefId").toString());
        // The themeRefId parameter must be present and numeric, or the parse above throws before
        // any row is checked.
        LotteryAwardsRuleViewVO awardsRuleViewVO = lotteryAwardsReadManage.getLotteryAwardsByThemeId(themeRefId);
        // With no award rules the method returns an empty list at once. No row is reported as an
        // error and nothing is inserted, even if data has rows.
        if (Objects.isNull(awardsRuleViewVO) || CollectionUtils.isEmpty(awardsRuleViewVO.getLotteryAwardsRuleInstList())) {
            // 如果导入的数据有内容但是活动没有配奖品，是不能插入有中奖纪录的
            return errors;
        }
        List<LotteryAwardsRuleInstVO> awardsRuleInstVOList = awardsRuleViewVO.getLotteryAwardsRuleInstList();
        // The level and name lists only let a row fail with a more specific message before the
        // pair check.
        List<Integer> awardLevels = awardsRuleInstVOList.stream().map(LotteryAwardsRuleInstVO::getAwardsLevel).collect(Collectors.toList());
        List<String> awardRefNames = awardsRuleInstVOList.stream().map(LotteryAwardsRuleInstVO::getAwardsRefName).collect(Collectors.toList());
        List<LotteryDrawRecordPO> winningRecordList = Lists.newArrayList();

        for (WinningRecordsImportDTO dto : data) {
            if(StringUtils.isBlank(dto.getUserName())){
                errors.add(new ExcelMsg(dto.getRow(), "用户名不能为空"));
                continue;
            }
            if(Objects.isNull(dto.getAwardsLevel())){
                errors.add(new ExcelMsg(dto.getRow(), "奖品等级不能为空"));
                continue;
            }
            if(StringUtils.isBlank(dto.getAwardsRefName())){
                errors.add(new ExcelMsg(dto.getRow(), "奖品名称不能为空"));
                continue;
            }
            if(Objects.isNull(dto.getDrawTime())){
                errors.add(new ExcelMsg(dto.getRow(), "抽奖时间不能为空"));
                continue;
            }
            if (!awardLevels.contains(dto.getAwardsLevel())) {
                errors.add(new ExcelMsg(dto.getRow(), "奖品等级不正确"));
                continue;
            }
            if (!awardRefNames.contains(dto.getAwardsRefName())) {
                errors.add(new ExcelMsg(dto.getRow(), "奖品名称不正确"));
                continue;
            }
            // Counts rules that match both the row's level and its name. A valid level and a valid
            // name taken from different rules give a count of 0.
            long matchCount = awardsRuleInstVOList.stream().filter(vo -> vo.getAwardsLevel() == dto.getAwardsLevel() && vo.getAwardsRefName().equals(dto.getAwardsRefName()))
                    .count();
            if (matchCount == 0) {
                errors.add(new ExcelMsg(dto.getRow(), "奖品等级和奖品名称不匹配"));
                continue;
            }
            LotteryDrawRecordPO po = assemblyWinningRecord(themeRefId, dto);
            winningRecordList.add(po);
        }

        // Invalid rows do not block the valid ones, which are all inserted in one call; the insert
        // is skipped only when no row passed.
        if (!winningRecordList.isEmpty()) {
            lotteryDrawRecordDaoWrite.batchInsert(winningRecordList);
        }
        return errors;
    }

    @Override
    public String getImportType() {
        return "winningRecordsImport";
    }

    /**
     * Each record gets a new id from SEQUtil and is marked with the winning draw result and the
     * already-received status. It is set available 1 and deleted 0, and its create time is the
     * moment of the import.
     */
    private LotteryDrawRecordPO assemblyWinningRecord(Long themeRefId, WinningRecordsImportDTO dto) {
        // 拼装插入实体
        LotteryDrawRecordPO po = new LotteryDrawRecordPO();
        po.setId(SEQUtil.getUUID("back-promotion"));
        po.setThemeRefId(themeRefId);
        po.setUserName(dto.getUserName());
        po.setAwardsLevel(dto.getAwardsLevel());
        po.setAwardsRefName(dto.getAwardsRefName());
        po.setDrawTime(dto.getDrawTime());
        po.setDrawResult(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING.getCode());
        po.setStatus(LotteryConstant.DRAW_RECORD_STATUS_ALREADY_RECEIVED);
        po.setIsAvailable(1);
        po.setIsDeleted(0);
        po.setCreateTime(new Date());
        return po;
    }
}
