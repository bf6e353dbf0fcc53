package com.calvatro.basics.patchgroupon.business.read.manage.impl;

import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttNameOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttributeOutDTO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.common.util.PromotionCommonUtils;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponInstStatusEnum2;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponDetailRequestDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.patchgroupon.model.vo.AttendeeVO;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.MyPatchGrouponDetailInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponTotalDetailVO;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {

    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoRead;
    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoRead;
    @Resource
    PatchGrouponDetailDAO patchGrouponDetailDaoRead;
    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;
    @Resource
    MktActivityImagesDAO mktActivityImagesDAO;
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;
    @Resource(name = "merchantProductRemoteService")
    private MerchantProductRemoteService productRemoteService;


    @Override
    public PageResult<PatchGrouponTotalDetailVO> getMyPatchGrouponInfo(MyPatchGrouponDetailInputVO patchGrouponInfoInputVO, Long userId) {
        // Delegates to getMyPatchGrouponInfo2. The company comes from SystemContext and the
        // channel from ChannelUtils, and both scope every query below.
        return getMyPatchGrouponInfo2(patchGrouponInfoInputVO, userId);
    }

    private PageResult<PatchGrouponTotalDetailVO> getMyPatchGrouponInfo2(MyPatchGrouponDetailInputVO patchGrouponInfoInputVO, Long userId) {
        Long companyId = SystemContext.getCompanyId();
        String channelCode = ChannelUtils.getChannelCode();
        PageResult<PatchGrouponTotalDetailVO> pageResult = new PageResult<>();
        PatchGrouponDetailPOExample detailExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria detailCriteria = detailExample.createCriteria();
        detailCriteria.andCustomerIdEqualTo(userId);
        List<Integer> statusListDetail = new ArrayList<>();
        statusListDetail.add(PatchGrouponDetailStatusEnum.PAY.getValue());
        statusListDetail.add(PatchGrouponDetailStatusEnum.CANCEL.getValue());
        detailCriteria.andStatusIn(statusListDetail);
        // 只查询支付成功的
        detailCriteria.andPaymentStatusEqualTo(1);
        detailCriteria.andChannelCodeEqualTo(channelCode);
        detailExample.setOrderByClause(" join_time desc");
        List<PatchGrouponDetailPO> detailList = patchGrouponDetailDaoRead.selectByExample(detailExample);
        // A user with no matching rows gets an empty page with no total set.
        if (Collections3.isEmpty(detailList)) {
            return pageResult;
        }
        // 过滤数据，包括组团任务成功的，组团失败以及正在进行中，处于取消状态的，需要去除
        Map<Integer, List<PatchGrouponDetailPO>> resultDetailMap = Collections3.partitionByProperty(detailList, "status");
        // 组团成功实例
        List<Long> successInstIdList = Collections3.extractToList(resultDetailMap.get(PatchGrouponDetailStatusEnum.PAY.getValue()), "refPatchGrouponInst");
        // 组团失败或超期的实例
        List<Long> failInstIdList = Collections3.extractToList(resultDetailMap.get(PatchGrouponDetailStatusEnum.CANCEL.getValue()), "refPatchGrouponInst");


        List<PatchGrouponDetailPO> realDetailList = new ArrayList<>();
        // A detail row is dropped only when its instance appears with both a PAY and a CANCEL row
        // for this user and the row itself is CANCEL. So an instance the user cancelled and then
        // paid again is kept through its PAY row. If either list is empty, no instance can be in
        // both and the full list is reused as is.
        if (Collections3.isNotEmpty(successInstIdList) && Collections3.isNotEmpty(failInstIdList)) {
            for (PatchGrouponDetailPO temp : detailList) {
                if (successInstIdList.contains(temp.getRefPatchGrouponInst()) && failInstIdList.contains(temp.getRefPatchGrouponInst())
                        && PatchGrouponDetailStatusEnum.CANCEL.getValue().equals(temp.getStatus())) {
                    continue;
                } else {
                    realDetailList.add(temp);
                }
            }
        } else {
            realDetailList = detailList;
        }
        // Keyed by instance id; when one instance still has several rows, which one is kept
        // depends on extractToMap, and only the status check near the end reads this map.
        Map<Long, PatchGrouponDetailPO> detailPoMap = Collections3.extractToMap(realDetailList, "refPatchGrouponInst");
        List<Long> instIdList = Collections3.extractToList(realDetailList, "refPatchGrouponInst");
        PatchGrouponInstPOExample instExample = new PatchGrouponInstPOExample();
        PatchGrouponInstPOExample.Criteria instCriteria = instExample.createCriteria();
        instCriteria.andCompanyIdEqualTo(companyId);
        instCriteria.andChannelCodeEqualTo(channelCode);
        // status  1 进行中  2组团成功 3. 组团失败
        Integer status = patchGrouponInfoInputVO.getStatus();
        if (null != status) {
            // Status 1 (in progress) maps to instance statuses 1 and 2. Status 2 (success) keeps
            // only instances the user paid for that reached instance status 3. Status 3 (failure)
            // keeps cancelled instances in statuses 3 to 6. The mapping between request codes and
            // instance status codes is not one to one.
            if (status == 1) {
                instCriteria.andIdIn(instIdList);
                List<Integer> awaitStatus = new ArrayList<>();
                awaitStatus.add(2);
                awaitStatus.add(1);
                instCriteria.andStatusIn(awaitStatus);
            } else if (status == 2) {
                // 从detailList里面过滤出来该用户组团成功的活动实例
                Map<Integer, List<PatchGrouponDetailPO>> resultMap = Collections3.partitionByProperty(realDetailList, "status");
                List<Long> successIdList = Collections3.extractToList(resultMap.get(PatchGrouponDetailStatusEnum.PAY.getValue()), "refPatchGrouponInst");
                // An empty id list would leave andIdIn with nothing to match, so the method
                // returns the empty page early instead of querying.
                if (Collections3.isEmpty(successIdList)) {
                    return pageResult;
                }
                instCriteria.andIdIn(successIdList);
                instCriteria.andStatusEqualTo(3);
            } else if (status == 3) {
                Map<Integer, List<PatchGrouponDetailPO>> resultMap = Collections3.partitionByProperty(realDetailList, "status");
                List<Long> failIdList = Collections3.extractToList(resultMap.get(PatchGrouponDetailStatusEnum.CANCEL.getValue()), "refPatchGrouponInst");
                if (Collections3.isEmpty(failIdList)) {
                    return pageResult;
                }
                instCriteria.andIdIn(failIdList);

                List<Integer> statusList = new ArrayList<>();
                statusList.add(3);
                statusList.add(4);
                statusList.add(5);
                statusList.add(6);
                instCriteria.andStatusIn(statusList);
            }
        } else {
            // 根据上面统计过的实例状态 查询出用户参与的活动实例
            instCriteria.andIdIn(instIdList);
            // 查询的时候不能查询处于开启状态的
            instCriteria.andStatusNotEqualTo(0);
        }
        // An itemsPerPage of 0 turns paging off and returns every matching instance.
        if (patchGrouponInfoInputVO.getItemsPerPage() != 0) {
            instExample.setOffset(patchGrouponInfoInputVO.getStartItem());
            instExample.setRows(patchGrouponInfoInputVO.getItemsPerPage());
        }
        instExample.setOrderByClause(" create_time desc");
        // The count runs on the same example as the select, offset and rows included. The total
        // reported with the page therefore depends on how countByExample treats those paging
        // fields.
        int total = patchGrouponInstDaoRead.countByExample(instExample);
        pageResult.setTotal(total);
        if (total == 0) {
            return pageResult;
        }
        List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(instExample);

        // The select can still return nothing after a non-zero count, for example when the offset
        // is past the end, and that case returns the page with only its total.
        if (Collections3.isEmpty(instList)) {
            return pageResult;
        }
        //所有theme的id
        List<Long> themeIds = Collections3.extractToList(instList, "refPatchGrouponTheme");
        PatchGrouponThemePOExample patchGrouponThemeExample = new PatchGrouponThemePOExample();
        PatchGrouponThemePOExample.Criteria patchGrouponThemeCri = patchGrouponThemeExample.createCriteria();
        patchGrouponThemeCri.andCompanyIdEqualTo(companyId).andIdIn(themeIds);
        // theme 集合
        List<PatchGrouponThemePO> patchGrouponThemeResultPoList = patchGrouponThemeDaoRead.selectByExample(patchGrouponThemeExample);
        Map<Long, PatchGrouponThemePO> themeMap = Collections3.extractToMap(patchGrouponThemeResultPoList, "id");
        // 图片
        MktActivityImagesPOExample mktActivityImagesPoExample = new MktActivityImagesPOExample();
        MktActivityImagesPOExample.Criteria mktActivityImagesPoCri = mktActivityImagesPoExample.createCriteria();
        mktActivityImagesPoCri.andCompanyIdEqualTo(companyId).andRefThemeIn(themeIds).andRefTypeEqualTo(3);
        List<MktActivityImagesPO> images = mktActivityImagesDAO.selectByExample(mktActivityImagesPoExample);
        Map<Long, List<MktActivityImagesPO>> themeIdAndImagesMap = Collections3.partitionByProperty(images, "refTheme");
        // 读取参团
        PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
        //添加条件
        patchGrouponMpPoExample.createCriteria().
                andRefPatchGrouponThemeIn(themeIds).andCompanyIdEqualTo(companyId).andChannelCodeEqualTo(channelCode);
        List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
        Map<Long, List<PatchGrouponMpPO>> themeIdAndMpPoMaps = Collections3.partitionByProperty(patchGrouponMpPoList, "refPatchGrouponTheme");
        // Keyed by mpId across all themes; if two themes share a product, only one of their SKU
        // records is kept.
        Map<Long, PatchGrouponMpPO> mpIdAndPatchGrouponMpMap = Collections3.extractToMap(patchGrouponMpPoList, "mpId");
        //商品信息查询
        List<Long> mpIds4MpInfo = new ArrayList<>();
        //参团明细查询
        Map<Long, List<PatchGrouponDetailPO>> memberMap = new HashMap<>();
        if (Collections3.isNotEmpty(realDetailList)) {
            for (PatchGrouponDetailPO detailPo : realDetailList) {
                // Detail rows without an mpId borrow the first product configured for their theme,
                // so later lookups of price, picture and attributes have a product id. This
                // changes the PO objects in realDetailList in place.
                if (detailPo.getMpId() == null) {
                    List<PatchGrouponMpPO> tmpMpPoList = themeIdAndMpPoMaps.get((detailPo.getRefPatchGrouponTheme()));
                    if (Collections3.isNotEmpty(tmpMpPoList) && tmpMpPoList.get(0) != null) {
                        detailPo.setMpId(tmpMpPoList.get(0).getMpId());
                    }
                }
                if (memberMap.get(detailPo.getRefPatchGrouponInst()) == null) {
                    List<PatchGrouponDetailPO> inMapList = new ArrayList<>();
                    inMapList.add(detailPo);
                    memberMap.put(detailPo.getRefPatchGrouponInst(), inMapList);
                } else {
                    memberMap.get(detailPo.getRefPatchGrouponInst()).add(detailPo);

                }
            }
            // Ids are taken after the fill-in above, so borrowed product ids are included in the
            // batch product lookups.
            mpIds4MpInfo = Collections3.extractToList(realDetailList, "mpId");
        }
        Map<Long, String> picUrlMap = null;
        List<MerchantProductAttributeOutDTO> mpSeris = null;
        Map<Long, MerchantProductVO> mpMap = new HashMap<>();
        // The three remote calls run only when at least one product id exists. Otherwise picUrlMap
        // stays null and mpMap stays empty, and the per-instance code checks for both.
        if (Collections3.isNotEmpty(mpIds4MpInfo)) {
            picUrlMap = productInfoRemoteService.getMerchantProductPicturesBatch(mpIds4MpInfo, null);
            mpSeris = productRemoteService.getMpSeris(mpIds4MpInfo, companyId);
            mpMap = productInfoRemoteService.getMpMapByMpIds(mpIds4MpInfo, null);
        }
        // seris map
        Map<Long, MerchantProductAttributeOutDTO> serisMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(mpSeris)) {
            serisMap = Collections3.extractToMap(mpSeris, "merchantProductId");
        }
        List<PatchGrouponTotalDetailVO> patchGrouponList = new LinkedList<>();
        for (PatchGrouponInstPO inst : instList) {
            // 获取gpid
            PatchGrouponThemePO theme = themeMap.get(inst.getRefPatchGrouponTheme());
            // Instances whose theme was not found for this company are left out of the list, so
            // the list can be shorter than the page size while total still counts them.
            if (theme == null) {
                continue;
            }
            PatchGrouponTotalDetailVO detailVO = new PatchGrouponTotalDetailVO();
            detailVO.setPatchGrouponId(theme.getId());
            detailVO.setPatchGrouponTitle(theme.getActivityTitle());
            detailVO.setPatchGrouponPrice(theme.getActivityPrice());
            detailVO.setPatchGrouponStartTime(theme.getEffStartDate());
            detailVO.setPatchGrouponEndTime(theme.getEffEndDate());
            detailVO.setStatus(inst.getStatus());
            detailVO.setStatusDesc(PatchGrouponInstStatusEnum2.getStatusByCode(inst.getStatus()));
            detailVO.setTotalMembers(theme.getGroupMembers());
            detailVO.setJoinedMembers(inst.getJoinedMembers());
            // 组团实例ID
            detailVO.setPatchGrouponInstId(inst.getId());
            // 查询全部订单  或者查询组团失败的订单
            if (status == null || status == 3) {
                PatchGrouponDetailPO detailPo = detailPoMap.get(inst.getId());
                if (detailPo != null && PatchGrouponDetailStatusEnum.CANCEL.getValue().equals(detailPo.getStatus()) && inst.getStatus().equals(3)) {
                    detailVO.setStatusDesc(I18nUtils.getI18n("组团失败"));
                }
            }
            //判断是否是团长
            if (inst.getCatptainId() != null && inst.getCatptainId().equals(userId)) {
                detailVO.setIsCatptain(1);
            } else {
                detailVO.setIsCatptain(0);
            }
            //查询参团信息
            List<PatchGrouponDetailPO> memDetailsList = memberMap.get(inst.getId());
            Map<Long, PatchGrouponDetailPO> userAndDetailsMap = new HashMap<>();
            if (Collections3.isNotEmpty(memDetailsList)) {
                userAndDetailsMap = Collections3.extractToMap(memDetailsList, "customerId");
            }
            Long currentMpId = null;
            // currentMpId is the product the current user joined with in this instance. It stays
            // null when the user has no row there, and then price, product and fallback picture
            // lookups find nothing.
            if (!Collections3.isEmpty(userAndDetailsMap) && userAndDetailsMap.get(userId) != null) {
                currentMpId = userAndDetailsMap.get(userId).getMpId();
            }

            List<MerchantProductVO> mpList = new ArrayList<>();
            if (!Collections3.isEmpty(mpIdAndPatchGrouponMpMap)) {
                //参团价格 mpsku一对多
                PatchGrouponMpPO currentPatchGrouponPo = mpIdAndPatchGrouponMpMap.get(currentMpId);
                if (currentPatchGrouponPo != null && currentPatchGrouponPo.getGrouponPrice() != null) {
                    detailVO.setPatchGrouponPrice(currentPatchGrouponPo.getGrouponPrice());
                }
            }
            MerchantProductVO productVO = mpMap.get(currentMpId);
            if (productVO != null) {
                // Attributes are attached only when a series map exists; a product without an
                // entry gets processMpSeris(null).
                if (!Collections3.isEmpty(serisMap)) {
                    MerchantProductAttributeOutDTO attributeOutDTO = serisMap.get(productVO.getMpId());
                    List<MerchantProductAttNameOutDTO> seris = null != attributeOutDTO ? attributeOutDTO.getMerchantProductAttNameOutDTOS() : null;
                    productVO.setAttributes(processMpSeris(seris));
                }
                mpList.add(productVO);
                detailVO.setProductInfo(mpList);
            }
            //图片
            List<MktActivityImagesPO> pos = themeIdAndImagesMap.get(inst.getRefPatchGrouponTheme());
            if (Collections3.isNotEmpty(pos)) {
                for (MktActivityImagesPO img : pos) {
                    //如果有主图片
                    if (1 == img.getIsMainPic()) {
                        detailVO.setPatchGrouponMainPicUrl(img.getMpPicUrl());
                        break;
                    }
                }
            } else {
                if (!Collections3.isEmpty(picUrlMap)) {
                    detailVO.setPatchGrouponMainPicUrl(picUrlMap.get(currentMpId));
                }
            }
            //参团信息
            List<AttendeeVO> attendeeList = new LinkedList<>();
            // Only the current user's own detail rows are loaded into memberMap, so the attendee
            // list shows the user's own rows and not the whole group. Sort starts at 1.
            if (memberMap != null && memberMap.size() > 0) {
                List<PatchGrouponDetailPO> detailPoList = memberMap.get(inst.getId());
                if (Collections3.isNotEmpty(detailPoList)) {
                    for (int i = 0; i < detailPoList.size(); i++) {
                        PatchGrouponDetailPO p = detailPoList.get(i);
                        AttendeeVO attend = new AttendeeVO();
                        attend.setSort(i + 1);
                        // Names go through getShadowStr before they are returned.
                        attend.setUserName(PromotionCommonUtils.getShadowStr(p.getReceiveMember()));
                        if (inst.getCatptainId() != null && inst.getCatptainId().equals(p.getCustomerId())) {
                            attend.setIsCatptain(1);
                        } else {
                            attend.setIsCatptain(0);
                        }
                        // The order code comes from the user's own row; if the user has several
                        // rows in one instance, the last one wins.
                        if (userId.equals(p.getCustomerId())) {
                            detailVO.setOrderCode(p.getOrderCode());
                        }
                        attendeeList.add(attend);
                    }
                }
            }
            detailVO.setAttendeeList(attendeeList);
            patchGrouponList.add(detailVO);
        }
        pageResult.setListObj(patchGrouponList);
        return pageResult;
    }

    private Map<String, Object> convert2Map(PatchGrouponDetailRequestDTO data, Long companyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", data.getOrderCode());
        params.put("fromDate", data.getFromDate());
        params.put("endDate", data.getEndDate());
        params.put("status", data.getStatus());
        params.put("themeId", data.getThemeId());
        params.put("userId", data.getUserId());
        // Paging keys are added only when itemsPerPage is non-zero; without them the query is left
        // unpaged. isDeleted is always 0.
        if (data.getItemsPerPage() != 0) {
            params.put("startItem", data.getStartItem());
            params.put("items", data.getItemsPerPage());
        }
        params.put("isDeleted", 0);
        params.put("companyId", companyId);
        params.put("channelCode", data.getChannelCode());
        params.put("merchantIds", data.getMerchantIds());
        return params;
    }

    @Override
    public List<PatchGrouponSingleOutputDTO> mpDetailPatchGrouponWithCache(List<Long> mpIds, Long companyId) {
        List<PatchGrouponSingleOutputDTO> grouponMpListNewResult = new ArrayList<>();
        List<PatchGrouponSingleOutputDTO> grouponMpListResult = new ArrayList<>();
        // Null or empty input returns an empty list without touching the cache.
        if (CollectionUtils.isEmpty(mpIds)) {
            return grouponMpListResult;
        }
        // Splits the requested product ids into cached lists and ids still to load; only the
        // misses reach the database below.
        MultiCacheResult<Long, List> multiCacheResult = GrouponCache.readGrouponMpCache(mpIds, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();

        for(List e : inCacheList) {
            grouponMpListResult.addAll(e);
        }
        List<PatchGrouponSingleOutputDTO> patchGrouponMpList = new ArrayList<>();
        // Each missed product is cached on its own key, either with its groupon rows or with a
        // placeholder, so the next call for the same ids hits the cache. For example, misses [10,
        // 11] with rows only for 10 cache 10's rows and a placeholder for 11.
        if (Collections3.isNotEmpty(notInCacheLst)) {
            patchGrouponMpList = mpDetailPatchGroupon(notInCacheLst);
            Map<Long, List<PatchGrouponSingleOutputDTO>> skuMap = Collections3.partitionByProperty(patchGrouponMpList, "mpId");
            for(Long mpId: notInCacheLst) {
                if (skuMap == null ||  !(Collections3.isNotEmpty(skuMap.get(mpId) ))){
                    // 无拼团数据的商品缓存占位记录，避免重复查询
                    List<PatchGrouponSingleOutputDTO> grouponMp = new ArrayList<>();
                    PatchGrouponSingleOutputDTO mp = new PatchGrouponSingleOutputDTO();
                    // The -1 mpId marks "no groupon data for this product"; it is what the filter
                    // at the end of this method removes. An empty list is not cached, so every
                    // product in the miss list gets an entry.
                    mp.setMpId(-1l);
                    grouponMp.add(mp);
                    GrouponCache.setGrouponMpCache(mpId, companyId, grouponMp);
                }else{
                    GrouponCache.setGrouponMpCache(mpId, companyId, skuMap.get(mpId));
                }
            }
            // Fresh rows are added after the cached ones, so the result is grouped cache-first
            // rather than in the order of mpIds.
            grouponMpListResult.addAll(patchGrouponMpList);
        }
        if (Collections3.isNotEmpty(grouponMpListResult)) {
            for (PatchGrouponSingleOutputDTO mp : grouponMpListResult) {
                // Cached placeholder entries carry mpId -1 and are dropped here, so a product
                // without groupon data costs one cache hit instead of a database query, yet never
                // shows up in the result.
                if(!Long.valueOf(-1l).equals(mp.getMpId())) {
                    grouponMpListNewResult.add(mp);
                }
            }
        }
        return grouponMpListNewResult;
    }
}
