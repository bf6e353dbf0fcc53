/*
 * Bundles a list of PromotionGift4CartVO entries and a list of ProductAttrVO entries into one
 * serializable result. The two lists are set independently, and nothing here ties an entry in one
 * list to an entry in the other.
 */
package com.calvatro.basics.promotion.model.dto.output;

import com.calvatro.basics.promotion.model.vo.ProductAttrVO;
import com.calvatro.basics.promotion.model.vo.PromotionGift4CartVO;
import java.io.Serializable;
import java.util.List;

public class SelectionGiftOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as null, so iterating the result of getGiftInfoList before setGiftInfoList has been
     * called throws NullPointerException.
     */
    private List<PromotionGift4CartVO> giftInfoList;
    private List<ProductAttrVO> seriesAttrList;

    public List<PromotionGift4CartVO> getGiftInfoList() {
        return giftInfoList;
    }

    public void setGiftInfoList(List<PromotionGift4CartVO> giftInfoList) {
        this.giftInfoList = giftInfoList;
    }

    public List<ProductAttrVO> getSeriesAttrList() {
        return seriesAttrList;
    }

    public void setSeriesAttrList(List<ProductAttrVO> seriesAttrList) {
        this.seriesAttrList = seriesAttrList;
    }

}
