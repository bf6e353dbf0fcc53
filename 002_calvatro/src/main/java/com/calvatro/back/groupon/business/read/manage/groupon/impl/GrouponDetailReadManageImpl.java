/*
 * Reads group-buy participant detail rows and turns them into paged view objects in two ways.
 * queryGrouponDetailList loads every non-deleted detail row of one instance, ordered by join time,
 * numbers the rows from 1, passes phone and address through AESPromotionUtil.decrypt and copies
 * the fields into GrouponDetailVO. queryGrouponDetailListPg limits the request to the merchant ids
 * from functionFilter and copies it into a request DTO. It then runs a count query and a list
 * query built from the same parameter map for the current company, and attaches each row's theme
 * title from a second lookup.
 */
package com.calvatro.back.groupon.business.read.manage.groupon.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.groupon.business.read.manage.groupon.GrouponDetailReadManage;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponDetailRequestDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponDetailResultDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponDetailResultDTO2;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.patchgroupon.model.vo.GrouponDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailRequestVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.page.PageResult;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("grouponDetailReadManage")
public class GrouponDetailReadManageImpl implements GrouponDetailReadManage {

    /**
     * Supplies the merchant ids that queryGrouponDetailListPg puts into every paged query.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Resource
    PatchGrouponDetailDAO patchGrouponDetailDaoRead;
    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoRead;

    /**
     * Maps each helper result field by field into a GrouponDetailVO, keeping the helper's row
     * numbers and total.
     */
    @Override
    public PagerResponseVO<GrouponDetailVO> queryGrouponDetailList(PagerRequestVO<Long> pagerRequestVO) {
        PagerResponseVO<GrouponDetailVO> pagerResponseVO = new PagerResponseVO<>();
        // The request object is the instance id, which the private overload uses as its
        // refPatchGrouponInst filter.
        PageResult<PatchGrouponDetailResultDTO> pageResult = queryGrouponDetailList(pagerRequestVO.getObj());
        // With no rows the response comes back with neither total nor list set.
        if (pageResult == null || CollectionUtils.isEmpty(pageResult.getListObj())) {
            return pagerResponseVO;
        }

        List<GrouponDetailVO> detailVoList = new ArrayList<>();
        GrouponDetailVO detailVO = null;
        for (PatchGrouponDetailResultDTO resultDTO : pageResult.getListObj()) {
            detailVO = new GrouponDetailVO();
            detailVO.setGrouponDetailId(resultDTO.getGrouponDetailId());
            detailVO.setCellPhone(resultDTO.getCellPhone());
            detailVO.setCustomerId(resultDTO.getCustomerId());
            detailVO.setJoinTime(resultDTO.getJoinTime());
            detailVO.setOrderCode(resultDTO.getOrderCode());
            detailVO.setPaymentType(resultDTO.getPaymentType());
            detailVO.setReceiveAddress(resultDTO.getReceiveAddress());
            detailVO.setReceiveMember(resultDTO.getReceiveMember());
            detailVO.setStatus(resultDTO.getStatus());
            detailVO.setRowNum(resultDTO.getRowNum());
            detailVoList.add(detailVO);
        }
        pagerResponseVO.setTotal(pageResult.getTotal());
        pagerResponseVO.setListObj(detailVoList);

        return pagerResponseVO;
    }

    @Override
    public PagerResponseVO<PatchGrouponDetailVO> queryGrouponDetailListPg(PagerRequestVO<PatchGrouponDetailRequestVO> pagerRequestVo) {

		// When the merchant list is empty, -1 is added so the merchantIds parameter still carries
		// a value and is not an empty list.
		List<Long> hasFunctionMerchant = functionFilter.getHasFunctionMerchant();
		if (Collections3.isEmpty(hasFunctionMerchant)) {
			hasFunctionMerchant.add(-1L);
		}
		// Overwrites any merchantIds the caller sent. This must happen before the copy below so
		// the DTO carries the filtered ids.
		pagerRequestVo.getObj().setMerchantIds(hasFunctionMerchant);
        PatchGrouponDetailRequestDTO dto = new PatchGrouponDetailRequestDTO();
        BeanUtils.copyProperties(pagerRequestVo.getObj(), dto);
        // A status of -1 in the request means any status, so it is cleared to null and dropped
        // from the query conditions; a missing status stays null and so also matches any status.
        if (dto.getStatus() != null && dto.getStatus() == -1) {
            dto.setStatus(null);
        }
        // Paging values come from the pager wrapper, not from the copied request object, so they
        // are set after the bean copy.
        dto.setCurrentPage(pagerRequestVo.getCurrentPage());
        dto.setItemsPerPage(pagerRequestVo.getItemsPerPage());
        PageResult<PatchGrouponDetailResultDTO2> result = queryGrouponDetailListPg(dto);
        List<PatchGrouponDetailVO> detailVoList = new ArrayList<>();
        // If the total is zero or the page is empty, the response holds an empty list but still
        // gets the total from the count query.
        if (result.getTotal() > 0 && Collections3.isNotEmpty(result.getListObj())) {
            for (PatchGrouponDetailResultDTO2 resultDTO : result.getListObj()) {
                PatchGrouponDetailVO vo = new PatchGrouponDetailVO();
                BeanUtils.copyProperties(resultDTO, vo);
                detailVoList.add(vo);
            }
        }

        PagerResponseVO<PatchGrouponDetailVO> pagerResponseVO = new PagerResponseVO<>();
        pagerResponseVO.setTotal(result.getTotal());
        pagerResponseVO.setListObj(detailVoList);
        return pagerResponseVO;
    }

    /**
     * Not paged: it returns every matching row, and total comes from a count using the same
     * example criteria.
     */
    private PageResult<PatchGrouponDetailResultDTO> queryGrouponDetailList(Long id) {
        PageResult<PatchGrouponDetailResultDTO> pageResult = new PageResult<>();
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailPoExample.createCriteria();
        criteria.andRefPatchGrouponInstEqualTo(id);
        criteria.andIsDeletedEqualTo(0);
        // No direction is given, so rows sort by join_time in the database's default ascending
        // order.
        detailPoExample.setOrderByClause(" join_time");
        List<PatchGrouponDetailPO> detailPoList = null;
        int total = 0;
        detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
        total = patchGrouponDetailDaoRead.countByExample(detailPoExample);
        // Returns a PageResult with no list set. The caller's null-or-empty check treats this as
        // no data.
        if (Collections3.isEmpty(detailPoList)) {
            return pageResult;
        }
        List<PatchGrouponDetailResultDTO> detailResultDtoList = Lists.newArrayList();
        PatchGrouponDetailResultDTO detailResultDTO = null;
        long rowNum = 0;
        for (PatchGrouponDetailPO detailPo : detailPoList) {
            detailResultDTO = new PatchGrouponDetailResultDTO();
            detailResultDTO.setGrouponDetailId(detailPo.getId());
            // Phone and receive address are stored in a form that is run through
            // AESPromotionUtil.decrypt here. The other fields are copied as they are.
            detailResultDTO.setCellPhone(AESPromotionUtil.decrypt(detailPo.getCellPhone()));
            detailResultDTO.setCustomerId(detailPo.getCustomerId());
            detailResultDTO.setJoinTime(detailPo.getJoinTime());
            detailResultDTO.setOrderCode(detailPo.getOrderCode());
            detailResultDTO.setPaymentType(detailPo.getPaymentType());
            detailResultDTO.setReceiveAddress(AESPromotionUtil.decrypt(detailPo.getReceiveAddress()));
            detailResultDTO.setReceiveMember(detailPo.getReceiveMember());
            detailResultDTO.setStatus(detailPo.getStatus());
            // Pre-increment makes numbering start at 1. For example, three rows sorted by join
            // time get row numbers 1, 2 and 3.
            detailResultDTO.setRowNum(++rowNum);
            detailResultDtoList.add(detailResultDTO);
        }
        pageResult.setTotal(total);
        pageResult.setListObj(detailResultDtoList);
        return pageResult;
    }


    /**
     * 查询
     * @param inputDTO
     * @return
     */
    private PageResult<PatchGrouponDetailResultDTO2> queryGrouponDetailListPg(PatchGrouponDetailRequestDTO inputDTO) {
        PageResult<PatchGrouponDetailResultDTO2> pageResult = new PageResult<>();
        // The count and the list each build their own map from the same DTO and company id, so
        // both apply the same filters. Only the list also gets the paging keys.
        int total = queryPatchGrouponDetailListCount(inputDTO);
        List<PatchGrouponDetailPO> patchGrouponResultPoList = queryPatchGrouponDetailList(inputDTO);
        pageResult.setTotal(total);
        // The total is kept even when no rows come back, so callers can still report a count with
        // an empty page.
        if (total == 0 || Collections3.isEmpty(patchGrouponResultPoList)) {
            return pageResult;
        }
        // Collects each row's refPatchGrouponTheme. Several rows of one theme give repeated ids in
        // the IN list.
        List<Long> themeIds = Collections3.extractToList(patchGrouponResultPoList, "refPatchGrouponTheme");
        PatchGrouponThemePOExample patchGrouponThemeThemeExample = new PatchGrouponThemePOExample();
        PatchGrouponThemePOExample.Criteria patchGrouponThemeCriteria = patchGrouponThemeThemeExample.createCriteria();
        // Themes are limited to the current company, so a theme id from another company finds no
        // title.
        patchGrouponThemeCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId()).andIdIn(themeIds);
        List<PatchGrouponThemePO> patchGrouponThemePoList = patchGrouponThemeDaoRead.selectByExample(patchGrouponThemeThemeExample);
        List<PatchGrouponDetailResultDTO2> patchGrouponResultDTO = convertFromPatchGrouponResultDto2InList(patchGrouponResultPoList, patchGrouponThemePoList);
        pageResult.setListObj(patchGrouponResultDTO);
        return pageResult;
    }


    /**
     * 查询 page  条数
     *
     * @param patchGrouponDetailRequestDTO
     */
    private int queryPatchGrouponDetailListCount(PatchGrouponDetailRequestDTO patchGrouponDetailRequestDTO) {
        // The company id is taken from SystemContext at call time, not from the request.
        Map<String, Object> map = convert2Map(patchGrouponDetailRequestDTO, SystemContext.getCompanyId());
        return patchGrouponDetailDaoRead.queryPatchGrouponDetailListCount(map);
    }

    /**
     * 查询列表信息
     *
     * @param patchGrouponDetailRequestDTO
     * @return
     */
    private List<PatchGrouponDetailPO> queryPatchGrouponDetailList(PatchGrouponDetailRequestDTO patchGrouponDetailRequestDTO) {
        Map<String, Object> map = convert2Map(patchGrouponDetailRequestDTO, SystemContext.getCompanyId());
        return patchGrouponDetailDaoRead.queryPatchGrouponDetailList(map);
    }

    /**
     * Builds the parameter map read by both DAO queries. Null request fields are still put as null
     * values under their keys.
     */
    private Map<String, Object> convert2Map(PatchGrouponDetailRequestDTO data, Long companyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", data.getOrderCode());
        params.put("fromDate", data.getFromDate());
        params.put("endDate", data.getEndDate());
        params.put("status", data.getStatus());
        params.put("themeId", data.getThemeId());
        params.put("userId", data.getUserId());
        // The paging keys are added only when itemsPerPage is non-zero. With zero, the map has no
        // startItem or items entries.
        if (data.getItemsPerPage() != 0) {
            params.put("startItem", data.getStartItem());
            params.put("items", data.getItemsPerPage());
        }
        // isDeleted is always fixed to 0, so soft-deleted detail rows are excluded whatever the
        // request says.
        params.put("isDeleted", 0);
        params.put("companyId", companyId);
        params.put("channelCode", data.getChannelCode());
        params.put("merchantIds", data.getMerchantIds());
        return params;
    }

    /**
     * 转换
     *
     * @param patchGrouponResultPoList
     * @param patchGrouponThemePoList
     * @return
     */
    private List<PatchGrouponDetailResultDTO2> convertFromPatchGrouponResultDto2InList(List<PatchGrouponDetailPO> patchGrouponResultPoList, List<PatchGrouponThemePO> patchGrouponThemePoList) {
        // Copies each detail row and finds its title by a linear scan of the theme list. A row
        // whose theme was not returned keeps a null activityTitle.
        List<PatchGrouponDetailResultDTO2> result = new ArrayList<>();
        for (PatchGrouponDetailPO rp : patchGrouponResultPoList) {
            PatchGrouponDetailResultDTO2 res = new PatchGrouponDetailResultDTO2();
            BeanUtils.copyProperties(rp, res);
            for (PatchGrouponThemePO tp : patchGrouponThemePoList) {
                if (res.getRefPatchGrouponTheme().equals(tp.getId())) {
                    res.setActivityTitle(tp.getActivityTitle());
                    // Stops at the first theme whose id matches.
                    break;
                }
            }
            result.add(res);
        }
        return result;
    }
}
