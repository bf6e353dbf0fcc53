/*
 * Implements the disease center reads by building a DiseaseCenterDTO filter and passing it to
 * DiseaseCenterReadDAO. The paged query counts first and fetches rows only when the count is
 * positive. The full query returns every row for one gift pack.
 */
package com.calvatro.basics.diseasecenter.business.read.manage.impl;

import com.calvatro.basics.dao.diseasecenter.DiseaseCenterReadDAO;
import com.calvatro.basics.diseasecenter.business.read.manage.DiseaseCenterReadManage;
import com.calvatro.basics.coupon.model.dto.DiseaseCenterDTO;
import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("DiseaseCenterReadManage")
public class DiseaseCenterReadManageImpl implements DiseaseCenterReadManage {

	@Autowired
	private DiseaseCenterReadDAO diseaseCenterReadDAO;


	@Override
	public PagerResponseVO<DiseaseCenterVO> queryDiseaseCenterList(PagerRequestVO<DiseaseCenterVO> pagerRequestVO) {
		PagerResponseVO<DiseaseCenterVO> pagerResponseVO = new PagerResponseVO<DiseaseCenterVO>();
		DiseaseCenterDTO diseaseCenterDTO = new DiseaseCenterDTO();
		// Missing paging values fall back to 10 items per page and to page 1.
		diseaseCenterDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage()!=null?pagerRequestVO.getItemsPerPage().intValue():10);
		diseaseCenterDTO.setCurrentPage(pagerRequestVO.getCurrentPage()!=null?pagerRequestVO.getCurrentPage().intValue():1);
		diseaseCenterDTO.setGiftPackId(pagerRequestVO.getObj().getGiftPackId());
		// The count runs before the row query and is returned as the total even when no rows are
		// fetched, in which case the list stays null.
		int num = diseaseCenterReadDAO.queryDiseaseCenterCount(diseaseCenterDTO);
		List<DiseaseCenterVO> data = null;
		if(num>0){
			// Converts the 1-based page into a row offset, e.g. page 3 with 10 per page gives (3 -
			// 1) * 10 = 20; the offset is then carried to the list query in the currentPage field.
			int start = (diseaseCenterDTO.getCurrentPage() - 1) * diseaseCenterDTO.getItemsPerPage();
			diseaseCenterDTO.setCurrentPage(start);
			data = diseaseCenterReadDAO.queryDiseaseCenterList(diseaseCenterDTO);

		}
		pagerResponseVO.setTotal(num);
		pagerResponseVO.setListObj(data);
		return pagerResponseVO;
	}



	@Override
	public List<DiseaseCenterVO> queryAllDiseaseCenterList(Long giftPackId) {
		DiseaseCenterDTO diseaseCenterDTO = new DiseaseCenterDTO();
		diseaseCenterDTO.setGiftPackId(giftPackId.intValue());
		return diseaseCenterReadDAO.queryDiseaseCenterListById(diseaseCenterDTO);
	}
}
