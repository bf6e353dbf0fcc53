/*
 * Imports doctors into a coupon theme and deletes them from it. couponDoctorExportInfo looks up
 * the given doctor ids through CouponActivityReadManage, drops those the DAO already holds for the
 * theme and the current company, and batch-inserts the rest as CouponDoctorPO rows.
 * saveCouponDoctors inserts caller-supplied doctors with no lookup and no check for existing rows.
 * Insert rows take the company from SystemContext, and inserts and deletes take the user from
 * UserContainer, so those contexts need to be set on the calling thread.
 */
package com.calvatro.basics.coupon.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.basics.coupon.business.write.manage.CouponDoctorWriteManage;
import com.calvatro.basics.coupon.model.po.CouponDoctorPO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.dao.coupon.CouponDoctorDAO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponDoctorWriteManage")
public class CouponDoctorWriteManageImpl implements CouponDoctorWriteManage {
	private static final Logger LOGGER = LoggerFactory.getLogger(CouponDoctorWriteManageImpl.class);
	/**
	 * DAO for the coupon doctor rows; the existence lookup, the batch inserts and the delete all
	 * go through it.
	 */
	@Resource
	private CouponDoctorDAO mapper;
	
	/**
	 * Source of doctor details, queried by doctor id in couponDoctorExportInfo.
	 */
	@Autowired
	private CouponActivityReadManage couponActivityReadManage;

	/**
	 * Returns a message-only ObjectResult when nothing is found, or when fewer doctors come back
	 * than were asked for; the second case still inserts the doctors that were found. Only a full
	 * match returns the result built from the success string.
	 */
	@Override
	public ObjectResult<String> couponDoctorExportInfo(Long couponThemeId, List<Long> doctorIds) {
		ObjectResult<String> objectResult = new ObjectResult<>();
		CouponDoctorBatchQueryVO batchQueryVO = new CouponDoctorBatchQueryVO();
		batchQueryVO.setPartnerCodes(doctorIds);
		LOGGER.info("开始请求第三方获取医生信息：{}", JSON.toJSONString(batchQueryVO));
		PagerResponseVO<CouponDoctorVO> responseVO = couponActivityReadManage.queryCouponDoctorByCodes(batchQueryVO);
		// A null response or an empty list ends the import here, before anything is written.
		if(responseVO == null || responseVO.getListObj().size() == 0) {
			objectResult.setMessage("未获取到医生信息");
			return objectResult;
		}
		
		List<CouponDoctorVO> listVo = responseVO.getListObj();
		// Keys the looked-up doctors by id so each new row can be filled from its VO;
		// Collectors.toMap throws IllegalStateException if two entries share a doctor id.
		Map<Long, CouponDoctorVO> maps = listVo.stream().collect(Collectors.toMap(CouponDoctorVO::getDoctorId, Function.identity()));
		List<Long> thirdpartyDoctorIds = new ArrayList<>(maps.keySet());
		// Ids the theme already holds for this company are removed, so importing the same ids
		// again adds nothing. Example: 1, 2 and 3 are requested, the lookup returns all three and
		// the DAO reports 2 as existing, so rows are built for 1 and 3.
		List<Long> existIds = mapper.queryDoctorListByDoctorId(couponThemeId, thirdpartyDoctorIds, SystemContext.getCompanyId());
		thirdpartyDoctorIds.removeAll(existIds);
		//组装导入结果
		List<CouponDoctorPO> list = new ArrayList<>();
		for(Long doctorId : thirdpartyDoctorIds) {
			CouponDoctorVO doctorVO = maps.get(doctorId);
			CouponDoctorPO po = new CouponDoctorPO();
			po.setCouponThemeId(couponThemeId);
			po.setDoctorId(doctorVO.getDoctorId());
			po.setName(doctorVO.getName());
			po.setMobile(doctorVO.getMobile());
			po.setHospitalName(doctorVO.getHospitalName());
			po.setDepartmentName(doctorVO.getDepartmentName());
			po.setTitle(doctorVO.getTitle());
			// Here the code column takes the doctor id as text, while saveCouponDoctors copies the
			// VO's own code.
			po.setCode(doctorVO.getDoctorId().toString());
			po.setIsDeleted(0);
			po.setCompanyId(SystemContext.getCompanyId());
			po.setVersionNo(1);
			po.setCreateUserid(UserContainer.getUserInfo().getUserId());
			po.setCreateUsername(UserContainer.getUserInfo().getUsername());
			po.setCreateTime(new Date());
			po.setUpdateUserid(UserContainer.getUserInfo().getUserId());
			po.setUpdateUsername(UserContainer.getUserInfo().getUsername());
			po.setUpdateTime(new Date());
			list.add(po);
		}
		// Skips the DAO call when every doctor that was found already existed.
		if(list.size() > 0) {
			mapper.generateBatch(list);
		}
		// Compares the number found with the number requested, not with the number inserted.
		// Example: 3 requested and 2 found gives the partial message, even though both found
		// doctors are now stored.
		if(!Objects.equals(listVo.size(), doctorIds.size())) {
			objectResult.setMessage("未获取部分医生信息");
			return objectResult;
		}
		return new ObjectResult<>("导入成功");
	}

	@Override
	public int deleteByIds(List<Long> ids,Long couponThemeId) {
		// Passes the current user's name and id and the current time along with the ids and the
		// theme; the DAO's count is returned as is.
		return mapper.deleteByIds(ids, couponThemeId, UserContainer.getUserInfo().getUsername(), UserContainer.getUserInfo().getUserId(), new Date());
	}

	/**
	 * Inserts each given VO as a new row for the theme and returns the DAO's batch result; a null
	 * or empty list returns 0 without touching the DAO.
	 */
	@Override
	public int saveCouponDoctors(Long couponThemeId, List<CouponDoctorVO> doctorVoList) {
		List<CouponDoctorPO> doctors = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(doctorVoList)) {
			for (CouponDoctorVO item : doctorVoList) {
				CouponDoctorPO po = new CouponDoctorPO();
				po.setCouponThemeId(couponThemeId);
				po.setDoctorId(item.getDoctorId());
				po.setName(item.getName());
				po.setMobile(item.getMobile());
				po.setHospitalName(item.getHospitalName());
				po.setDepartmentName(item.getDepartmentName());
				po.setTitle(item.getTitle());
				po.setCode(item.getCode());
				po.setIsDeleted(0);
				po.setCompanyId(SystemContext.getCompanyId());
				po.setVersionNo(1);
				po.setCreateUserid(UserContainer.getUserInfo().getUserId());
				po.setCreateUsername(UserContainer.getUserInfo().getUsername());
				po.setCreateTime(new Date());
				po.setUpdateUserid(UserContainer.getUserInfo().getUserId());
				po.setUpdateUsername(UserContainer.getUserInfo().getUsername());
				po.setUpdateTime(new Date());
				doctors.add(po);
			}
			if (doctors.size()>0){
				return mapper.generateBatch(doctors);
			}
		}
		return 0;
	}
}
