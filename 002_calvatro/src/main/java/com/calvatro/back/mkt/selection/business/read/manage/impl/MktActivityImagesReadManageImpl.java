/*
 * Reads the activity image rows that match a given ref type and ref theme and have IsDeleted equal
 * to 0. It copies each row into a new ImageViewVO and returns them in DAO order, or an empty list
 * when nothing matches.
 */
package com.calvatro.back.mkt.selection.business.read.manage.impl;

import com.calvatro.back.mkt.selection.business.read.manage.MktActivityImagesReadManage;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("mktActivityImagesReadManage")
public class MktActivityImagesReadManageImpl implements MktActivityImagesReadManage{

	@Autowired
	private MktActivityImagesDAO mktActivityImagesDaoRead;

	@Override
	public List<ImageViewVO> queryImages(ImageViewVO dto) {
		List<ImageViewVO> result = new ArrayList<>();
		MktActivityImagesPOExample po = new MktActivityImagesPOExample();
		// The criteria are joined with AND, so a row must match both ref fields and the IsDeleted
		// value of 0.
		po.createCriteria().andRefTypeEqualTo(dto.getRefType()).andRefThemeEqualTo(dto.getRefTheme()).andIsDeletedEqualTo(0);
		List<MktActivityImagesPO> pos = this.mktActivityImagesDaoRead.selectByExample(po);
		// When Collections3 reports pos as empty, the loop is skipped and the empty result list is
		// returned.
		if(Collections3.isNotEmpty(pos)){
			for (MktActivityImagesPO mktActivityImagesPO : pos) {
				ImageViewVO outputDto = new ImageViewVO();
				BeanUtils.copyProperties(mktActivityImagesPO, outputDto);
				result.add(outputDto);
			}
		}
		return result;
	}
}
