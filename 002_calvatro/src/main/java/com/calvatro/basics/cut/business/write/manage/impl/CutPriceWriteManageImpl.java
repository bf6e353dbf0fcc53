/*
 * Runs the bargain ("cut price") write flows: opening a bargain instance for a user, applying one
 * cut by a helper user, and updating an instance while using up the product's sales quota.
 * Creating and cutting both load the bargain product, then its theme. Each is validated by a check
 * helper whose result counts as success when null. Both flows then require stock above zero from
 * queryMpStock before writing. Cutting works out an amount by theme type, clamps it at the
 * instance's end price, inserts a record, and then updates the instance's current price, cut count
 * and cut-over flag. Failures come back as ERROR responses, except that once a record is inserted
 * any exception is rethrown.
 */
package com.calvatro.basics.cut.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.cut.business.read.manage.CutPriceThemeReadManage;
import com.calvatro.back.cut.business.write.manage.CutPriceMpWriteManage;
import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.Entity;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.model.input.BaseInputDTO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.cut.business.read.manage.CutPriceInstReadManage;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.business.write.manage.CutPriceInstWriteManage;
import com.calvatro.basics.cut.business.write.manage.CutPriceRecordWriteManage;
import com.calvatro.basics.cut.business.write.manage.CutPriceWriteManage;
import com.calvatro.basics.cut.model.dict.CutPriceInstStatus;
import com.calvatro.basics.cut.model.dict.CutPriceType;
import com.calvatro.basics.cut.model.dto.CutPriceDTO;
import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.vo.CutPriceInstInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceInstQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpInfoQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceThemeQueryVO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.remote.common.SendMessageRemoteService;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Keeps no per-call state in fields; every method works only from its arguments and the injected
 * services below.
 */
@Service("cutPriceWriteManage")
public class CutPriceWriteManageImpl implements CutPriceWriteManage {
    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * Used only to send the SMS when a cut brings an instance down to its end price.
     */
    @Autowired
    private SocialRemoteService socialRemoteService;

    /**
     * Handles instance list queries as well as inserts and updates; queries for reuse and limit
     * counting go through this write manage rather than the read manage.
     */
    @Autowired
    private CutPriceInstWriteManage cutPriceInstWriteManage;

    /**
     * Used only for the by-id lookup of an instance before a cut.
     */
    @Autowired
    private CutPriceInstReadManage cutPriceInstReadManage;

    /**
     * Loads bargain products by id, by theme plus product id (sale quota), and by condition
     * (series parent limits).
     */
    @Autowired
    private CutPriceMpReadManage cutPriceMpReadManage;

    /**
     * Used only to take one unit of a product's sale limit in updateItemWithTx.
     */
    @Autowired
    private CutPriceMpWriteManage cutPriceMpWriteManage;

    @Autowired
    private CutPriceThemeReadManage cutPriceThemeReadManage;

    /**
     * Inserts one record per cut and counts a helper's earlier records on an instance.
     */
    @Autowired
    private CutPriceRecordWriteManage cutPriceRecordWriteManage;

    /**
     * Decides whether the user is inside the theme's user range before an instance is created.
     */
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Autowired
    private SendMessageRemoteService sendMessageRemoteService;

    @Resource
    private StockRemoteService stockRemoteService;

    /**
     * Called only after the range check fails, to pick which rejection message to return.
     */
    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    /**
     * Returns the id of an open (CREATED) instance the user already has for the same theme and
     * parent product; only when none exists does it check the individual limit and insert a new
     * one. Stock is checked before the reuse lookup, so even an existing instance id is not
     * returned when stock is zero.
     */
    @Override
    public ApiResponse<Entity<Long>> createCutPriceInstWithTx(CutPriceInstInputVO inputVO) {
        // Fails fast with an IllegalArgumentException before any lookup; the message is resolved
        // whether or not the assert fails.
        Assert.notNull(inputVO.getUserId(), I18nUtils.getI18n("用户ID不能为空"));
        Long companyId = inputVO.getCompanyId();
        //查询刀价商品
        CutPriceMpPO cutPriceMp = getCutPriceMpById(inputVO.getRefMpId());
        // getCutPriceMpById asserts the id is non-null; past this check the product exists, has a
        // theme id and both prices, and is available.
        String errMsg = checkCutPriceMp(cutPriceMp);
        if (errMsg != null) {
            return new ApiResponse<>(ApiResponse.Status.ERROR, errMsg);
        }
        //查询刀价活动
        CutPriceThemePO theme = getCutPriceThemeById(cutPriceMp.getRefThemeId());
        // The theme id comes from the product, not from the input, and the input's refThemeId is
        // later overwritten with it.
        errMsg = checkCutPriceTheme(theme);
        if (errMsg != null) {
            return new ApiResponse<>(ApiResponse.Status.ERROR, errMsg);
        }

        //校验用户范围
        boolean flag = mktThemeConfigReadManage.isUserAttendActivity(5, inputVO.getUserId(), theme.getId(), null, companyId);
        if (!flag) {
            // Only a result of 1 selects the first message; any other value, including 0, gives
            // the second.
            int oldUser = orderReadRemoteService.getOrdersUnderCustomer(inputVO.getUserId(), companyId);
            if (oldUser == 1) {
                return new ApiResponse<>(ApiResponse.Status.ERROR, I18nUtils.getI18n("新用户不能参与该活动"));
            }
            return new ApiResponse<>(ApiResponse.Status.ERROR, I18nUtils.getI18n("老用户不能参与该活动"));
        }
        //查询是否已经刀过此活动商品
        CutPriceInstQueryVO instQueryVO = new CutPriceInstQueryVO();
        instQueryVO.setUserId(inputVO.getUserId());
        // The same query object is reused below: first filtered to CREATED, then widened to every
        // status except CANCELED for the limit count.
        instQueryVO.setRefThemeId(theme.getId());
        //如果是系列品 以主商品为准
        if (cutPriceMp.getTypeOfProduct() != null && cutPriceMp.getTypeOfProduct() == 2) {
            // For type 2 products the series parent id is the key, so all variants of one series
            // share one open instance and one limit count; other products use their own mpId.
            instQueryVO.setMpParentId(cutPriceMp.getSeriesParentId());
        } else {
            instQueryVO.setMpParentId(cutPriceMp.getMpId());
        }
        instQueryVO.setCompanyId(inputVO.getCompanyId());
        // Stays null on every failure inside the try block, which turns into the generic failure
        // response below.
        Long id = null;
        //创建刀价单
        try {
            //被刀价商品的库存
            Integer area = inputVO.getAreaCode() == null ? null : inputVO.getAreaCode().intValue();
            // Stock is looked up for the caller's area and channel; creation uses the input's
            // channel code while cutting uses the product's.
            BaseInputDTO baseInputDTO = ChannelUtils.buildStockBaseInput(area, -1L, inputVO.getChannelCode());
            Integer stock = queryMpStock(cutPriceMp, inputVO.getCompanyId(), baseInputDTO);
            // queryMpStock returns 0 rather than null when no stock row comes back, so both cases
            // reject here.
            if (stock == null || stock < 1) {
                return new ApiResponse<>(ApiResponse.Status.ERROR, I18nUtils.getI18n("库存不足，无法创建砍价单"));
            }

            // Looks for an open instance first; the loop takes the first row whose status really
            // is CREATED.
            instQueryVO.setStatus(CutPriceInstStatus.CREATED.getCode());
            PageResultVO<CutPriceInstPO> listResult = cutPriceInstWriteManage.findListByInputVO(instQueryVO);
            if (!isEmptyResult(listResult)) {
                for (CutPriceInstPO oldInst : listResult.getListObj()) {
                    if (oldInst != null && oldInst.getStatus() != null && oldInst.getStatus().equals(CutPriceInstStatus.CREATED.getCode())) {
                        id = oldInst.getId();
                        break;
                    }
                }
            }
            if (id == null) {
                //砍价活动个人限购次数检查
                //如果被刀价商品为系列品 再次检查砍价主品限购方案
                Integer individualLimit = cutPriceMp.getIndividualLimit();
                // For a series item the parent product's limit replaces the child's, even when the
                // parent's limit is null, which turns the check off.
                CutPriceMpPO parentPo = getParentMpByChild(cutPriceMp);
                if (parentPo != null) {
                    individualLimit = parentPo.getIndividualLimit();
                }
                //刀过该系列品次数校验
                instQueryVO.setStatus(null);
                // Every instance that is not canceled counts, including finished ones.
                instQueryVO.setExcludeStatus(CutPriceInstStatus.CANCELED.getCode());
                PageResultVO<CutPriceInstPO> selfInsts = cutPriceInstWriteManage.findListByInputVO(instQueryVO, false, true);
                Integer individualCount = selfInsts == null ? 0 : selfInsts.getTotal();
                // Example: limit 2 and two earlier non-canceled instances gives count 2 >= 2, so
                // creation is refused; a null limit never refuses.
                if (individualLimit != null && individualCount >= individualLimit) {
                    return new ApiResponse<>(ApiResponse.Status.ERROR, I18nUtils.getI18n("您的砍价单数量已达到上限，请尝试对其他商品砍价"));
                }
                //创建砍价单
                inputVO.setRefThemeId(theme.getId());
                // The input is filled from the product and theme, so caller-supplied prices, times
                // and counts are ignored.
                inputVO.setMpId(cutPriceMp.getMpId());
                if (cutPriceMp.getTypeOfProduct() != null && cutPriceMp.getTypeOfProduct() == 2) {
                    inputVO.setMpParentId(cutPriceMp.getSeriesParentId());
                } else {
                    inputVO.setMpParentId(cutPriceMp.getMpId());
                }
                inputVO.setStartTime(theme.getStartTime());
                inputVO.setEndTime(theme.getEndTime());
                inputVO.setCurrentPrice(cutPriceMp.getStartPrice());
                inputVO.setStartPrice(cutPriceMp.getStartPrice());
                inputVO.setEndPrice(cutPriceMp.getEndPrice());
                // Status 0 here is the value checkCutPriceInst later requires before a cut is
                // allowed.
                inputVO.setHaveCutTimes(0);
                inputVO.setLimitCutTimes(0);
                inputVO.setStatus(0);
                // Only LIMIT themes copy the theme's total limit into limitCutTimes; other types
                // keep 0.
                if (theme.getType() == CutPriceType.LIMIT.getCode()) {
                    inputVO.setLimitCutTimes(theme.getTotalLimit());
                }

                // The new id returned by the insert becomes the response payload.
                id = cutPriceInstWriteManage.addItemWithTx(inputVO);
            }
        } catch (Exception e) {
            // Any exception from stock lookup, queries or insert is logged and swallowed; id then
            // stays null.
            OdyExceptionFactory.log(e);
            logger.error("查询/创建砍价单失败, queryVO={}, inputVO={}", JSON.toJSONString(instQueryVO), JSON.toJSONString(inputVO), e);
        }
        if (id == null) {
            return new ApiResponse<>(ApiResponse.Status.ERROR, I18nUtils.getI18n("创建砍价单失败"));
        }

        return new ApiResponse<>(new Entity<Long>(id));
    }

    /**
     * Treats a null page, a null list and an empty list alike.
     */
    private boolean isEmptyResult(PageResultVO<?> list) {
        return list == null || list.getListObj() == null || list.getListObj().isEmpty();
    }

    /**
     * One helper's cut on an instance: validates instance, product, theme, cut limits and stock,
     * computes the amount, writes the record, updates the instance and fills a CutPriceDTO with
     * prices, remaining cuts and the cut-over flag.
     */
    @Override
    public ApiResponse<Entity<CutPriceDTO>> cutPriceWithTx(CutPriceRecordInputVO inputVO) {

        // Filled step by step: start and end prices here, remaining cuts in checkCutPriceTime, and
        // the result values after the update.
        CutPriceDTO cutPriceDTO = new CutPriceDTO();
        //查询是否有刀价单、刀价商品、刀价活动
        CutPriceInstPO inst = getCutPriceInstById(inputVO.getRefInstId());
        //刀价单前置条件检查
        String errMsg = checkCutPriceInst(inst);
        //已砍到底价但尚未标记结束的刀价单 更新为已刀完
        if (isCutOver(inst) && (inst.getCutOver() == null || inst.getCutOver() == 0)) {
            // Runs before the error return, so an instance whose current price already reached its
            // end price gets its flag stored even though this call then fails with
            // checkCutPriceInst's message; a null instance is not over, so this is skipped.
            CutPriceInstInputVO instInputVO = new CutPriceInstInputVO();
            instInputVO.setId(inputVO.getRefInstId());
            instInputVO.setCutOver(1);
            cutPriceInstWriteManage.updateItemWithTx(instInputVO);
        }
        if (errMsg != null) {
            return new ApiResponse<>(ApiResponse.Status.ERROR, errMsg);
        }

        // Past checkCutPriceInst the instance and all three of its prices are non-null.
        cutPriceDTO.setStartPrice(inst.getStartPrice());
        cutPriceDTO.setEndPrice(inst.getEndPrice());

        CutPriceMpPO cutPriceMp = getCutPriceMpById(inst.getRefMpId());
        errMsg = checkCutPriceMp(cutPriceMp);
        if (errMsg != null) {
            return new ApiResponse<>(ApiResponse.Status.ERROR, errMsg);
        }
        // The record's theme and product ids come from the stored product, not from the caller.
        inputVO.setRefThemeId(cutPriceMp.getRefThemeId());
        inputVO.setMpId(cutPriceMp.getMpId());

        CutPriceThemePO theme = getCutPriceThemeById(cutPriceMp.getRefThemeId());
        errMsg = checkCutPriceTheme(theme);
        if (errMsg != null) {
            return new ApiResponse<>(ApiResponse.Status.ERROR, errMsg);
        }

        //刀价状态及次数检查
        boolean recordAdded = false;
        // recordAdded divides the flow: failures before the insert return an error response,
        // exceptions after it propagate.
        try {
            // Besides checking the limits, this stores the helper's remaining cuts in the DTO.
            errMsg = checkCutPriceTime(inst, theme, inputVO, cutPriceDTO);
            if (errMsg != null) {
                return new ApiResponse<>(ApiResponse.Status.ERROR, errMsg);
            }
            //被刀价商品的库存
            Integer area = inputVO.getAreaCode() == null ? null : inputVO.getAreaCode().intValue();
            // Uses the product's channel code, not the caller's.
            BaseInputDTO baseInputDTO = ChannelUtils.buildStockBaseInput(area, -1L, cutPriceMp.getChannelCode());
            Integer stock = queryMpStock(cutPriceMp, inputVO.getCompanyId(), baseInputDTO);
            if (stock == null || stock < 1) {
                return new ApiResponse<>(ApiResponse.Status.ERROR, I18nUtils.getI18n("库存不足，无法砍价"));
            }
            BigDecimal beforePrice = inst.getCurrentPrice();
            // Truncated to two decimals; a random 1.4376 becomes 1.43.
            BigDecimal cutDownPrice = cutPrice(inst, theme).setScale(2, RoundingMode.DOWN);
            BigDecimal afterPrice = beforePrice.subtract(cutDownPrice).setScale(2, RoundingMode.DOWN);
            // Clamp at the end price. Example: before 10.00, end 9.50, cut 0.73 gives 9.27, which
            // is below 9.50, so after becomes 9.50 and the cut becomes 0.50.
            if (afterPrice.compareTo(inst.getEndPrice()) < 0) {
                afterPrice = inst.getEndPrice();
                cutDownPrice = beforePrice.subtract(afterPrice).setScale(2, RoundingMode.DOWN);
            }
            inputVO.setCutdownBeforePrice(beforePrice);
            inputVO.setCutdownPrice(cutDownPrice);
            inputVO.setCutdownAfterPrice(afterPrice);

            //插入刀价记录
            cutPriceRecordWriteManage.addItemWithTx(inputVO);
            // Set right after the insert, so any later failure rethrows instead of returning a
            // plain error.
            recordAdded = true;

            //刀价单状态更新
            CutPriceInstInputVO instInputVO = new CutPriceInstInputVO();
            // Only the id and changed fields are sent; a null cut count is taken as 0 before
            // adding one.
            instInputVO.setId(inputVO.getRefInstId());
            instInputVO.setCurrentPrice(afterPrice);
            instInputVO.setHaveCutTimes((inst.getHaveCutTimes() == null ? 0 : inst.getHaveCutTimes()) + 1);
            //判断是否砍结束
            if (afterPrice.compareTo(inst.getEndPrice()) <= 0) {
                // With the clamp above, reaching exactly the end price is what marks the instance
                // finished.
                instInputVO.setCutOver(1);
            } else {
                instInputVO.setCutOver(0);
            }
            cutPriceInstWriteManage.updateItemWithTx(instInputVO);
            // The in-memory instance is updated so the DTO and the SMS check read the new values.
            inst.setCurrentPrice(afterPrice);
            inst.setHaveCutTimes(instInputVO.getHaveCutTimes());
            // Both branches above set the flag, so this copy always happens.
            if (instInputVO.getCutOver() != null) {
                inst.setCutOver(instInputVO.getCutOver());
            }

            //返回刀价相关信息
            cutPriceDTO.setCurrentPrice(afterPrice);
            // The DTO reports the clamped amount, not the raw computed one.
            cutPriceDTO.setCutDownPrice(cutDownPrice);
            cutPriceDTO.setCutOver(inst.getCutOver());
            //短信通知
            if (inst.getCutOver() != null && inst.getCutOver().equals(1)) {
                // Sent only on the cut that finishes the instance, to the instance owner rather
                // than the helper, with the product name as the template variable.
                Map<String, String> vars = new HashMap<>();
                vars.put("商品名称", cutPriceMp.getMpName());
                socialRemoteService.sendSms(inst.getUserId(), null, "CUT_OVER", vars);
            }

            return new ApiResponse<>(new Entity<>(cutPriceDTO));
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("砍价失败", e);
            // RuntimeExceptions are rethrown as they are; checked ones are wrapped.
            if (recordAdded) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }

        // Reached only by exceptions before the record insert, such as the business exception from
        // cutPrice or a failed stock call.
        return new ApiResponse<>(ApiResponse.Status.ERROR, I18nUtils.getI18n("砍价失败"));
    }

    /**
     * Returns the lower of the remaining sale quota and real minus frozen stock, floored at 0.
     * Example: limit 100, sold 97 gives 3; stock 50, frozen 10 gives 40; result 3. With neither
     * known it returns Integer.MAX_VALUE.
     */
    private Integer queryMpStock(CutPriceMpPO cutMp, Long companyId, BaseInputDTO baseInputDTO) {
        // Only the first returned entry is used.
        List<MerchantProductStockDTO> mpStocks = stockRemoteService.getStockByMpIds(Arrays.asList(cutMp.getMpId()), companyId, baseInputDTO);
        if (Collections3.isNotEmpty(mpStocks)) {
            MerchantProductStockDTO stockInfo = mpStocks.get(0);
            if (stockInfo != null) {
                int canSaleCount = Integer.MAX_VALUE;
                // For a series item the quota is read from the parent product's row in the same
                // theme; if that row is missing no quota applies.
                CutPriceMpPO temp = cutMp;
                if (cutMp.getTypeOfProduct() != null && cutMp.getTypeOfProduct() == 2) {
                    //如果是系列品 要以主商品限购标准为准
                    CutPriceMpInfoQueryVO queryInfoVO = new CutPriceMpInfoQueryVO();
                    queryInfoVO.setCompanyId(cutMp.getCompanyId());
                    queryInfoVO.setRefThemeId(cutMp.getRefThemeId());
                    queryInfoVO.setMpId(cutMp.getSeriesParentId());
                    temp = cutPriceMpReadManage.findByThemeIdAndMpId(queryInfoVO);
                }
                // A null or 0 sale limit means no quota.
                if (temp != null && temp.getSaleLimit() != null && temp.getSaleLimit() != 0) {
                    // A null sale count counts as nothing sold, so the whole limit remains.
                    canSaleCount = temp.getSaleCount() != null ? temp.getSaleLimit() - temp.getSaleCount() : temp.getSaleLimit();
                }
                if (stockInfo.getRealStockNum() != null && stockInfo.getRealFrozenStockNum() != null) {
                    // Stock counts only when both real and frozen values are present; the
                    // difference is cast to int.
                    canSaleCount = Math.min(canSaleCount, (int) (stockInfo.getRealStockNum() - stockInfo.getRealFrozenStockNum()));
                }
                // Overselling or frozen stock above real stock would give a negative count, which
                // becomes 0.
                if (canSaleCount < 0) {
                    canSaleCount = 0;
                }
                return canSaleCount;
            }
        }
        // No stock rows or a null first entry gives 0, which callers treat as out of stock.
        return 0;
    }

    /**
     * Returns null unless the product is type 2 and a matching parent row exists; the channel
     * comes from the current ChannelUtils context, not from the child product.
     */
    private CutPriceMpPO getParentMpByChild(CutPriceMpPO childMp) {
        CutPriceMpPO parentPo = null;
        if (childMp.getTypeOfProduct() != null && childMp.getTypeOfProduct() == 2) {
            CutPriceMpQueryVO mpQueryVO = new CutPriceMpQueryVO();
            mpQueryVO.setRefThemeId(childMp.getRefThemeId());
            mpQueryVO.setMpId(childMp.getSeriesParentId());
            mpQueryVO.setCompanyId(childMp.getCompanyId());
            mpQueryVO.setChannelCode(ChannelUtils.getChannelCode());
            parentPo = cutPriceMpReadManage.findByCondition(mpQueryVO);
        }
        return parentPo;
    }

    //计算砍价金额
    private BigDecimal cutPrice(CutPriceInstPO inst, CutPriceThemePO theme) {
        // The do-while(false) block is a breakable section: any branch that sets errCode leaves
        // it, and a business exception is thrown afterwards. FIXED uses firstMoney as it is,
        // RANDOM adds a random share of a range to firstMoney, and LIMIT spreads the remaining
        // amount over the remaining cuts.
        BigDecimal cutDown = BigDecimal.ZERO;
        // The 0.01 floor applied at the end.
        BigDecimal maxDown = new BigDecimal(0.01);
        Integer errCode = null;
        do {
            if (theme == null || inst == null || theme.getType() == null) {
                errCode = 0;
                break;
            }
            Random random = new Random();
            // A fixed theme cuts firstMoney on every call, before the caller's clamp.
            if (theme.getType() == CutPriceType.FIXED.getCode() && theme.getFirstMoney() != null) {//按固定值
                if (theme.getFirstMoney() != null) {
                    cutDown = theme.getFirstMoney();
                    break;
                } else {
                    errCode = 1;
                    break;
                }
            } else if (theme.getType() == CutPriceType.RANDOM.getCode() && theme.getFirstMoney() != null) {
                if (theme.getFirstMoney() != null) {
                    // Example: firstMoney 1.00, endMoney 3.00 gives a range of 2.00, and a draw of
                    // 0.25 gives a cut of 1.50; a missing endMoney or a range of zero or less uses
                    // a range of 1.
                    BigDecimal randomScope = theme.getEndMoney() == null ? new BigDecimal(1) : theme.getEndMoney().subtract(theme.getFirstMoney());
                    if (randomScope.compareTo(BigDecimal.ZERO) <= 0) {
                        randomScope = new BigDecimal(1);
                    }
                    //随机范围 * 随机概率 + 第一刀金额
                    BigDecimal randomMoney = randomScope.multiply(new BigDecimal(random.nextDouble()));
                    cutDown = theme.getFirstMoney().add(randomMoney);
                } else {
                    errCode = 1;
                    break;
                }
            } else if (theme.getType() == CutPriceType.LIMIT.getCode()) {
                // Works from the instance's remaining amount, so the instance must have current
                // and end prices and a limitCutTimes value.
                BigDecimal before = inst.getCurrentPrice();
                BigDecimal end = inst.getEndPrice();
                //最低价格不能为空
                if (before != null && end != null) {
                    if (inst.getLimitCutTimes() == null) {
                        errCode = 2;
                        break;
                    }
                } else {
                    errCode = 2;
                    break;
                }
                //剩余金额按剩余次数平均 再乘以0.5~1.5的随机系数
                if (inst.getHaveCutTimes() == null) {
                    // Sets the count on the caller's instance object as well, which later reads it
                    // back when counting this cut.
                    inst.setHaveCutTimes(0);
                }
                // Remaining cuts counting this one; at 1 or fewer the whole remaining amount is
                // cut, so the last allowed cut reaches the end price.
                Integer cutTimes = theme.getTotalLimit() - inst.getHaveCutTimes();
                BigDecimal total = before.subtract(end);
                if (cutTimes <= 1) {
                    cutDown = total;
                } else {
                    // Keeps the scale of total. Example: 90.00 left over 6 cuts gives 15.00,
                    // scaled by 0.5 to 1.5 to a cut between 7.50 and 22.50.
                    BigDecimal stand = total.divide(new BigDecimal(cutTimes), RoundingMode.HALF_DOWN);
                    cutDown = stand.multiply(new BigDecimal(random.nextDouble() + 0.5));
                    // A large random factor could go past the end price, so the cut is capped at
                    // the remaining amount.
                    if (before.subtract(cutDown).compareTo(end) < 0) {
                        cutDown = before.subtract(end);
                    }
                }
            }
        } while (false);
        if (errCode != null) {
            throw OdyExceptionFactory.businessException("050799");
        }
        //保底0.01元
        if (cutDown.compareTo(maxDown) < 0) {
            // Any computed amount below 0.01, including the initial zero, is raised to 0.01.
            cutDown = new BigDecimal(0.01);
        }
        return cutDown;
    }

    //状态及次数规则检查
    private String checkCutPriceTime(CutPriceInstPO inst, CutPriceThemePO theme, CutPriceRecordInputVO recordInputVO, CutPriceDTO cutPriceDTO) {
        // Checks the instance and theme limits first, then the helper's own limit; the first
        // failure wins, and on success the helper's remaining cuts after this one go into the DTO.
        String errMsg = null;
        //1.当前刀价单状态
        if (inst.getCutOver() != null && inst.getCutOver() == 1) {
            errMsg = "砍价单已砍价结束";
        } else if (theme.getType() != null && CutPriceType.LIMIT.getCode() == theme.getType()) {
            if (theme.getTotalLimit() == null) {
                errMsg = "砍价活动设置异常:砍价次数异常";
            } else if (theme.getTotalLimit().equals(inst.getHaveCutTimes())) {
                errMsg = "砍价活动次数达到上限";
            }
        }
        if (errMsg != null) {
            return errMsg;
        }

        //2.当前人刀价此单次数检查
        CutPriceRecordQueryVO recordQueryVO = new CutPriceRecordQueryVO();
        // Counts this helper's earlier records on this instance only.
        recordQueryVO.setRefInstId(inst.getId());
        recordQueryVO.setCutUserId(recordInputVO.getCutUserId());
        Integer count = cutPriceRecordWriteManage.countByInputVO(recordQueryVO);
        if (count == null) {
            count = 0;
        }
        // Without a theme value each helper may cut an instance once.
        int individualLimit = 1;
        if (theme != null && theme.getIndividualLimit() != null) {
            individualLimit = theme.getIndividualLimit();
        }
        if (count >= individualLimit) {
            errMsg = "砍价次数超限";
        } else {
            // Example: limit 3 and one earlier cut gives 1 remaining after this one.
            cutPriceDTO.setRemainCutTimes(individualLimit - count - 1);
        }

        return errMsg;
    }

    //////////////////////////////////////////////数据查询部分///////////////////////////////////////////////////////////////////////
    private CutPriceInstPO getCutPriceInstById(Long instId) {
        // Returns whatever findById gives, possibly null; checkCutPriceInst handles the null.
        Assert.notNull(instId, "砍价单ID不能为空");
        CutPriceInstQueryVO instQueryVO = new CutPriceInstQueryVO();
        instQueryVO.setId(instId);
        CutPriceInstPO inst = cutPriceInstReadManage.findById(instQueryVO);

        return inst;
    }

    /**
     * Asserts the id, then returns the read manage's result as it is; checkCutPriceMp handles a
     * null.
     */
    private CutPriceMpPO getCutPriceMpById(Long refMpId) {
        Assert.notNull(refMpId, "砍价商品ID不能为空");
        CutPriceMpQueryVO mpQueryVO = new CutPriceMpQueryVO();
        mpQueryVO.setId(refMpId);
        CutPriceMpPO cutPriceMp = cutPriceMpReadManage.findById(mpQueryVO);

        return cutPriceMp;
    }

    /**
     * Checks in order, and the first failure sets the message: existence, theme id, both prices,
     * product type (null and 3 refused), then availability. Every message, including the null of a
     * passing product, goes through I18nUtils.getI18n, and callers treat a null result as success.
     */
    private String checkCutPriceMp(CutPriceMpPO cutPriceMp) {
        String errMsg = null;
        if (cutPriceMp == null) {
            errMsg = "砍价商品未找到";
        } else if (cutPriceMp.getRefThemeId() == null) {
            errMsg = "砍价活动不存在";
        } else if (cutPriceMp.getStartPrice() == null || cutPriceMp.getEndPrice() == null) {
            errMsg = "砍价活动不存在";
        } else if (cutPriceMp.getTypeOfProduct() == null || (cutPriceMp.getTypeOfProduct() == 3)) {
            errMsg = "当前商品类型不允许砍价";
        } else {
            if (cutPriceMp.getIsAvailable() == null || cutPriceMp.getIsAvailable() == 0) {
                errMsg = "当前商品不可用";
            }
        }

        return I18nUtils.getI18n(errMsg);
    }

    private CutPriceThemePO getCutPriceThemeById(Long themeId) {
        Assert.notNull(themeId, "砍价活动ID不能为空");
        CutPriceThemeQueryVO themeQueryVO = new CutPriceThemeQueryVO();
        themeQueryVO.setId(themeId);
        CutPriceThemePO theme = cutPriceThemeReadManage.findById(themeQueryVO);

        return theme;
    }

    /**
     * Requires both times, a type, status 4, a start strictly before now and an end strictly after
     * now; the two time checks each take their own current time.
     */
    private String checkCutPriceTheme(CutPriceThemePO theme) {
        String errMsg = null;
        if (theme == null) {
            errMsg = "砍价活动不存在";
        } else if (theme.getStartTime() == null || theme.getEndTime() == null) {
            errMsg = "砍价活动时间异常";
        } else if (theme.getType() == null) {
            errMsg = "砍价活动类型异常";
        } else if (theme.getStatus().intValue() != 4) {
            errMsg = "砍价活动状态异常";
        } else if (!theme.getStartTime().before(new Date())) {
            errMsg = "砍价活动未开始";
        } else if (!theme.getEndTime().after(new Date())) {
            errMsg = "砍价活动已结束";
        }

        return I18nUtils.getI18n(errMsg);
    }

    /**
     * Requires status 0, the value given at creation, plus all three prices, and refuses instances
     * already over; messages are returned without i18n lookup.
     */
    private String checkCutPriceInst(CutPriceInstPO inst) {
        String errMsg = null;
        if (inst == null) {
            errMsg = "砍价单不存在";
        } else if (inst.getRefMpId() == null) {
            errMsg = "砍价商品不存在";
        } else if (inst.getStatus() != 0) {
            errMsg = "砍价单已经结束";
        } else if (inst.getCurrentPrice() == null || inst.getStartPrice() == null || inst.getEndPrice() == null) {
            errMsg = "砍价单价格异常";
        } else if (isCutOver(inst)) {
            errMsg = "砍价已经结束";
        }

        return errMsg;
    }

    //判断是否已经砍结束
    private boolean isCutOver(CutPriceInstPO inst) {
        // Over when the stored flag is 1 or the current price is at or below the end price;
        // missing prices count as not over.
        if (inst == null) {
            return false;
        } else if (inst.getCutOver() != null && inst.getCutOver() == 1) {
            return true;
        } else {
            if (inst.getCurrentPrice() != null && inst.getEndPrice() != null) {
                if (inst.getEndPrice().compareTo(inst.getCurrentPrice()) >= 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Updates an instance and, for themes with stock type 0, first takes one unit of the product's
     * sale limit; if that fails a business exception is thrown and the instance is not updated.
     */
    @Override
    public Integer updateItemWithTx(CutPriceInstInputVO inputVO) {
        logger.info("updateItemWithTx start!!!!!");
        SystemContext.getCompanyId();
        // 选中的商品的mpId和mpParentId两种情况（如果是系列品，主商品的id）
        Long mpId = inputVO.getMpId();
        // The quota row is found by the parent id when one is given, otherwise by mpId, within the
        // input's theme.
        Long refThemeId = inputVO.getRefThemeId();
        Long mpParentId = inputVO.getMpParentId();
        // 获取刀价活动的实体
        CutPriceThemePO theme = getCutPriceThemeById(inputVO.getRefThemeId());
        // 库存类型为0时更新商品的销售数量限制
        if (theme.getStockType() == 0) {
            // Stock type 0 is the only case that touches the sale quota.
            Arrays.asList(mpId);
            CutPriceMpQueryVO cutPriceMpQueryVO = new CutPriceMpQueryVO();
            if (mpParentId == null) {
                cutPriceMpQueryVO.setMpId(mpId);
            } else {
                cutPriceMpQueryVO.setMpId(mpParentId);
            }
            cutPriceMpQueryVO.setRefThemeId(refThemeId);
            // 获取商品的实体,包含销售上线,已销售数量
            CutPriceMpPO cutPriceMpPo = cutPriceMpReadManage.findByThemeIdAndMpId(cutPriceMpQueryVO);
            // A missing product row stops the update with a business exception before anything is
            // written.
            if (cutPriceMpPo == null) {
                logger.error("对应的砍价商品不存在，mpId={}, refThemeId={}", mpParentId, refThemeId);
                throw OdyExceptionFactory.businessException("050219");
            }
            //是否设置了销售上限
            boolean limitFlg = (cutPriceMpPo.getSaleLimit() == null || cutPriceMpPo.getSaleLimit() == 0) ? false : true;

            //如果设置了限制才更新数据库
            if (limitFlg && !cutPriceMpWriteManage.updateSaleLimitWithTx(cutPriceMpPo.getId(), 1)) {
                // A false result from updateSaleLimitWithTx is logged as going over the sales
                // limit and stops the update.
                logger.error("砍价商品超过销售数量限制，砍价单id={}", inputVO.getId());
                throw OdyExceptionFactory.businessException("050219");
            }
        }
        logger.info("updateItemWithTx end!!!!!");
        // Reached only after any needed quota unit is taken; returns the instance write manage's
        // result.
        return cutPriceInstWriteManage.updateItemWithTx(inputVO);

    }
}
