/*
 * Decides, per product id, which candidate promotions conflict with others on the same product and
 * so cannot be stacked. judgmentRule walks the map from product id to candidate promotions and
 * asks checkExclusive for the conflicting entries of each list. It returns a new map holding only
 * products that have such entries, each list deduplicated by promotion id. checkExclusive compares
 * entries pairwise using their frontPromotionType and promType codes.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.google.common.collect.Maps;
import com.calvatro.basics.promotion.model.dto.DispatchPromotionSkuDTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.assertj.core.util.Lists;

//互斥规则，满减、折扣是否可以叠加
public class MutuallyExclusiveHandle {

    /**
     * Keys for which checkExclusive found no conflicting entry are left out, so an absent key
     * means nothing conflicted for that product.
     */
    public static Map<Long, List<DispatchPromotionSkuDTO>> judgmentRule(Map<Long, List<DispatchPromotionSkuDTO>> map){

        Map<Long, List<DispatchPromotionSkuDTO>> newNap = Maps.newHashMap();

        Set<Long> mpIds = map.keySet();
        for(Long aLong : mpIds){
            List<DispatchPromotionSkuDTO> skuDto = map.get(aLong);
            List<DispatchPromotionSkuDTO> promotionSkuDto = checkExclusive(skuDto);
            if(CollectionUtils.isEmpty(promotionSkuDto)){
                continue;
            }
            // checkExclusive can add the same entry many times, once per matching partner and
            // check. The TreeSet keyed by getId keeps one entry per id in ascending id order, and
            // entries sharing an id collapse to the first one added.
            List<DispatchPromotionSkuDTO> arrayList = promotionSkuDto.stream()
                    .collect(Collectors.collectingAndThen(Collectors.toCollection(() ->
                                    new TreeSet<DispatchPromotionSkuDTO>(Comparator.comparing(DispatchPromotionSkuDTO::getId)))
                            , ArrayList::new));
            newNap.put(aLong,arrayList);
        }

        return newNap;
    }


    /**
     *7：优惠券不能与任何优惠类型叠加
     * @param skuDto
     * @return
     */
    private static  List<DispatchPromotionSkuDTO> checkExclusive(List<DispatchPromotionSkuDTO> skuDto){
        //互斥规则那边存在的有折扣买、满减、换购、秒杀、组合促销,赠品Promotion_type_1 组合的里面扩展的优惠有Promotion_order_type 0：全款购买 1：定金购买


        List<DispatchPromotionSkuDTO> list = Lists.newArrayList();

        // Every entry is compared with every other entry; an entry is not compared with itself.
        for(int i=0;i<skuDto.size();i++){
            for(DispatchPromotionSkuDTO dispatchPromotionSkuDTO : skuDto){

                // Only entry i is ever added; the loop entry is its partner. Example: ids 5 and 9,
                // both promType 2 and frontPromotionType 0: with i at 5 the partner 9 has promType
                // 2, so 5 is added, and likewise 9, giving [5, 9].
                DispatchPromotionSkuDTO dispatchPromotionSkuDto = skuDto.get(i);
                if(dispatchPromotionSkuDto==null ||dispatchPromotionSkuDTO==null || dispatchPromotionSkuDto==dispatchPromotionSkuDTO ) {
                    continue;
                }
                Integer frontPromotionType = dispatchPromotionSkuDto.getFrontPromotionType();
                Integer   promType = dispatchPromotionSkuDto.getPromType();

                //判断两个优惠中有优惠券的就是互斥的,需要踢出
                boolean frontIsExclusive = frontPromotionType ==7  ||  frontPromotionType == 8;
                // Branches are tried in this order and each ends with continue, so an entry is
                // judged only by the first rule its codes fit: frontPromotionType 7 or 8, then 1,
                // then promType 3, 2, 7, 4. An entry with frontPromotionType 1 and promType 3 uses
                // the frontPromotionType 1 rule only.
                if(frontIsExclusive){
                    if(dispatchPromotionSkuDTO.getFrontPromotionType()==7  || dispatchPromotionSkuDTO.getFrontPromotionType()==8  ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getFrontPromotionType()==1 ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==7 ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    continue;
                }



                if(frontPromotionType == 1){
                    if(dispatchPromotionSkuDTO.getFrontPromotionType()==7  || dispatchPromotionSkuDTO.getFrontPromotionType()==8){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getFrontPromotionType()==1 ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==3  ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==2 ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==7){//赠品优惠券
                        list.add(dispatchPromotionSkuDto);
                    }
                    continue;
                }


                if(promType==3){
                    if(dispatchPromotionSkuDTO.getFrontPromotionType()==1  ){ //面向用户的promotionType
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==3  ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==2 ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==7){
                        list.add(dispatchPromotionSkuDto);
                    }
                    continue;
                }
                if(promType==2){
                    if(dispatchPromotionSkuDTO.getFrontPromotionType()==1  ){  //面向用户的promotionType
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==3  ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==2 ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==7){
                        list.add(dispatchPromotionSkuDto);
                    }
                    continue;
                }

                // A promType 7 entry conflicts with the widest set of partners: frontPromotionType
                // 7, 8 or 1 and promType 3, 2, 4 or 7.
                if(promType==7){
                    if(dispatchPromotionSkuDTO.getFrontPromotionType()==7  || dispatchPromotionSkuDTO.getFrontPromotionType()==8 ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getFrontPromotionType()==1 ){
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==3  ){
                        list.add(dispatchPromotionSkuDto);
                    }

                    if(dispatchPromotionSkuDTO.getPromType()==2 ){
                        list.add(dispatchPromotionSkuDto);
                    }

                    if(dispatchPromotionSkuDTO.getPromType()==4){//秒杀
                        list.add(dispatchPromotionSkuDto);
                    }

                    if(dispatchPromotionSkuDTO.getPromType()==7){
                        list.add(dispatchPromotionSkuDto);
                    }
                    continue;
                }
                //第三个促销结合干掉购物车和订单赠品
                if(promType==4){
                    if(dispatchPromotionSkuDTO.getPromType()==4  ){//秒杀的也不支持同步生效
                        list.add(dispatchPromotionSkuDto);
                    }
                    if(dispatchPromotionSkuDTO.getPromType()==7){
                        list.add(dispatchPromotionSkuDto);
                    }
                    continue;
                }


            }

        }
        // Entries fitting no branch, such as promType 1 with frontPromotionType 0, are never
        // added; repeats in this list are removed in judgmentRule.
        return list;
    }
}
