/*
 * Enrols the merchant in Alipay marketing plans and keeps the local activity record in step with
 * the remote side. enrollPlan checks the plan and the current enroll status, builds a submission
 * payload from the request and calls the enroll-create endpoint. On success,
 * submitAlipayActivityPlan creates or updates the activity row found by plan_id, replaces its
 * detail and material rows by soft-deleting the old ones and inserting new ones, then writes a log
 * entry. offlineAlipayActivityPlan and queryQueryPlanApplyDetail both route status changes through
 * updateAlipayActivityPlan, which skips an unchanged status and otherwise updates the row and
 * calls addCouponAlipayActivityLog.
 */
package com.calvatro.basics.coupon.business.write.manage.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.EnumUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.back.coupon.model.constant.AlipayActivityConstant;
import com.calvatro.basics.coupon.business.read.manage.AlipayBusinessReadManage;
import com.calvatro.basics.coupon.business.write.manage.AlipayBusinessWriteManage;
import com.calvatro.basics.coupon.model.dto.AlipayCouponQueryPlanApplyResponseDTO;
import com.calvatro.basics.coupon.model.dto.AlipayEnrollInfo;
import com.calvatro.basics.coupon.model.dto.CouponActivityPlanDetailResponseDTO;
import com.calvatro.basics.coupon.model.dto.CouponAlipayActivityEnrollRequestDTO;
import com.calvatro.basics.coupon.model.dto.CouponAlipayActivityEnrollSubmitDTO;
import com.calvatro.basics.coupon.model.dto.MaterialsData;
import com.calvatro.basics.coupon.model.po.CouponActivityDetailPO;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityLogPO;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityMaterial;
import com.calvatro.basics.coupon.model.po.CouponAlipayActivityPO;
import com.calvatro.basics.dao.coupon.CouponActivityDetailDao;
import com.calvatro.basics.dao.coupon.CouponAlipayActivityDao;
import com.calvatro.basics.dao.coupon.CouponAlipayActivityLogDao;
import com.calvatro.basics.dao.coupon.CouponAlipayActivityMaterialDao;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.base.db.Q;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @description 支付宝招商活动报名
 */
@Service("alipayCouponWriteManage")
public class AlipayBusinessWriteManageImpl implements AlipayBusinessWriteManage {
    /**
     * Sends a JSON payload to a path such as /alipay/coupons/enroll-create and returns the parsed
     * response; callers treat a call as successful only when both status and code are "0".
     */
    @Autowired
    PopAlipayClientService popAlipayClientService;
    /**
     * Supplies plan details, used to check the plan exists and to fill the saved row, and the
     * remote review result used when syncing.
     */
    @Autowired
    AlipayBusinessReadManage alipayBusinessReadManage;

    /**
     * Activity table; submitAlipayActivityPlan looks up an existing row by plan_id and reuses it
     * rather than adding another for the same plan.
     */
    @Autowired
    CouponAlipayActivityDao couponAlipayActivityDao;

    /**
     * Status history per activity, read newest first by create_time so that a repeated entry can
     * be suppressed.
     */
    @Autowired
    CouponAlipayActivityLogDao couponAlipayActivityLogDao;

    /**
     * Links the local activity id to each voucher activity id from the request; these rows are
     * soft-deleted and added again on every submission.
     */
    @Autowired
    CouponActivityDetailDao couponActivityDetailDao;

    /**
     * Holds one row per submitted material entry; like the detail rows, they are soft-deleted and
     * added again on every submission.
     */
    @Autowired
    CouponAlipayActivityMaterialDao couponAlipayActivityMaterialDao;


    private static final Logger LOGGER = LoggerFactory.getLogger(AlipayBusinessWriteManageImpl.class);
    /**
     * Merchant uid sent as the enroll merchant in every submission, read from configuration with a
     * default when the property is absent.
     */
    @Value("${api.pop.alipay.merchantUid:YOUR_MERCHANT_UID}")
    private String merchantUid;

    /**
     * Mini app id sent as the only mini app in every submission, read from configuration with a
     * default when absent.
     */
    @Value("${api.pop.alipay.miniAppId:YOUR_MINI_APP_ID}")
    private String miniAppId;

    /**
     * Produces the out business number for a submission; any failure is logged and rethrown as
     * business exception 100017, so enrolment stops before the remote call.
     */
    public static Long getUuid() {
        Long uuid;
        try {
            uuid = SEQUtil.getUUID();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LOGGER.error("get UUID error", e);
            throw OdyExceptionFactory.businessException(e, "100017", new Object[0]);
        }
        return uuid;
    }

    /**
     * 支付宝招商活动申请报名
     *
     * @param couponAlipayActivityEnrollRequest
     * @return: boolean
     */
    @Override
    public boolean enrollPlan(CouponAlipayActivityEnrollRequestDTO couponAlipayActivityEnrollRequest) {
        // The plan id is needed both for the remote plan lookup and as the plan_id key of the
        // local row.
        if (couponAlipayActivityEnrollRequest.getPlanId() == null) {
            throw OdyExceptionFactory.businessException("100132", "报名ID planId不能为空,请检查");
        }
        // The plan is fetched here only to confirm that it exists; submitAlipayActivityPlan
        // fetches it again to copy its details.
        CouponActivityPlanDetailResponseDTO couponActivityPlanDetailResponse = alipayBusinessReadManage.queryAlipayActivityPlan(couponAlipayActivityEnrollRequest.getPlanId());
        if (couponActivityPlanDetailResponse == null) {
            throw OdyExceptionFactory.businessException("100132", "支付宝招商活动获取失败");
        }
        CouponAlipayActivityPO alipayActivityPO = couponAlipayActivityDao.get(new Q().selects("id", "enroll_id", "enroll_status").eq("plan_id", couponAlipayActivityEnrollRequest.getPlanId()));
        // Enrolling is allowed only when there is no row or the stored status contains the
        // rejected or not-enrolled value; any other status is refused.
        if (alipayActivityPO != null && !(StringUtils.containsAny(alipayActivityPO.getEnrollStatus(), AlipayActivityConstant.EnrollStatusEnum.REJECTED.getValue(), AlipayActivityConstant.EnrollStatusEnum.NO.getValue()))) {
            throw OdyExceptionFactory.businessException("100132", "当前报名不为<未报名,报名审核不通过>,无法再次发起报名");
        }
        // 1. 调用POP支付宝接口
        Long outBizNo = getUuid();
        // The generated number goes into the payload as a string and is later stored as a Long, so
        // the local row and the remote request share the same value.
        CouponAlipayActivityEnrollSubmitDTO couponAlipayActivityEnrollSubmitDTO = new CouponAlipayActivityEnrollSubmitDTO();
        couponAlipayActivityEnrollSubmitDTO.setPlanId(couponAlipayActivityEnrollRequest.getPlanId());
        couponAlipayActivityEnrollSubmitDTO.setOutBizNo(outBizNo.toString());

        AlipayEnrollInfo alipayEnrollInfo = new AlipayEnrollInfo();
        // Cities arrive comma-separated, so "a,b" becomes a two-element list; a blank value leaves
        // cities unset.
        if (StringUtils.isNotBlank(couponAlipayActivityEnrollRequest.getCities())) {
            alipayEnrollInfo.setCities(Arrays.asList(couponAlipayActivityEnrollRequest.getCities().split(",")));
        }
        if (StringUtils.isNotBlank(couponAlipayActivityEnrollRequest.getActivityIds())) {
            // Each comma-separated activity id becomes one voucher entry, so "x,y" gives two
            // vouchers; a blank value leaves vouchers unset.
            List<AlipayEnrollInfo.Voucher> voucherList = Arrays.asList(couponAlipayActivityEnrollRequest.getActivityIds().split(",")).stream().map(activityId -> new AlipayEnrollInfo.Voucher(activityId)).collect(Collectors.toList());
            alipayEnrollInfo.setVouchers(voucherList);
        }
        // The materials list is always set, possibly empty, and holds at most one material built
        // from the schema name, description and subject id.
        List<AlipayEnrollInfo.Material> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(couponAlipayActivityEnrollRequest.getMaterials())) {
            AlipayEnrollInfo.Material material = new AlipayEnrollInfo.Material();
            material.setName(couponAlipayActivityEnrollRequest.getSchemaName());
            material.setDescription(couponAlipayActivityEnrollRequest.getSchemaDesc());
            material.setSubjectId(couponAlipayActivityEnrollRequest.getSubjectId());
            Map<String, Object> data = new HashMap<>();
            // Groups the entries by field name; for example two image entries with field logo and
            // one text entry with field title give the map {logo: [2 items], title: [1 item]}.
            Map<String, List<MaterialsData>> collect = couponAlipayActivityEnrollRequest.getMaterials().stream()
                    .collect(Collectors.groupingBy(MaterialsData::getField));

            for (Iterator<Map.Entry<String, List<MaterialsData>>> iterator = collect.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, List<MaterialsData>> next = iterator.next();
                String key = next.getKey();
                List<Map<String, Object>> itemList = new ArrayList<>();
                List<MaterialsData> lists = next.getValue();
                lists.forEach(value -> {
                    Map<String, Object> item = new HashMap<>();
                    item.put("mediaType", value.getMediaType());
                    // Image items carry only the file id and every other type only the text;
                    // equals is called on the media type, so it must not be null.
                    if (value.getMediaType().equals(AlipayActivityConstant.SchemaTypeEnum.IMAGE.getValue())) {
                        item.put("aftsFileId", value.getAftsFileId());
                    } else {
                        item.put("text", value.getText());
                    }
                    itemList.add(item);
                });
                data.put(key, itemList);
            }
            // The whole map is serialised to a single JSON string, so data travels as a string
            // field inside the outer payload rather than as a nested object.
            material.setData(JSONObject.toJSONString(data));
            list.add(material);
        }
        alipayEnrollInfo.setMaterials(list);
        // The merchant and the mini app come from configuration, not from the request.
        alipayEnrollInfo.setEnrollMerchant(new AlipayEnrollInfo.EnrollMerchant(merchantUid));
        alipayEnrollInfo.setMiniApps(Arrays.asList(new AlipayEnrollInfo.MiniApp(miniAppId)));
        couponAlipayActivityEnrollSubmitDTO.setEnrollInfo(alipayEnrollInfo);
        // Success needs both status and code to be "0"; any other response throws, including the
        // remote msg when one is present.
        JSONObject exec = popAlipayClientService.exec("/alipay/coupons/enroll-create", JSONObject.toJSONString(couponAlipayActivityEnrollSubmitDTO));
        if ("0".equals(exec.getString("status")) && "0".equals(exec.getString("code"))) {
            JSONObject data = exec.getJSONObject("data");
            // A successful response without enrollId returns false and saves nothing locally.
            if (data.containsKey("enrollId")) {
                // 2. 提交成功 新建活动
                String enrollId = data.getString("enrollId");
                // Local state is written only after the remote enrolment succeeds, using the same
                // outBizNo that was sent.
                submitAlipayActivityPlan(outBizNo, enrollId, couponAlipayActivityEnrollRequest);
                return true;
            }
            return false;
        } else {
            throw OdyExceptionFactory.businessException("100132", exec != null && exec.containsKey("msg") ? "POP支付宝接口异常:" + exec.getString("msg") : "调用POP支付宝接口异常");
        }
    }

    /**
     * 保存支付宝招商活动
     *
     * @param outBizNo
     * @param enrollId
     * @param couponAlipayActivityEnrollRequest
     * @return: com.calvatro.basics.coupon.model.po.CouponAlipayActivityPO
     */
    public CouponAlipayActivityPO submitAlipayActivityPlan(Long outBizNo, String enrollId, CouponAlipayActivityEnrollRequestDTO couponAlipayActivityEnrollRequest) {
        // The plan is fetched again to copy its name, logo, description and enroll window into the
        // row; a status equal to ENABLED maps to 1 and any other status to 0.
        String planId = couponAlipayActivityEnrollRequest.getPlanId();
        CouponActivityPlanDetailResponseDTO couponActivityPlanDetailResponse = alipayBusinessReadManage.queryAlipayActivityPlan(planId);
        CouponAlipayActivityPO couponAlipayActivityPO = new CouponAlipayActivityPO();
        couponAlipayActivityPO.setPlanId(planId);
        couponAlipayActivityPO.setOutBizNo(outBizNo);
        couponAlipayActivityPO.setPlanName(couponActivityPlanDetailResponse.getPlanName());
        couponAlipayActivityPO.setPlanLogo(couponActivityPlanDetailResponse.getLogo());
        couponAlipayActivityPO.setPlanStatus(couponActivityPlanDetailResponse.getStatus().equals(AlipayActivityConstant.PlanStatusEnum.ENABLED.getValue()) ? 1 : 0);
        couponAlipayActivityPO.setPlanDesc(couponActivityPlanDetailResponse.getDescription());
        // The plan's enroll start and end strings are parsed as date-times into the active start
        // and end fields.
        couponAlipayActivityPO.setActiveStartTime(DateUtil.parseDateTime(couponActivityPlanDetailResponse.getEnrollStartTime()));
        couponAlipayActivityPO.setActiveEndTime(DateUtil.parseDateTime(couponActivityPlanDetailResponse.getEnrollEndTime()));
        // Every save sets the status to SUBMIT_PLAN whatever it was before, including after a
        // rejection.
        couponAlipayActivityPO.setEnrollStatus(AlipayActivityConstant.EnrollStatusEnum.SUBMIT_PLAN.getValue());
        couponAlipayActivityPO.setEnrollId(enrollId);
        couponAlipayActivityPO.setSubjectId(couponAlipayActivityEnrollRequest.getSubjectId());
        couponAlipayActivityPO.setSchemaName(couponAlipayActivityEnrollRequest.getSchemaName());
        couponAlipayActivityPO.setSchemaDesc(couponAlipayActivityEnrollRequest.getSchemaDesc());
        couponAlipayActivityPO.setCities(couponAlipayActivityEnrollRequest.getCities());
        // An existing row for the plan is updated in place and its id is copied onto the new
        // object; otherwise a new row is inserted, and the code below reads the activity id from
        // couponAlipayActivityPO in both cases.
        CouponAlipayActivityPO alipayActivityPO = couponAlipayActivityDao.get(new Q().selects("id").eq("plan_id", planId));
        if (alipayActivityPO == null) {
            couponAlipayActivityDao.add(new InsertParam<>(couponAlipayActivityPO));
        } else {
            couponAlipayActivityDao.update(new UpdateParam<>(couponAlipayActivityPO).eq("id", alipayActivityPO.getId()));
            couponAlipayActivityPO.setId(alipayActivityPO.getId());
        }

        CouponActivityDetailPO couponActivityDetailPO = new CouponActivityDetailPO();
        // Soft-deletes all existing detail rows of this activity before adding the new set, so a
        // resubmission replaces the vouchers instead of adding to them.
        couponActivityDetailPO.setIsDeleted(1);
        couponActivityDetailDao.update(new UpdateParam<>(couponActivityDetailPO, true).eq("activity_id", couponAlipayActivityPO.getId()));
        if (StringUtils.isNotBlank(couponAlipayActivityEnrollRequest.getActivityIds())) {
            // Adds one detail row per comma-separated id, linking the local activity id to the
            // remote activity id.
            Arrays.asList(couponAlipayActivityEnrollRequest.getActivityIds().split(",")).stream().forEach(activityId -> {
                CouponActivityDetailPO activityPO = new CouponActivityDetailPO();
                activityPO.setAlipayActivityId(activityId);
                activityPO.setActivityId(couponAlipayActivityPO.getId());
                couponActivityDetailDao.add(new InsertParam<>(activityPO));
            });
        }

        CouponAlipayActivityMaterial couponAlipayActivityMaterial = new CouponAlipayActivityMaterial();
        // Soft-deletes earlier material rows of this activity so that only the materials from this
        // submission remain active.
        couponAlipayActivityMaterial.setIsDeleted(1);
        couponAlipayActivityMaterialDao.update(new UpdateParam<>(couponAlipayActivityMaterial, true).eq("activity_id", couponAlipayActivityPO.getId()));
        if (CollectionUtils.isNotEmpty(couponAlipayActivityEnrollRequest.getMaterials())) {
            for (MaterialsData pdto : couponAlipayActivityEnrollRequest.getMaterials()) {
                couponAlipayActivityMaterial = new CouponAlipayActivityMaterial();
                couponAlipayActivityMaterial.setActivityId(couponAlipayActivityPO.getId());
                // Stored content is the image url for images and the text otherwise, while the
                // remote payload used the file id; the file id is kept as resourceId for both
                // types.
                if (AlipayActivityConstant.SchemaTypeEnum.IMAGE.getValue().equals(pdto.getMediaType())) {
                    couponAlipayActivityMaterial.setContent(pdto.getImageUrl());
                } else {
                    couponAlipayActivityMaterial.setContent(pdto.getText());
                }
                couponAlipayActivityMaterial.setType(pdto.getMediaType());
                couponAlipayActivityMaterial.setField(pdto.getField());
                couponAlipayActivityMaterial.setResourceId(pdto.getAftsFileId());
                couponAlipayActivityMaterialDao.add(new InsertParam<>(couponAlipayActivityMaterial));
            }
        }
        // Calling updateAlipayActivityPlan here would log nothing, since the row already holds
        // SUBMIT_PLAN and that method returns early when the status is unchanged.
        addCouponAlipayActivityLog(couponAlipayActivityPO.getId(), AlipayActivityConstant.EnrollStatusEnum.SUBMIT_PLAN.getValue(), null, null);
        return couponAlipayActivityPO;
    }

    /**
     * 下线支付宝招商活动
     *
     * @param planId
     * @return: void
     */
    @Override
    public void offlineAlipayActivityPlan(String planId) {
        // 1. 调用POP下线营销方案
        CouponAlipayActivityPO alipayActivityPO = couponAlipayActivityDao.get(new Q().selects("id", "enroll_id", "enroll_status").eq("plan_id", planId));
        // Only a plan with a local row can be taken offline, because the close call needs its
        // stored enrollId.
        if (alipayActivityPO == null) {
            throw OdyExceptionFactory.businessException("100132", "活动不存在");
        }
        // Refuses a repeat request when the status contains SUBMIT_CLOSED or CLOSING, and the
        // message names the current state through the enum's content.
        if (StringUtils.containsAny(alipayActivityPO.getEnrollStatus(), AlipayActivityConstant.EnrollStatusEnum.SUBMIT_CLOSED.getValue(), AlipayActivityConstant.EnrollStatusEnum.CLOSING.getValue())) {
            throw OdyExceptionFactory.businessException("100132", "当前状态已经是<" + EnumUtil.fromString(AlipayActivityConstant.EnrollStatusEnum.class, alipayActivityPO.getEnrollStatus()).getContent() + ">了,不需要重复操作");
        }
        Map<String, Object> map = new HashMap<>();
        // The close request carries only the enrollId received at enrolment.
        map.put("enrollId", alipayActivityPO.getEnrollId());
        JSONObject exectue = popAlipayClientService.exec("/alipay/coupons/enroll-close", JSONObject.toJSONString(map));
        // On success the status becomes SUBMIT_CLOSED with no memo and no operator; any other
        // response throws with the remote msg when present.
        if ("0".equals(exectue.getString("status")) && "0".equals(exectue.getString("code"))) {
            // 2. 更改营销活动状态 提交下线待处理
            updateAlipayActivityPlan(alipayActivityPO.getId(), AlipayActivityConstant.EnrollStatusEnum.SUBMIT_CLOSED.getValue(), null, null);
        } else {
            throw OdyExceptionFactory.businessException("100132", exectue != null && exectue.containsKey("msg") ? "POP支付宝接口异常:" + exectue.getString("msg") : "调用POP支付宝接口异常");
        }
    }

    /**
     * 更新支付宝招商活动enroll_status
     *
     * @param activityId
     * @param enrollStatus
     * @param memo
     * @param operator
     * @return: void
     */
    @Override
    public void updateAlipayActivityPlan(Long activityId, String enrollStatus, String memo, String operator) {
        // Loads only the id and status needed for the comparison; an unknown id throws.
        CouponAlipayActivityPO alipayActivityPO = couponAlipayActivityDao.get(new Q().selects("id", "enroll_status").eq("id", activityId));
        if (alipayActivityPO == null) {
            throw OdyExceptionFactory.businessException("100132", "活动不存在无法更新");
        }
        // An identical status returns without writing or logging, so repeated syncs that return
        // the same result change nothing; the stored status must not be null here.
        if (alipayActivityPO.getEnrollStatus().equals(enrollStatus)) {
            LOGGER.info("活动{}已经是{}状态,不需要更新", alipayActivityPO.getId(), enrollStatus);
            return;
        }

        // A fresh object carries only the changed columns, so the update sets just enroll status
        // and remark; a blank memo stores an empty remark and clears any earlier reason.
        alipayActivityPO = new CouponAlipayActivityPO();
        alipayActivityPO.setEnrollStatus(enrollStatus);
        alipayActivityPO.setRemark(StringUtils.isBlank(memo) ? "" : memo);
        couponAlipayActivityDao.update(new UpdateParam<>(alipayActivityPO, true).eq("id", activityId));
        // Every real status change is followed by a log entry carrying the same memo and operator.
        addCouponAlipayActivityLog(activityId, enrollStatus, memo, operator);
    }

    /**
     * 记录活动日志
     *
     * @param activityId
     * @param operateType
     * @param remark
     * @param operator
     * @return: boolean
     */
    @Override
    public boolean addCouponAlipayActivityLog(Long activityId, String operateType, String remark, String operator) {
        // Reads this activity's logs newest first; only the first one is compared with the new
        // entry.
        List<CouponAlipayActivityLogPO> list = couponAlipayActivityLogDao.list((QueryParam<CouponAlipayActivityLogPO>) (new Q().selects("operate_type", "remark").eq("activity_id", activityId)).desc("create_time"));

        CouponAlipayActivityLogPO logPO = CollectionUtils.isNotEmpty(list) ? list.get(0) : null;
        // Adds a row when there is no earlier log, the operate type differs, or a non-blank remark
        // differs from the last one; for example, a last log of SUBMIT_PLAN with a null remark
        // followed by another SUBMIT_PLAN with a blank remark adds nothing.
        if (logPO == null || !logPO.getOperateType().equals(operateType) || (StringUtils.isNotBlank(remark) && !remark.equals(logPO.getRemark()))) {
            logPO = new CouponAlipayActivityLogPO();
            logPO.setOperateType(operateType);
            logPO.setActivityId(activityId);
            logPO.setRemark(remark);
            logPO.setCreateUsername(operator);
            couponAlipayActivityLogDao.add(new InsertParam<>(logPO));
        }
        return false;
    }

    /**
     * 支付宝招商活动审核结果查询
     *
     * @param activityId
     * @return: com.calvatro.basics.coupon.model.dto.AlipayCouponQueryPlanApplyResponseDTO
     */
    @Override
    public AlipayCouponQueryPlanApplyResponseDTO queryQueryPlanApplyDetail(Long activityId) {
        // Loads the enroll id and out business number, the two keys the remote review query needs.
        CouponAlipayActivityPO alipayActivityPO = couponAlipayActivityDao.get(new Q().selects("id", "enroll_status", "enroll_id", "out_biz_no").eq("id", activityId));
        if (alipayActivityPO == null) {
            throw OdyExceptionFactory.businessException("100132", "活动不存在无法更新");
        }
        AlipayCouponQueryPlanApplyResponseDTO alipayCouponQueryPlanApplyResponseDTO = alipayBusinessReadManage.queryQueryPlanApplyDetail(alipayActivityPO.getEnrollId(), alipayActivityPO.getOutBizNo());
        // A null result leaves the local row untouched; otherwise the remote status and memo are
        // applied with the operator recorded as system sync.
        if (alipayCouponQueryPlanApplyResponseDTO != null) {
            // 如果审核状态有变化的话，则刷新记录，如果有对应的驳回原因，则更新驳回原因
            updateAlipayActivityPlan(activityId, alipayCouponQueryPlanApplyResponseDTO.getStatus(), alipayCouponQueryPlanApplyResponseDTO.getMemo(), "系统同步");
        }
        // The remote result is returned whether or not the local row changed.
        return alipayCouponQueryPlanApplyResponseDTO;
    }
}
