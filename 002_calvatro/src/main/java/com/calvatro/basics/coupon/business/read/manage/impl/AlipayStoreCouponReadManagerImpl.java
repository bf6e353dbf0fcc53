/*
 * Serves paged and single reads of store coupons in two steps: the coupon DAO yields coupon ids,
 * then the config DAO loads the config rows for those ids, and buildAlipayStoreCouponVO turns each
 * id's rows into activity ids and area entries. Every query is scoped by the company from
 * SystemContext, falling back to the fixed id 2915 when none is set. The class holds no state
 * beyond its two injected DAOs.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.coupon.business.read.manage.AlipayStoreCouponReadManager;
import com.calvatro.basics.coupon.model.dto.AreaDTO;
import com.calvatro.basics.coupon.model.po.AlipayStoreCouponConfigPO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreCouponQueryVO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreCouponVO;
import com.calvatro.basics.dao.coupon.AlipayStoreCouponConfigDao;
import com.calvatro.basics.dao.coupon.AlipayStoreCouponDao;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.project.exception.VisibleException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.springframework.stereotype.Service;

/**
 * @Description 支付宝线下券-读服务层
 **/
@Service
public class AlipayStoreCouponReadManagerImpl implements AlipayStoreCouponReadManager {

    @Resource
    private AlipayStoreCouponDao alipayStoreCouponDao;

    @Resource
    private AlipayStoreCouponConfigDao alipayStoreCouponConfigDao;

    @Override
    public PagerResponseVO<AlipayStoreCouponVO> queryAlipayStoreCouponList(PagerRequestVO<AlipayStoreCouponQueryVO> pageQuery) {
        // PageHelper applies this paging to the next MyBatis query on the thread, so it must run
        // right before the coupon id query at the DAO call below; the later config query is not
        // paged.
        PageHelper.startPage(pageQuery.getCurrentPage(), pageQuery.getItemsPerPage());
        PagerResponseVO<AlipayStoreCouponVO> vo = new PagerResponseVO<>();
        AlipayStoreCouponQueryVO storeCouponQueryVO = pageQuery.getObj();
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        Page<Long> pageResult = alipayStoreCouponDao.queryAlipayStoreCoupon(storeCouponQueryVO, companyId);
        // The total counts every matching coupon, not just this page, and is narrowed from long to
        // int.
        vo.setTotal((int) pageResult.getTotal());
        // On an empty page only the total is set and listObj is left unset.
        if(CollectionUtils.isNotEmpty(pageResult)){
            List<AlipayStoreCouponConfigPO> configList = alipayStoreCouponConfigDao.queryListByStoreCouponId(pageResult, companyId);
            // Ids with no config rows are absent from the map; buildAlipayStoreCouponVO treats
            // them as having empty lists.
            Map<Long, List<AlipayStoreCouponConfigPO>> storMap = configList.stream().collect(Collectors.groupingBy(AlipayStoreCouponConfigPO::getAlipayStoreCouponId));
            // Keeps the order of the paged ids from the coupon DAO.
            List<AlipayStoreCouponVO> listObj = pageResult.stream().map(p -> buildAlipayStoreCouponVO(storMap, p)).collect(Collectors.toList());
            vo.setListObj(listObj);
        }
        return vo;
    }

    @Override
    public List<String> querySelectArea(Long id) {
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        return alipayStoreCouponConfigDao.querySelectArea(id, companyId);
    }

    @Override
    public AlipayStoreCouponVO getDetail(Long id) {
        // The returned value is used only to check that the coupon exists before its config is
        // loaded.
        Long storeId = alipayStoreCouponDao.selectCouponStorePO(id);
        if (storeId == null) {
            throw new VisibleException("店铺配置不存在");
        }
        // 优惠券配置详情
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        List<AlipayStoreCouponConfigPO> configList = alipayStoreCouponConfigDao.queryListByStoreCouponId(Collections.singletonList(id), companyId);
        Map<Long, List<AlipayStoreCouponConfigPO>> storMap = configList.stream().collect(Collectors.groupingBy(AlipayStoreCouponConfigPO::getAlipayStoreCouponId));
        return buildAlipayStoreCouponVO(storMap, id);
    }

    public AlipayStoreCouponVO buildAlipayStoreCouponVO(Map<Long, List<AlipayStoreCouponConfigPO>> storMap, Long id) {
        AlipayStoreCouponVO alipayStoreCouponVO = new AlipayStoreCouponVO();
        // For rows (refType 1, limitId "A") and (refType 0, limitId "X", limitName "N"), the
        // activity list is ["A"] and the area list holds one entry with code "X" and name "N";
        // rows with any other refType are dropped.
        List<AlipayStoreCouponConfigPO> alipayStoreCouponList = storMap.getOrDefault(id, Collections.emptyList());
        List<String> activityList = alipayStoreCouponList.stream().filter(k -> 1 == k.getRefType().intValue()).map(AlipayStoreCouponConfigPO::getLimitId)
                .collect(Collectors.toList());
        List<AreaDTO> areaList = alipayStoreCouponList.stream().filter(k -> 0 == k.getRefType().intValue()).map(k -> {
            AreaDTO areaDTO = new AreaDTO();
            areaDTO.setAreaCode(k.getLimitId());
            areaDTO.setAreaName(k.getLimitName());
            return areaDTO;
        }).collect(Collectors.toList());
        alipayStoreCouponVO.setAlipayActivityList(activityList);
        alipayStoreCouponVO.setAreaList(areaList);
        alipayStoreCouponVO.setId(id);
        return alipayStoreCouponVO;
    }


}
