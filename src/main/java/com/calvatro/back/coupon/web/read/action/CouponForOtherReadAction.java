/*
 * Serves read endpoints for coupon themes and reports progress of a coupon import. The two list
 * queries and the lookup by id pass the JSON body straight to CouponForOtherReadManage and wrap
 * the result with successReturnObject. The progress endpoint never calls the manager. It reads
 * counters that the import process keeps in the static CouponCache and turns them into a
 * percentage. Once the import reaches 100% it clears those counters, so the finished result is
 * shown once and later polls report no import.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponForOtherReadManage;
import com.calvatro.back.mkt.coupon.CouponCache;
import com.calvatro.basics.coupon.model.vo.MktOtherImportNumVO;
import com.calvatro.basics.coupon.model.vo.MktOtherThemeDetailVO;
import com.calvatro.basics.coupon.model.vo.MktThemeQueryVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("couponForOtherReadAction")
@RequestMapping("/couponForOtherRead")
public class CouponForOtherReadAction extends BaseAction {

    /**
     * Manager behind the list and id queries; the progress endpoint reads CouponCache instead.
     */
    @Autowired
    private CouponForOtherReadManage couponForOtherReadManage;

    @RequestMapping(value = "/queryMktThemeList", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object queryMktThemeList(@RequestBody PagerRequestVO<MktThemeQueryVO> requestVO){
        // The pager request, with its MktThemeQueryVO filter, is handed over unchanged.
        return successReturnObject(couponForOtherReadManage.queryMktThemeList(requestVO));
    }

    @RequestMapping(value = "/queryMktThemeDetailList", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object queryMktThemeDetailList(@RequestBody PagerRequestVO<MktOtherThemeDetailVO> requestVO){
        return successReturnObject(couponForOtherReadManage.queryMktThemeDetailList(requestVO));
    }

    @RequestMapping(value = "/queryMktThemeImportProgress", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object queryMktThemeImportProgress(){
        // first holds the total expected for the import and progress holds how many have been
        // handled so far; both are read from the shared cache on each poll.
        Integer first =  CouponCache.readCouponImportFirstExclud();
        Integer progress =  CouponCache.readCouponImportLength();
        MktOtherImportNumVO vo = new MktOtherImportNumVO();
        // If either counter is missing, no import is running, so an empty VO is returned with no
        // percent and no import flag.
        if(first == null || progress == null){
            return successReturnObject(vo);
        }else {
            // Integer division rounds down. For example, first 400 and progress 130 give 13000 /
            // 400 = 32, shown as "32%".
            int percent = progress * 100 / first;
            vo.setPercent(percent + "%");
            vo.setFirst(first);
            vo.setProgress(progress);
            vo.setImport(true);
            // Only exactly 100 adds the totals and the completion flag and clears all four cache
            // keys, so the next poll takes the null branch above.
            if(percent == 100){
                Integer total =  CouponCache.readCouponImportTotal();
                Integer success =  CouponCache.readCouponImportSuccess();
                vo.setTotal(total);
                vo.setSuccess(success);
                vo.setImportComplete(true);
                CouponCache.removeCouponImportFirstExclud();
                CouponCache.removeCouponImportLength();
                CouponCache.removeCouponImportSuccess();
                CouponCache.removeCouponImportTotal();
            }
            return successReturnObject(vo);
        }
    }

    @RequestMapping(value = "/queryMktThemeById", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object queryMktThemeById(@RequestBody Long themeId){
        // The body is a bare JSON number read as the theme id.
        return successReturnObject(couponForOtherReadManage.queryMktThemeById(themeId));
    }

}
