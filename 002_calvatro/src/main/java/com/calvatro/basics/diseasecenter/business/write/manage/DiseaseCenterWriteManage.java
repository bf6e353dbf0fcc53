/*
 * Write-side contract for disease center records: one insert and two delete operations, each
 * taking a DiseaseCenterVO, with the deletes returning an Integer result.
 */
package com.calvatro.basics.diseasecenter.business.write.manage;

import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;

public interface DiseaseCenterWriteManage {


	public void insertDiseaseCenter(DiseaseCenterVO diseaseCenterVO);

	public Integer deletetDiseaseCenter(DiseaseCenterVO diseaseCenterVO);

	public Integer deletetDiseaseCenterSubitem(DiseaseCenterVO diseaseCenterVO);
}
