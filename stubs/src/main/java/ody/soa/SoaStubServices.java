// Stand-in for the shop services this program reaches as injected SOA interfaces (member labels, members, users,
// merchant products, store products): each call is answered through the same handlers as SoaSdk.invoke. The
// coupon check of the promotion service itself is handed to this program's own MyCouponReadManage.
package ody.soa;

import java.util.List;

import javax.annotation.Resource;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.soa.SoaUtil;
import ody.soa.crm.MemberLabelUserService;
import ody.soa.crm.UserRemoteService;
import ody.soa.crm.request.GetMemberDetailRequest;
import ody.soa.crm.request.MemberUserGetDetailRequest;
import ody.soa.crm.response.GetMemberDetailResponse;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.ouser.UUserRegistrationService;
import ody.soa.ouser.UserService;
import ody.soa.ouser.request.UserStatusIsNewOrOldRequest;
import ody.soa.ouser.response.UserStatusIsNewOrOldResponse;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.MerchantProductReadWithCacheService;
import ody.soa.product.backend.ProductReadService;
import ody.soa.product.backend.request.StoreProductQueryRequest;
import ody.soa.product.backend.response.StoreProductResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.promotion.MyCouponReadService;
import ody.soa.promotion.request.MyCouponCheckCouponValidRequest;
import ody.soa.promotion.response.MyCouponCheckCouponValidResponse;
import ody.soa.util.PageResponse;
import ody.soa.util.PageResult;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("soaStubServices")
public class SoaStubServices implements MemberLabelUserService, UserRemoteService, UserService, UUserRegistrationService,
        MerchantProductReadService, MerchantProductReadWithCacheService, ProductReadService, MyCouponReadService {

    @Lazy
    @Resource
    private MyCouponReadManage myCouponReadManage;

    @Override
    public OutputDTO<List<MemberUserGetDetailResponse>> getDetailById(InputDTO<MemberUserGetDetailRequest> input) {
        return SoaUtil.resultSucess(SoaSdk.invoke(input.getData()));
    }

    @Override
    public OutputDTO<GetMemberDetailResponse> getMemberDetail(InputDTO<GetMemberDetailRequest> input) {
        return SoaUtil.resultSucess(SoaSdk.invoke(input.getData()));
    }

    @Override
    public OutputDTO<UserStatusIsNewOrOldResponse> queryUserStatusIsNewOrOld(InputDTO<UserStatusIsNewOrOldRequest> input) {
        return SoaUtil.resultSucess(SoaSdk.invoke(input.getData()));
    }

    @Override
    public OutputDTO<PageResponse<MerchantProductListMerchantProductByPageResponse>> listMerchantProductByPage(
            InputDTO<MerchantProductListMerchantProductByPageRequest> input) {
        return SoaUtil.resultSucess(SoaSdk.invoke(input.getData()));
    }

    @Override
    public OutputDTO<List<MerchantProductListStoreMerchantProductWithCacheResponse>> listStoreMerchantProductWithCache(
            InputDTO<MerchantProductListStoreMerchantProductWithCacheRequest> input) {
        return SoaUtil.resultSucess(SoaSdk.invoke(input.getData()));
    }

    /** Store products: the products of the asked stores whose codes are asked, a page at a time. */
    @Override
    public OutputDTO<PageResult<StoreProductResponse>> storeProductPage(InputDTO<StoreProductQueryRequest> input) {
        StoreProductQueryRequest query = input.getData();
        MerchantProductListMerchantProductByPageRequest request = new MerchantProductListMerchantProductByPageRequest();
        request.setStoreIds(query.getStoreIdList());
        request.putOtherProperty("codes", query.getCodeList());
        request.setCurrentPage(query.getCurrentPage());
        request.setItemsPerPage(query.getItemsPerPage());
        PageResponse<MerchantProductListMerchantProductByPageResponse> page = SoaSdk.invoke(request);
        return SoaUtil.resultSucess(new PageResult<>(ody.soa.util.DeepCopier.copy(page.getList(), StoreProductResponse.class), page.getTotal()));
    }

    @Override
    public OutputDTO<MyCouponCheckCouponValidResponse> checkCouponValid(CommonInputDTO<MyCouponCheckCouponValidRequest> input) {
        return SoaUtil.resultSucess(myCouponReadManage.checkCouponValid(input));
    }
}
