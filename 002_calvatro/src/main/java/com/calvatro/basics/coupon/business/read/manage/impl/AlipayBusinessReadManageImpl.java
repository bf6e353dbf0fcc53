/*
 * Serves read-only queries about Alipay coupon recruitment plans by merging remote plan data,
 * fetched through the Alipay gateway client, with locally stored enrollment rows, materials,
 * activity links and logs. The list query pages either the remote plan list (type 1) or local rows
 * (type 2), then enriches every row with display names and a per-plan detail call that decides
 * which action buttons to show. The two detail queries fetch one plan through
 * queryAlipayActivityPlan, translate rule, voucher, refund and schema codes into readable names,
 * and the submit variant also pre-fills schema fields from saved materials.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.EnumUtil;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.calvatro.back.coupon.model.constant.AlipayActivityConstant;
import com.calvatro.basics.coupon.business.read.manage.AlipayBusinessReadManage;
import com.calvatro.basics.coupon.model.dto.AlipayCouponPlanListResponseDTO;
import com.calvatro.basics.coupon.model.dto.AlipayCouponQueryPlanApplyResponseDTO;
import com.calvatro.basics.coupon.model.dto.AlipayImagesDTO;
import com.calvatro.basics.coupon.model.dto.AlipaySchema;
import com.calvatro.basics.coupon.model.dto.CouponActivityPlanDetailDTO;
import com.calvatro.basics.coupon.model.dto.CouponActivityPlanDetailResponseDTO;
import com.calvatro.basics.coupon.model.dto.CouponAlipayActivityListRequestDTO;
import com.calvatro.basics.coupon.model.dto.EnrollRules;
import com.calvatro.basics.coupon.model.po.CouponActivityDetailPO;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityLogPO;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityMaterial;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityPO;
import com.calvatro.basics.coupon.model.vo.CouponAlipayActivityVO;
import com.calvatro.basics.dao.coupon.CouponActivityDetailDao;
import com.calvatro.basics.dao.coupon.CouponAlipayActivityDao;
import com.calvatro.basics.dao.coupon.CouponAlipayActivityLogDao;
import com.calvatro.basics.dao.coupon.CouponAlipayActivityMaterialDao;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.base.db.Q;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("alipayBusinessReadManage")
public class AlipayBusinessReadManageImpl implements AlipayBusinessReadManage {

    /**
     * Gateway client: exec takes an endpoint path and a JSON string body, and the methods here
     * read the "data" and "page" keys of the JSONObject it returns.
     */
    @Autowired
    PopAlipayClientService popAlipayClientService;

    @Autowired
    CouponAlipayActivityDao couponAlipayActivityDao;

    @Autowired
    CouponActivityDetailDao couponActivityDetailDao;

    @Autowired
    CouponAlipayActivityLogDao couponAlipayActivityLogDao;

    @Autowired
    private CouponAlipayActivityMaterialDao couponAlipayActivityMaterialDao;

    @Override
    public PagerResponseVO<CouponAlipayActivityVO> queryAlipayActivityList(PagerRequestVO<CouponAlipayActivityListRequestDTO> pagerRequestVO) {
        PagerResponseVO<CouponAlipayActivityVO> promotionPage = new PagerResponseVO<>();
        List<CouponAlipayActivityVO> list = new ArrayList<>();
        CouponAlipayActivityListRequestDTO obj = pagerRequestVO.getObj();

        // The type check looks for the substrings "1" or "2" in the text of the number, so 1 and 2
        // pass and 3 is rejected with code 100132.
        if (obj == null || obj.getType() == null || !StringUtils.containsAny(pagerRequestVO.getObj().getType().toString(), "1", "2")) {
            throw OdyExceptionFactory.businessException("100132","type参数异常,请检查");
        }
        // Unset paging falls back to page 1 with 20 rows before either branch uses these values.
        if (pagerRequestVO.getCurrentPage() == null) {
            pagerRequestVO.setCurrentPage(1);
        }
        if (pagerRequestVO.getItemsPerPage() == null) {
            pagerRequestVO.setItemsPerPage(20);
        }
        if (obj.getType() == 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("pageIndex", pagerRequestVO.getCurrentPage());
            map.put("pageSize", pagerRequestVO.getItemsPerPage());
            // Type 1 pages on the remote side: the request body carries pageIndex and pageSize,
            // and the total is read later from the response's page.count.
            JSONObject exec = popAlipayClientService.exec("/alipay/coupons/query-plan-list", JSONObject.toJSONString(map));
            if (exec.getJSONArray("data") != null) {
                List<AlipayCouponPlanListResponseDTO> resultList = exec.getJSONArray("data").toJavaList(AlipayCouponPlanListResponseDTO.class);
                List<String> planIdList = resultList.stream().map(AlipayCouponPlanListResponseDTO::getPlanId).collect(Collectors.toList());
                // Only plan_id, enroll_status and remark are loaded, which is all the merge below
                // reads from the local rows.
                List<CouponAlipayActivityPO> planList = couponAlipayActivityDao.list(new Q()
                        .selects("plan_id", "enroll_status", "remark")
                        .in("plan_id", planIdList));
                // Collectors.toMap throws IllegalStateException if two local rows share a plan_id.
                Map<String, CouponAlipayActivityPO> planMap = planList.stream().collect(Collectors.toMap(CouponAlipayActivityPO::getPlanId, Function.identity()));
                resultList.forEach(a -> {
                    CouponAlipayActivityVO couponAlipayActivityVO = new CouponAlipayActivityVO();
                    BeanUtils.copyProperties(a, couponAlipayActivityVO);
                    couponAlipayActivityVO.setPlanDesc(a.getDescription());
                    couponAlipayActivityVO.setPlanLogo(a.getLogo());
                    couponAlipayActivityVO.setPlanId(a.getPlanId());
                    // The remote enrollment window becomes the row's active window, which the
                    // apply-button check later compares with the current time.
                    couponAlipayActivityVO.setActiveStartTime(DateUtil.parseDateTime(a.getEnrollStartTime()));
                    couponAlipayActivityVO.setActiveEndTime(DateUtil.parseDateTime(a.getEnrollEndTime()));
                    // Status text is compared ignoring case, so any casing of the ENABLED value
                    // maps to 1 and anything else to 0.
                    couponAlipayActivityVO.setPlanStatus(a.getStatus().equalsIgnoreCase(AlipayActivityConstant.PlanStatusEnum.ENABLED.getValue()) ? 1 : 0);
                    if (planMap.containsKey(a.getPlanId())) {
                        CouponAlipayActivityPO couponAlipayActivityPO = planMap.get(a.getPlanId());
                        // The stored status is looked up by enum constant name, and a blank or
                        // unknown value falls back to NO, as does a plan with no local row.
                        couponAlipayActivityVO.setEnrollStatus(EnumUtil.fromString(AlipayActivityConstant.EnrollStatusEnum.class, couponAlipayActivityPO.getEnrollStatus(), AlipayActivityConstant.EnrollStatusEnum.NO).getValue());
                        couponAlipayActivityVO.setRemark(couponAlipayActivityPO.getRemark());
                    } else {
                        couponAlipayActivityVO.setEnrollStatus(AlipayActivityConstant.EnrollStatusEnum.NO.getValue());
                    }
                    list.add(couponAlipayActivityVO);
                });
            }
            // The total is set even when "data" is absent, in which case the page holds an empty
            // list with the remote count.
            promotionPage.setTotal(exec.getJSONObject("page").getIntValue("count"));
            promotionPage.setData(list);

        } else if (obj.getType() == 2) {
            // PageHelper applies the page limit to the next query on this thread, so startPage
            // must come directly before the DAO call for the cast to Page to hold.
            PageHelper.startPage(pagerRequestVO.getCurrentPage(), pagerRequestVO.getItemsPerPage());
            Page<CouponAlipayActivityVO> page = (Page<CouponAlipayActivityVO>) couponAlipayActivityDao.queryAlipayActivityList();
            promotionPage.setTotal((int) page.getTotal());
            promotionPage.setData(page.getResult());
        }
        // Both branches leave a data list here, and each row is now enriched the same way
        // regardless of where it came from.
        List<CouponAlipayActivityVO> data = promotionPage.getData();
        data.forEach(a -> {
            // Only planStatus 1 yields the ENABLED label; every other value shows the DISABLED
            // label.
            a.setPlanStatusName(a.getPlanStatus() == 1 ? AlipayActivityConstant.PlanStatusEnum.ENABLED.getContent() : AlipayActivityConstant.PlanStatusEnum.DISABLED.getContent());
            a.setEnrollStatusName(EnumUtil.fromString(AlipayActivityConstant.EnrollStatusEnum.class, a.getEnrollStatus(), AlipayActivityConstant.EnrollStatusEnum.NO).getContent());
            // One plan-detail request goes to the gateway for each row on the page, so a 20-row
            // page makes 20 extra calls.
            CouponActivityPlanDetailResponseDTO couponActivityPlanDetailResponse = queryAlipayActivityPlan(a.getPlanId());
            if (couponActivityPlanDetailResponse != null && CollectionUtils.isNotEmpty(couponActivityPlanDetailResponse.getEnrollRules())) {
                // The two-argument fromString has no fallback, so a rule type with no matching
                // constant fails here; for example, two rules produce two labels joined as
                // "labelA,labelB".
                String enrollTypesName = couponActivityPlanDetailResponse.getEnrollRules()
                        .stream().map(k -> EnumUtil.fromString(AlipayActivityConstant.PlanContentTypeEnum.class, k.getType()).getContent())
                        .collect(Collectors.joining(","));
                List<String> enrollType = couponActivityPlanDetailResponse.getEnrollRules()
                        .stream().map(EnrollRules::getType).collect(Collectors.toList());
                a.setEnrollTypesName(enrollTypesName);
                a.setEnrollTypeList(enrollType);
            }
            // The offline button is shown only when the stored status equals the ENABLED value
            // exactly.
            if (StringUtils.isNotBlank(a.getEnrollStatus()) && a.getEnrollStatus().equals(AlipayActivityConstant.EnrollStatusEnum.ENABLED.getValue())) {
                a.setShowOfflineButton(true);
            }
            Date now = new Date();
            // The apply button needs all of these: a status containing the REJECTED or NO value,
            // an enabled plan, a VOUCHER rule among the enrollment types, and the current time
            // strictly inside the active window.
            if (StringUtils.isNotBlank(a.getEnrollStatus())
                    && StringUtils.containsAny(a.getEnrollStatus(),
                    AlipayActivityConstant.EnrollStatusEnum.REJECTED.getValue(),
                    AlipayActivityConstant.EnrollStatusEnum.NO.getValue())
                    && a.getPlanStatus() == 1
                    && a.getEnrollTypeList()
                    .contains(AlipayActivityConstant.PlanContentTypeEnum.VOUCHER.getValue())
                    && a.getActiveStartTime().before(now)
                    && a.getActiveEndTime().after(now)) {
                a.setShowApplyPlanButton(true);
            }

        });
        return promotionPage;
    }

    @Override
    public CouponActivityPlanDetailResponseDTO queryAlipayActivityPlan(String planId) {
        // A blank id short-circuits to null without a remote call, and the callers below turn that
        // null into a business exception.
        if (StringUtils.isBlank(planId)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("planId", planId);

        JSONObject exec = popAlipayClientService.exec("/alipay/coupons/query-plan-detail", JSONObject.toJSONString(map));
        // The response's "data" object is bound directly to the detail DTO, including its
        // enrollment rules.
        return exec.getJSONObject("data").toJavaObject(CouponActivityPlanDetailResponseDTO.class);
    }

    @Override
    public AlipayCouponQueryPlanApplyResponseDTO queryQueryPlanApplyDetail(String enrollId, Long outBizNo) {
        // Both the enroll id and the numeric outBizNo are needed by the enroll-query endpoint; if
        // either is missing, null is returned.
        if (StringUtils.isBlank(enrollId) || outBizNo == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("enrollId", enrollId);
        map.put("outBizNo", outBizNo);

        JSONObject exectue = popAlipayClientService.exec("/alipay/coupons/enroll-query", JSONObject.toJSONString(map));
        return exectue.getJSONObject("data").toJavaObject(AlipayCouponQueryPlanApplyResponseDTO.class);
    }

    @Override
    public List<CouponAlipayActivityLogPO> queryAlipayActivityLog(String planId) {
        // The plan id is resolved to the local activity id, which keys the log rows; if no row
        // matches, the method throws with code 100132.
        CouponAlipayActivityPO alipayActivityPO = couponAlipayActivityDao.get(new Q().selects("id").eq("plan_id", planId));
        if (alipayActivityPO == null) {
            throw OdyExceptionFactory.businessException("100132","活动不存在");
        }
        // Logs come back newest first because they are sorted descending on create_time.
        List<CouponAlipayActivityLogPO> list = couponAlipayActivityLogDao.list(new Q().selectAll().eq("activity_id", alipayActivityPO.getId()).desc("create_time"));
        // operateType is overwritten in place with the display text of the matching enroll status,
        // defaulting to the NO text, so callers receive labels rather than codes.
        list.forEach(a -> a.setOperateType(EnumUtil.fromString(AlipayActivityConstant.EnrollStatusEnum.class, a.getOperateType(), AlipayActivityConstant.EnrollStatusEnum.NO).getContent()));
        return list;
    }

    @Override
    public CouponAlipayActivityPO getCouponAlipayActivityByEnrollId(String enrollId) {
        // Only the id column is selected, so the returned object carries just the id; if nothing
        // matches, the method throws instead of returning null.
        CouponAlipayActivityPO alipayActivityPO = couponAlipayActivityDao.get(new Q().selects("id").eq("enroll_id", enrollId));
        if (alipayActivityPO == null) {
            throw OdyExceptionFactory.businessException("100132","活动不存在无法更新");
        }
        return alipayActivityPO;
    }

    @Override
    public CouponActivityPlanDetailResponseDTO queryAlipayActivityPlanDetail(String planId) {
        CouponActivityPlanDetailResponseDTO couponActivityPlanDetailResponseDTO = queryAlipayActivityPlan(planId);
        // A blank planId also ends here, because queryAlipayActivityPlan returns null for it.
        if (couponActivityPlanDetailResponseDTO == null) {
            throw OdyExceptionFactory.businessException("100132","该活动方案不存在或获取数据异常");
        }
        // Each rule is decorated in place: a type label, voucher labels, refund labels and a
        // parsed schema list.
        couponActivityPlanDetailResponseDTO.getEnrollRules().forEach(a -> {
            a.setTypeName(EnumUtil.fromString(AlipayActivityConstant.PlanContentTypeEnum.class, a.getType()).getContent());
            if (a.getRuleData() != null) {
                if (CollectionUtils.isNotEmpty(a.getRuleData().getRecruitVoucherRules())) {
                    a.getRuleData().getRecruitVoucherRules().forEach(b -> {
                        // Blank voucher activity types and use channels get an empty label instead
                        // of a lookup, since the lookup without a default fails on unmatched
                        // input.
                        b.setVoucherActivityTypeName(StringUtils.isNotBlank(b.getVoucherActivityType()) ? EnumUtil.fromString(AlipayActivityConstant.VoucherActivityEnum.class, b.getVoucherActivityType()).getContent() : "");
                        b.setUseChannelName(StringUtils.isNotBlank(b.getUseChannel()) ? EnumUtil.fromString(AlipayActivityConstant.UseChannelEnum.class, b.getUseChannel()).getContent() : "");
                        if (CollectionUtils.isNotEmpty(b.getRefundType())) {
                            // The refund type codes are replaced by their display texts in the
                            // same field, so the codes themselves are not kept.
                            b.setRefundType(b.getRefundType().stream().map(c -> EnumUtil.fromString(AlipayActivityConstant.RefundTypeEnum.class, c).getContent()).collect(Collectors.toList()));
                        }
                    });
                }
                if (StringUtils.isNotBlank(a.getRuleData().getSchema())) {
                    // The schema arrives as a JSON array string and is parsed into AlipaySchema
                    // objects; unknown schema types are labeled as TEXT.
                    List<AlipaySchema> alipaySchema = JSONObject.parseArray(a.getRuleData().getSchema(), AlipaySchema.class);
                    alipaySchema.forEach(x -> x.setTypeName(EnumUtil.fromString(AlipayActivityConstant.SchemaTypeEnum.class, x.getType(), AlipayActivityConstant.SchemaTypeEnum.TEXT).getContent()));
                    a.getRuleData().setSchemaData(alipaySchema);
                }

            }
        });
        return couponActivityPlanDetailResponseDTO;
    }

    @Override
    public CouponActivityPlanDetailDTO queryalipayActivityDetailBySubmit(String planId) {
        CouponActivityPlanDetailDTO couponActivityPlanDetailDTO = new CouponActivityPlanDetailDTO();
        CouponActivityPlanDetailResponseDTO couponActivityPlanDetailResponseDTO = queryAlipayActivityPlan(planId);
        if (couponActivityPlanDetailResponseDTO == null) {
            throw OdyExceptionFactory.businessException("100132","该活动方案不存在或获取数据异常");
        }
        // The map starts empty, so when no local activity exists no schema field is pre-filled.
        Map<String, List<CouponAlipayActivityMaterial>> schemaMap = new HashMap<>();
        CouponAlipayActivityPO alipayActivityPO = couponAlipayActivityDao.get(new Q().selectAll().eq("plan_id", planId));
        if (alipayActivityPO != null) {
            CouponAlipayActivityVO couponAlipayActivityVO = new CouponAlipayActivityVO();
            // The existing local activity is copied into a VO so the form can show what was
            // submitted before.
            BeanUtils.copyProperties(alipayActivityPO, couponAlipayActivityVO);
            List<CouponAlipayActivityMaterial> list = couponAlipayActivityMaterialDao.list(new Q().selectAll().eq("activity_id", alipayActivityPO.getId()));
            // Materials are grouped by form field, so a field with two saved images maps to a list
            // of two entries.
            schemaMap = list.stream().collect(Collectors.groupingBy(CouponAlipayActivityMaterial::getField));

            List<CouponActivityDetailPO> couponActivityDetailPOS = couponActivityDetailDao.list(new Q().selectAll().eq("activity_id", alipayActivityPO.getId()));
            // The linked activity ids are joined with commas, for example rows with ids A and B
            // give "A,B".
            couponAlipayActivityVO.setActivityIds(couponActivityDetailPOS.stream().map(CouponActivityDetailPO::getAlipayActivityId).collect(Collectors.joining(",")));
            couponActivityPlanDetailDTO.setExistActivity(couponAlipayActivityVO);
        }
        // The lambda below needs an effectively final reference, while schemaMap is reassigned
        // above.
        Map<String, List<CouponAlipayActivityMaterial>> finalSchemaMap = schemaMap;
        couponActivityPlanDetailResponseDTO.getEnrollRules().forEach(a -> {
            a.setTypeName(EnumUtil.fromString(AlipayActivityConstant.PlanContentTypeEnum.class, a.getType()).getContent());
            if (a.getRuleData() != null) {
                if (CollectionUtils.isNotEmpty(a.getRuleData().getRecruitVoucherRules())) {
                    a.getRuleData().getRecruitVoucherRules().forEach(b -> {
                        b.setVoucherActivityTypeName(StringUtils.isNotBlank(b.getVoucherActivityType()) ? EnumUtil.fromString(AlipayActivityConstant.VoucherActivityEnum.class, b.getVoucherActivityType()).getContent() : "");
                        b.setUseChannelName(StringUtils.isNotBlank(b.getUseChannel()) ? EnumUtil.fromString(AlipayActivityConstant.UseChannelEnum.class, b.getUseChannel()).getContent() : "");
                        if (CollectionUtils.isNotEmpty(b.getRefundType())) {
                            b.setRefundType(b.getRefundType().stream().map(c -> EnumUtil.fromString(AlipayActivityConstant.RefundTypeEnum.class, c).getContent()).collect(Collectors.toList()));
                        }
                    });

                }
                if (StringUtils.isNotBlank(a.getRuleData().getSchema())) {
                    List<AlipaySchema> alipaySchema = JSONObject.parseArray(a.getRuleData().getSchema(), AlipaySchema.class);
                    alipaySchema.forEach(x -> {
                        x.setTypeName(EnumUtil.fromString(AlipayActivityConstant.SchemaTypeEnum.class, x.getType(), AlipayActivityConstant.SchemaTypeEnum.TEXT).getContent());
                        // A schema field is pre-filled only when saved materials exist under the
                        // same field name.
                        if (finalSchemaMap.containsKey(x.getField())) {
                            List<CouponAlipayActivityMaterial> list1 = finalSchemaMap.get(x.getField());
                            // IMAGE fields become image DTOs holding the stored content as the URL
                            // and the resource id as the file id; every other type becomes a plain
                            // list of text contents.
                            if (x.getType().equals(AlipayActivityConstant.SchemaTypeEnum.IMAGE.getValue())) {
                                List<AlipayImagesDTO> collect = list1.stream().map(y -> {
                                    AlipayImagesDTO alipayImagesDTO = new AlipayImagesDTO();
                                    alipayImagesDTO.setImageUrl(y.getContent());
                                    alipayImagesDTO.setAftsFileId(y.getResourceId());
                                    return alipayImagesDTO;
                                }).collect(Collectors.toList());
                                x.setImages(collect);
                            } else {
                                x.setTexts(list1.stream().map(CouponAlipayActivityMaterial::getContent).collect(Collectors.toList()));
                            }
                        }

                    });
                    a.getRuleData().setSchemaData(alipaySchema);
                    // Each rule that has a schema overwrites this top-level schema data, so with
                    // several such rules the last one processed wins.
                    couponActivityPlanDetailDTO.setSchemaData(alipaySchema);
                }

            }
        });

        // The decorated plan detail is returned next to the existing activity and schema data so
        // one response can pre-fill the submit form.
        couponActivityPlanDetailDTO.setAlipayActivityPlan(couponActivityPlanDetailResponseDTO);
        return couponActivityPlanDetailDTO;
    }
}
