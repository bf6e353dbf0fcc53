/*
 * Read-side contract for disease center records tied to a gift pack: one method returns a page of
 * records with a total count, the other returns every record for one gift pack.
 */
package com.calvatro.basics.diseasecenter.business.read.manage;

import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.List;

public interface DiseaseCenterReadManage {

	public PagerResponseVO<DiseaseCenterVO> queryDiseaseCenterList(PagerRequestVO<DiseaseCenterVO> pagerRequestVO);
	
	public List<DiseaseCenterVO> queryAllDiseaseCenterList(Long giftPackId);
}
