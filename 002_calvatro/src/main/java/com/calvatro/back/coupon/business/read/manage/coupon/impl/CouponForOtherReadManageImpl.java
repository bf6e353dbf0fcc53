/*
 * Paged and single-record reads of MktOtherTheme records and their detail rows, mapped into view
 * objects. Both list methods have the same shape. They validate the request's required key and
 * turn currentPage/itemsPerPage into an offset and row count. They build a criteria example
 * ordered by newest create_time, count first, and only select and map rows when the count is
 * non-zero. Themes are scoped to the caller's company from SystemContext; detail rows are scoped
 * by their parent theme id.
 */
package com.calvatro.back.coupon.business.read.manage.coupon.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponForOtherReadManage;
import com.calvatro.basics.coupon.model.po.MktOtherThemeDetailPO;
import com.calvatro.basics.coupon.model.po.MktOtherThemeDetailPOExample;
import com.calvatro.basics.coupon.model.po.MktOtherThemePO;
import com.calvatro.basics.coupon.model.po.MktOtherThemePOExample;
import com.calvatro.basics.coupon.model.vo.MktOtherThemeDetailVO;
import com.calvatro.basics.coupon.model.vo.MktThemeQueryVO;
import com.calvatro.basics.dao.coupon.MktOtherThemeDAO;
import com.calvatro.basics.dao.coupon.MktOtherThemeDetailDAO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("couponForOtherReadManage")
public class CouponForOtherReadManageImpl implements CouponForOtherReadManage {

	@Resource(name = "mktOtherThemeDAO")
	private MktOtherThemeDAO mktOtherThemeDAO;
	@Resource(name = "mktOtherThemeDetailDAO")
	private MktOtherThemeDetailDAO mktOtherThemeDetailDAO;

	@Override
	public PagerResponseVO<MktThemeQueryVO> queryMktThemeList(PagerRequestVO<MktThemeQueryVO> requestVO) {

        PagerResponseVO<MktThemeQueryVO> response = new PagerResponseVO<MktThemeQueryVO>();
        List<MktThemeQueryVO> result = new ArrayList<MktThemeQueryVO>();

        // A missing request, query object or refType is rejected with business error 050541 rather
        // than returning an unfiltered page.
        if(requestVO != null
                && requestVO.getObj() != null
                && requestVO.getObj().getRefType() != null) {

            int start = 0;
            int itemsPerPage = 10;

            // Paging applies only when both page and size are given; otherwise the first 10 rows
            // come back. currentPage is 1-based: currentPage 3 with itemsPerPage 20 gives offset
            // 40 and 20 rows, and page 1 gives offset 0.
            if(requestVO.getCurrentPage() != null &&  requestVO.getItemsPerPage() != null){
                itemsPerPage = requestVO.getItemsPerPage();
                start = (requestVO.getCurrentPage() - 1) * itemsPerPage;
            }

            MktThemeQueryVO vo = requestVO.getObj();

            MktOtherThemePOExample example = new MktOtherThemePOExample();
            MktOtherThemePOExample.Criteria c = example.createCriteria();
            c.andCompanyIdEqualTo(SystemContext.getCompanyId());
            c.andRefTypeEqualTo(vo.getRefType());
            example.setOffset(start);
            example.setRows(itemsPerPage);
            example.setOrderByClause(" create_time desc");
            // The total is taken before the select so an empty result can return early; the
            // response total is set even in that case.
            int total = mktOtherThemeDAO.countByExample(example);
            response.setTotal(total);

            // No matches returns an empty list, not null, alongside total 0.
            if(total == 0){
                response.setListObj(result);
                return  response;
            }
            List<MktOtherThemePO> pos = mktOtherThemeDAO.selectByExample(example);
            // The select can still come back empty, for example when the offset lies past the last
            // row, so an empty list is returned with the real total.
            if(Collections3.isEmpty(pos)){
                response.setListObj(result);
                return  response;
            }

            for(MktOtherThemePO po:pos){

                MktThemeQueryVO temp = new MktThemeQueryVO();
                temp.setId(po.getId());
                temp.setThemeTitle(po.getThemeTitle());
                temp.setStartTime(po.getStartTime());
                temp.setEndTime(po.getEndTime());
                temp.setUseLimit(po.getUseLimit());
                temp.setAmount(po.getAmount());
                temp.setCouponStartTime(po.getDetailStartTime());
                temp.setCouponEndTime(po.getDetailEndTime());
                temp.setRefType(po.getRefType());

                // Remaining count is totalNum minus drawedNum, so 100 total with 30 drawn gives
                // 70. A null totalNum reports 0 total and 0 remaining; a null drawedNum leaves
                // remaining equal to totalNum.
                int remainNum = 0;
                if(po.getTotalNum() != null) {
                    temp.setTotalNum(po.getTotalNum());
                    remainNum = po.getTotalNum();
                } else {
                    temp.setTotalNum(0);
                }
                if(po.getTotalNum() != null && po.getDrawedNum() != null){
                    remainNum = remainNum - po.getDrawedNum();
                }
                temp.setRemainNum(remainNum);
                result.add(temp);
            }

            response.setListObj(result);
            return response;
        }else {
            throw OdyExceptionFactory.businessException("050541");
        }
    }

	@Override
	public PagerResponseVO<MktOtherThemeDetailVO> queryMktThemeDetailList(PagerRequestVO<MktOtherThemeDetailVO> requestVO) {

        PagerResponseVO<MktOtherThemeDetailVO> response = new PagerResponseVO<MktOtherThemeDetailVO>();
        List<MktOtherThemeDetailVO> result = new ArrayList<MktOtherThemeDetailVO>();

        // Lists the detail rows of one theme: refThemeId on the request is matched against the
        // mktOtherThemeId column, and a missing request, object or id raises 050541.
        if(requestVO != null
                && requestVO.getObj() != null
                && requestVO.getObj().getRefThemeId() != null) {

            int start = 0;
            int itemsPerPage = 10;

            // Same paging rule as the theme list: default offset 0 and 10 rows.
            if(requestVO.getCurrentPage() != null &&  requestVO.getItemsPerPage() != null){
                itemsPerPage = requestVO.getItemsPerPage();
                start = (requestVO.getCurrentPage() - 1) * itemsPerPage;
            }

            MktOtherThemeDetailVO vo = requestVO.getObj();

            MktOtherThemeDetailPOExample example = new MktOtherThemeDetailPOExample();
            MktOtherThemeDetailPOExample.Criteria c = example.createCriteria();
            c.andMktOtherThemeIdEqualTo(vo.getRefThemeId());
            // Phone and number filters are added only when non-blank, so a blank value means any
            // rather than matching empty columns.
            if(StringUtils.isNotBlank(vo.getBindUserTel())){
                c.andBindUserTelEqualTo(vo.getBindUserTel());
            }
            if(StringUtils.isNotBlank(vo.getNo())){
                c.andNoEqualTo(vo.getNo());
            }
            example.setOffset(start);
            example.setRows(itemsPerPage);
            example.setOrderByClause(" create_time desc");
            int total = mktOtherThemeDetailDAO.countByExample(example);
            response.setTotal(total);

            if(total == 0){
                response.setListObj(result);
                return  response;
            }
            List<MktOtherThemeDetailPO> pos = mktOtherThemeDetailDAO.selectByExample(example);
            if(Collections3.isEmpty(pos)){
                response.setListObj(result);
                return  response;
            }

            // Unlike the theme list, there is no company filter and no remaining-count calculation
            // here; each row is copied straight across.
            for(MktOtherThemeDetailPO po:pos){

                MktOtherThemeDetailVO temp = new MktOtherThemeDetailVO();
                temp.setId(po.getId());
                temp.setStartTime(po.getStartTime());
                temp.setEndTime(po.getEndTime());
                temp.setUseLimit(po.getUseLimit());
                temp.setAmount(po.getAmount());
                temp.setRefType(po.getRefType());
                temp.setNo(po.getNo());
                temp.setBindUserId(po.getBindUserId());
                temp.setBindTime(po.getBindTime());
                temp.setBindUserTel(po.getBindUserTel());

                result.add(temp);
            }

            response.setListObj(result);
            return response;
        }else {
            throw OdyExceptionFactory.businessException("050541");
        }
    }

	@Override
	public MktThemeQueryVO queryMktThemeById(Long id) {

	    // Loads one theme by primary key; a missing row raises business error 050627. Only header
	    // fields are copied, so coupon times, totals and remaining count stay null in the result.
	    MktOtherThemePO po = mktOtherThemeDAO.selectByPrimaryKey(id);
	    if(po == null){
	        throw OdyExceptionFactory.businessException("050627");
        }
	    MktThemeQueryVO temp = new MktThemeQueryVO();
	    temp.setId(po.getId());
	    temp.setThemeTitle(po.getThemeTitle());
	    temp.setStartTime(po.getStartTime());
	    temp.setEndTime(po.getEndTime());
	    temp.setUseLimit(po.getUseLimit());
	    temp.setAmount(po.getAmount());
	    temp.setRefType(po.getRefType());
	    return temp;
    }
}
