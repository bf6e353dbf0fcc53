package com.calvatro.basics.patchgroupon.business.read.manage.impl;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponThemeStockTypeEnum;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponCheckInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponCheckOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {
    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoRead;
    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoRead;
    @Resource
    PatchGrouponDetailDAO patchGrouponDetailDaoRead;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;

    private Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * 校验个人参与拼团
     * 1、校验是否达到个人开团次数
     * 2、校验是否达到个人参团次数
     */
    private void checkIndividualLimit(PatchGrouponThemePO patchGrouponThemePO, Long userId) {
        PatchGrouponDetailPOExample detailPOExample = new PatchGrouponDetailPOExample();
        detailPOExample.createCriteria().andCustomerIdEqualTo(userId).andRefPatchGrouponThemeEqualTo(patchGrouponThemePO.getId())
                .andIsDeletedEqualTo(0).andPaymentStatusEqualTo(1);
        List<PatchGrouponDetailPO> detailPOS = patchGrouponDetailDaoRead.selectByExample(detailPOExample);
        logger.info("查询拼团详情的结果：{}", detailPOS);
        if (CollectionUtils.isNotEmpty(detailPOS)) {
            logger.info("当前用户{}准备校验个人参团/开团次数...", userId);
            // Only paid, non-deleted detail rows of this theme are counted. Role 1 counts as
            // captain, role 0 as member, and a null role is counted as neither. Example: launch
            // limit 2 with 2 paid captain rows gives 2 + 1 > 2, so the request is rejected.
            long captainCount = detailPOS.stream().filter(item -> (item.getRoleType() != null && item.getRoleType() == 1)).count();
            Integer individualLaunchTime = patchGrouponThemePO.getIndividualLaunchTime();
            // The + 1 stands for the attempt being checked, so reaching the limit exactly is
            // already refused. A null limit means no cap.
            if (individualLaunchTime != null && captainCount + 1 > individualLaunchTime) {
                logger.info("当前拼团活动开团次数已达上限,customerId={}", userId);
                throw OdyExceptionFactory.businessException("057032");
            }
            long memberCount = detailPOS.stream().filter(item -> (item.getRoleType() != null && item.getRoleType() == 0)).count();
            Integer individualJoinTime = patchGrouponThemePO.getIndividualJoinTime();
            if (individualJoinTime != null && memberCount + 1 > individualJoinTime) {
                throw OdyExceptionFactory.businessException("057034");
            }
        }
    }
    /**
     * 校验库存（仅共享库存的活动）
     * 1、校验个人限购数量
     * 2、校验冻结数量+购买数量+已售数量不超过商品库存
     * @param checkIsRaise 发起拼团时需要校验成团人数<=商品库存-冻结数量-已售数量
     * @param fromDetail 是否由商品详情页发起
     */
    private void checkStock(PatchGrouponMpPO patchGrouponMpPO, PatchGrouponThemePO themeResultPo, Integer buyNum, Long userId, boolean checkIsRaise, boolean fromDetail) {
        logger.info("开始校验库存：mp={},theme={},buyNum={},customerId={}", patchGrouponMpPO, themeResultPo, buyNum, userId);
        // Every check in this method applies only to shared-stock themes. For other stock types it
        // returns without doing anything.
        if (PatchGrouponThemeStockTypeEnum.SHARE.getValue().equals(themeResultPo.getStockType())) {
            //主品不能购买
            if (patchGrouponMpPO.getTypeOfProduct().intValue() == 3) {
                //"该商品为系列主品，不能购买"
                logger.error("系列主品不能购买：mp={}", patchGrouponMpPO);
                throw OdyExceptionFactory.businessException("050206");
            }
            //商家商品、组合套餐校验，个人限购数量
            if (Arrays.asList(new Integer[]{2, 0}).contains(patchGrouponMpPO.getTypeOfProduct())) {
                if (patchGrouponMpPO.getTotalLimit() == null) {
                    logger.info("拼团活动的商家商品库存必须,活动={}", themeResultPo);
                    throw OdyExceptionFactory.businessException("057015");
                }
                if (patchGrouponMpPO.getIndividualLimit() == null) {
                    logger.info("拼团活动个人限购数量必须：mp={}", patchGrouponMpPO);
                    throw OdyExceptionFactory.businessException("057016");
                }
                PatchGrouponDetailPOExample patchGrouponDetailPOExample = new PatchGrouponDetailPOExample();
                patchGrouponDetailPOExample.createCriteria().andCustomerIdEqualTo(userId).andRefPatchGrouponThemeEqualTo(themeResultPo.getId())
                        .andPaymentStatusIn(Arrays.asList(new Integer[]{0, 1}))
                        .andStatusIn(Arrays.asList(new Integer[]{0, 3}))
                        .andIsDeletedEqualTo(0);
                List<PatchGrouponDetailPO> patchGrouponDetailEntityList = this.patchGrouponDetailDaoRead.selectByExample(patchGrouponDetailPOExample);
                if (CollectionUtils.isNotEmpty(patchGrouponDetailEntityList)) {
                    // A detail row with a null buyNum counts as one unit. Rows in payment status 0
                    // or 1 and status 0 or 3 all count, so unpaid orders use up the personal quota
                    // as well.
                    int totalBuyNum = patchGrouponDetailEntityList.stream().map(it -> it.getBuyNum() != null ? it.getBuyNum() : 1).reduce(0, Integer::sum);
                    // Example: individual limit 5, 3 already counted, buyNum 3 gives 5 < 6, so the
                    // request is rejected. Buying exactly up to the limit is allowed.
                    if (patchGrouponMpPO.getIndividualLimit().intValue() < totalBuyNum + buyNum) {
                        logger.info("拼团活动个人限购数量已超限：mpId={},themeId={},userId={}", patchGrouponMpPO.getId(), themeResultPo.getId(), userId);
                        // Same limit, but a request from the product detail page gets a different
                        // error code than other sources.
                        if (fromDetail) {
                            logger.error("商品详情页发起的拼团活动个人限购数量已超限");
                            throw OdyExceptionFactory.businessException("050999");
                        }
                        throw OdyExceptionFactory.businessException("050013");
                    }
                } else if (patchGrouponMpPO.getIndividualLimit().intValue() < buyNum) {
                    logger.info("拼团活动个人限购数量已超限：mpId={},themeId={},userId={}", patchGrouponMpPO.getId(), themeResultPo.getId(), userId);
                    if (fromDetail) {
                        logger.error("商品详情页发起的拼团活动个人限购数量已超限");
                        throw OdyExceptionFactory.businessException("050999");
                    }
                    throw OdyExceptionFactory.businessException("050013");
                }
            }
            //冻结数量+购买数量+已售数量 > 商品库存 时库存不足
            if (patchGrouponMpPO.getFreezeQuantity().intValue() + buyNum.intValue() + patchGrouponMpPO.getSelledItems().intValue() > patchGrouponMpPO.getTotalLimit()) {
                logger.info("拼团剩余商品库存不足:mp={}", patchGrouponMpPO);
                throw OdyExceptionFactory.businessException("050204");
            }
            // Example: total 100, sold 60, frozen 30 leaves remainQty 10. A group of 12 members
            // cannot be started even when buyNum alone fits.
            int buyQty = patchGrouponMpPO.getSelledItems() + patchGrouponMpPO.getFreezeQuantity();
            int remainQty = patchGrouponMpPO.getTotalLimit() - buyQty;
            logger.info("当前拼团活动={}的mpId={}已购数量={},剩余remainQty={}", patchGrouponMpPO.getRefPatchGrouponTheme(), patchGrouponMpPO.getMpId(), buyQty, remainQty);
            if (checkIsRaise) {
                // A null group size skips this check.
                if (themeResultPo.getGroupMembers() != null && themeResultPo.getGroupMembers() > remainQty) {
                    logger.error("拼团剩余库存不足以发起拼团:themeId={},mpId={}", themeResultPo.getId(), patchGrouponMpPO.getMpId());
                    throw OdyExceptionFactory.businessException("0502041");
                }
            }
        }
    }

    @Override
    public PatchGrouponCheckOutputDTO checkPatchGrouponCreation(CommonInputDTO<PatchGrouponCheckInputDTO> commonInputDTO) {
        PatchGrouponCheckOutputDTO result = new PatchGrouponCheckOutputDTO();
        result.setReturnResult(true);

        PatchGrouponCheckInputDTO patchGrouponCheckInputDTO = commonInputDTO.getData();
        Long patchGrouponId = patchGrouponCheckInputDTO.getPatchGrouponID();
        Long userId = patchGrouponCheckInputDTO.getUserId();
        Long instId = patchGrouponCheckInputDTO.getInstanceID();
        String channel = patchGrouponCheckInputDTO.getChannelCode();
        Long companyId = commonInputDTO.getCompanyId();

        // 查询活动记录信息
        PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
        PatchGrouponThemePOExample.Criteria themePoCriteria = themePoExample.createCriteria();
        themePoCriteria.andIdEqualTo(patchGrouponId);
        // Only a theme in status 4 for the caller's company can be joined. The first matching row
        // is used.
        themePoCriteria.andStatusEqualTo(4);
        themePoCriteria.andCompanyIdEqualTo(companyId);
        themePoCriteria.andIsDeletedEqualTo(0);
        // buyNum is checked for null only after the criteria are built and before any query,
        // because the stock check unboxes it.
        Integer buyNum = patchGrouponCheckInputDTO.getBuyNum();
        if (buyNum == null) {
            throw OdyExceptionFactory.businessException("050197");
        }


        List<PatchGrouponThemePO> themeResultPoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
        if (Collections3.isEmpty(themeResultPoList)) {
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_EXIST_EXCEPTION.getMessage() + "\n参数：" + patchGrouponCheckInputDTO.toString() + " patchGrouponId:" + patchGrouponId + " userId:" + userId + " companyId:" + companyId);
            throw OdyExceptionFactory.businessException("057001");
        }

        PatchGrouponThemePO themeResultPo = themeResultPoList.get(0);

        // 活动指定客群逻辑校验
        Integer customerLimit = themeResultPo.getCustomerLimit();
        this.checkAssignCustomerTag(customerLimit, channel, userId);
        // 查询参团商品记录(库存等信息)
        Long mpId = patchGrouponCheckInputDTO.getMpId();
        PatchGrouponMpPOExample ex = new PatchGrouponMpPOExample();
        PatchGrouponMpPOExample.Criteria criteria = ex.createCriteria();
        // Only sellable, non-deleted rows of product type 0 or 2 on the request channel match.
        // Because of this, the type-3 branch in checkStock cannot be reached from this path.
        criteria.andMpIdEqualTo(mpId).andRefPatchGrouponThemeEqualTo(patchGrouponId)
                .andChannelCodeEqualTo(channel).andCanSaleEqualTo(1).andIsDeletedEqualTo(0)
                .andTypeOfProductIn(Arrays.asList(new Integer[]{0, 2}));
        List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(ex);
        if (CollectionUtils.isEmpty(patchGrouponMpPoList)) {
            logger.error("未查询到参团商品的patch_groupon_mp记录信息, input={}", patchGrouponCheckInputDTO);
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_NOT_BINDING_THE_PRODUCT.getCode());
        }
        //校验库存
        this.checkStock(patchGrouponMpPoList.get(0),themeResultPo,buyNum,userId,true, patchGrouponCheckInputDTO.isRaiseFromDetailPage());
        //校验个人拼团活动的参团开团次数
        this.checkIndividualLimit(themeResultPo, userId);

        // 查询实例表
        PatchGrouponInstPOExample instancePoExample = new PatchGrouponInstPOExample();
        PatchGrouponInstPOExample.Criteria criteria2 = instancePoExample.createCriteria();
        criteria2.andCompanyIdEqualTo(companyId);
        // 查询进行中的活动实例
        criteria2.andRefPatchGrouponThemeEqualTo(themeResultPo.getId()).andCatptainIdEqualTo(userId)
                .andStatusIn(Arrays.asList(new Integer[]{0, 1, 2}));
        if (instId != null) {
            criteria2.andIdEqualTo(instId);
        }
        List<PatchGrouponInstPO> instancePoList = patchGrouponInstDaoRead.selectByExample(instancePoExample);
        if (Collections3.isNotEmpty(instancePoList)) {
            PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
            PatchGrouponDetailPOExample.Criteria detailPoExampleCriteria = detailPoExample.createCriteria();
            detailPoExampleCriteria.andCompanyIdEqualTo(companyId).andRefPatchGrouponThemeEqualTo(themeResultPo.getId())
                    .andCustomerIdEqualTo(userId)
                    .andStatusEqualTo(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue())
                    .andMpIdEqualTo(mpId);
            //判断是否已经存在待支付的了
            //判断是不是已经有了团单,就不要让他进入下单页面了

            int count = patchGrouponDetailDaoRead.countByExample(detailPoExample);
            if (count > 0) {
                List<PatchGrouponDetailPO> detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
                // An existing effective detail for this same product blocks a new group.
                if (Collections3.isNotEmpty(detailPoList) && detailPoList.get(0) != null) {
                    logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_ALREADY_CREATION_EXCEPTION.getMessage() + "\n参数：" + patchGrouponCheckInputDTO.toString() + " patchGrouponId:" + patchGrouponId + " userId:" + userId + " companyId:" + companyId);
                    throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_ALREADY_CREATION_EXCEPTION.getCode());
                }
            } else {
                // createCriteria on an example that already has criteria does not replace the
                // first set, and the earlier detail criteria stay in the example. The intended
                // query here drops the product filter and accepts either effective or pay status.
                detailPoExample.createCriteria().andCompanyIdEqualTo(companyId).andRefPatchGrouponThemeEqualTo(themeResultPo.getId())
                        .andCustomerIdEqualTo(userId)
                        .andStatusIn(Arrays.asList(new Integer[]{PatchGrouponDetailStatusEnum.EFFECTIVE.getValue(), PatchGrouponDetailStatusEnum.PAY.getValue()}));
                List<PatchGrouponDetailPO> detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
                // The rows are keyed by status, so rows that share a status collapse to one entry.
                // Only the presence of each status matters here.
                Map<Integer, PatchGrouponDetailPO> detailPoMap = Collections3.extractToMap(detailPoList, "status");
                // Effective is checked before pay, so a caller holding both kinds gets the
                // not-paid error.
                if (detailPoMap.containsKey(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue())) {
                    logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_PAY_EXCEPTION.getMessage() + "\n参数：" + patchGrouponCheckInputDTO.toString() + " patchGrouponId:" + patchGrouponId + " userId:" + userId + " companyId:" + companyId);
                    throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_PAY_EXCEPTION.getCode());
                }
                if (detailPoMap.containsKey(PatchGrouponDetailStatusEnum.PAY.getValue())) {
                    logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getMessage() + "\n参数：" + patchGrouponCheckInputDTO.toString() + " patchGrouponId:" + patchGrouponId + " userId:" + userId + " companyId:" + companyId);
                    throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getCode());
                }
            }
        }
        // The result is never false. Every failed rule is reported by throwing a business
        // exception instead.
        result.setReturnResult(true);
        return result;
    }

    // 校验指定的客群标签
    private void checkAssignCustomerTag(Integer theme_customerLimit, String channelCode, Long userId) {
        // A null or 0 customer limit means the theme is open to everyone, and the user-type lookup
        // is skipped.
        if (theme_customerLimit == null || theme_customerLimit == 0) {
            return;
        }


        List<String> channelCodeList = new ArrayList<>();
        channelCodeList.add(channelCode);
        Integer userType = mktThemeConfigReadManage.checkUserType(userId, channelCodeList);
        // Limit 1 rejects user type 2, and limit 2 rejects user type 1. Any other combination
        // passes, including unknown limits. A null userType throws a NullPointerException on
        // unboxing.
        if (theme_customerLimit == 1 && userType == 2) {
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_FOR_NEW_USER_ONLY_EXCEPTION.getMessage() + "\n参数 userId=" + userId);
            // 仅新人可参加
            throw OdyExceptionFactory.businessException("050208");
        }
        if (theme_customerLimit == 2 && userType == 1) {
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_FOR_MEMBER_ONLY_EXCEPTION.getMessage() + "\n参数 userId=" + userId);
            // 仅会员可以参加
            throw OdyExceptionFactory.businessException("050209");
        }
    }
}
