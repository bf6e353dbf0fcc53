/*
 * Adds disease center records to a gift pack without repeating links that already exist, and
 * forwards deletes to DiseaseCenterWriteDAO. The insert first reads the gift pack's current
 * records through DiseaseCenterReadManage and collects their disease center ids. It then sends
 * only the submitted entries whose id is not among them as one batch insert. The deletes pass
 * either the whole VO or its ids straight to the DAO.
 */
package com.calvatro.basics.diseasecenter.business.write.manage.impl;

import com.calvatro.basics.dao.diseasecenter.DiseaseCenterWriteDAO;
import com.calvatro.basics.diseasecenter.business.read.manage.DiseaseCenterReadManage;
import com.calvatro.basics.diseasecenter.business.write.manage.DiseaseCenterWriteManage;
import com.calvatro.basics.coupon.model.dto.DiseaseCenterDTO;
import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("DiseaseCenterWriteManage")
public class DiseaseCenterWriteManageImpl implements DiseaseCenterWriteManage {

	@Autowired
	private DiseaseCenterWriteDAO diseaseCenterWriteDAO;
	@Autowired
	private DiseaseCenterReadManage diseaseCenterReadManage;


	@Override
	public void insertDiseaseCenter(DiseaseCenterVO diseaseCenterVO) {
		List<DiseaseCenterDTO> dtos = new ArrayList<>();
		DiseaseCenterDTO diseaseCenterDTO = new DiseaseCenterDTO();
		diseaseCenterDTO.setGiftPackId(diseaseCenterVO.getGiftPackId());
		List<DiseaseCenterVO> diseaseCenterVOList = diseaseCenterReadManage.queryAllDiseaseCenterList(diseaseCenterVO.getGiftPackId().longValue());
		List<Integer> codesList = new ArrayList<>();
		// Collects the ids already linked to this gift pack; the check below compares only against
		// these stored rows, so an id repeated within the submitted list is added each time.
		for (DiseaseCenterVO centerVO:diseaseCenterVOList){
			codesList.add(centerVO.getDiseaseCenterId());
		}
		List<DiseaseCenterDTO> centerVOList =   diseaseCenterVO.getDiseaseCenterDTOlist();
		for (DiseaseCenterDTO centerDTO:centerVOList){
			if(codesList.contains(centerDTO.getDiseaseCenterId())){

			}else{
				dtos.add(centerDTO);
			}
		}
		// Skips the DAO call when every submitted entry already exists or the submitted list is
		// empty.
		if(dtos.size()>0){
			diseaseCenterWriteDAO.insertList(dtos);
		}
	}

	@Override
	public Integer deletetDiseaseCenter(DiseaseCenterVO diseaseCenterVO) {
		return diseaseCenterWriteDAO.  deletetDiseaseCenter(diseaseCenterVO);
	}

	@Override
	public Integer deletetDiseaseCenterSubitem(DiseaseCenterVO diseaseCenterVO) {
		return diseaseCenterWriteDAO.  deletetDiseaseCenterSubitem(diseaseCenterVO.getIds());
	}

}
