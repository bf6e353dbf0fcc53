// Stand-in for the HTTP services the Feign clients call (health: disease centers, user and mall: doctors,
// center-channel: app channels, base-search: template search). It answers from the remote data set
// (ody.soa.SoaStubData tables "diseaseCenters", "teamDiseaseCenters", "doctors", "appChannels", "searchGoods").
package com.calvatro.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ody.soa.SoaStubData;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/stand-in")
public class RemoteHttpStandInController {

    @PostMapping("/health/endpoint/queryDiseaseCenterList")
    public Map<String, Object> queryDiseaseCenterList(@RequestBody Map<String, Object> request) {
        return ok(page(filter(SoaStubData.table("diseaseCenters"), request), request));
    }

    @PostMapping("/health/endpoint/findTeamDiseaseCenterByName")
    public Map<String, Object> findTeamDiseaseCenterByName(@RequestBody Map<String, Object> request) {
        return ok(page(filter(SoaStubData.table("teamDiseaseCenters"), request), request));
    }

    @PostMapping("/user/partner/profession/queryProfessionInfoByPartnerIds")
    public Map<String, Object> queryProfessionInfoByPartnerIds(@RequestBody Map<String, Object> request) {
        return ok(doctors(request));
    }

    @PostMapping("/mall/partner/queryProfessionInfoByPartnerCodes")
    public Map<String, Object> queryProfessionInfoByPartnerCodes(@RequestBody Map<String, Object> request) {
        Map<String, Object> answer = ok(doctors(request));
        answer.put("code", 200);
        return answer;
    }

    @PostMapping("/cloud/app/queryByChannelCodes")
    public List<Map<String, Object>> queryByChannelCodes(@RequestBody Map<String, Object> request) {
        return rows(SoaStubData.table("appChannels"), "channelCode", request.get("channelCodes"));
    }

    @PostMapping("/base-search/template/queryPage")
    public Map<String, Object> templateQueryPage(@RequestBody Map<String, Object> request) {
        Object parameters = request.get("parameters");
        List<Map<String, Object>> found = SoaStubData.table("searchGoods");
        if (parameters instanceof Map) {
            for (Map.Entry<?, ?> parameter : ((Map<?, ?>) parameters).entrySet()) {
                found = rows(found, String.valueOf(parameter.getKey()), parameter.getValue());
            }
        }
        Map<String, Object> paging = new LinkedHashMap<>();
        paging.put("page", request.get("page"));
        paging.put("size", request.get("pageSize"));
        return ok(page(found, paging));
    }

    /** Doctors by partner id, partner code and profession code, where the request names them. */
    private List<Map<String, Object>> doctors(Map<String, Object> request) {
        List<Map<String, Object>> found = rows(SoaStubData.table("doctors"), "partnerId", request.get("partnerIds"));
        found = rows(found, "partnerCode", request.get("partnerCodes"));
        return rows(found, "professionCode", request.get("professionCode"));
    }

    /** Rows whose id is among the request's ...Ids lists and whose ...Name fields hold the request's ...Name texts. */
    private List<Map<String, Object>> filter(List<Map<String, Object>> table, Map<String, Object> request) {
        List<Map<String, Object>> found = table;
        for (Map.Entry<String, Object> entry : request.entrySet()) {
            if (entry.getKey().endsWith("Ids")) {
                found = rows(found, "id", entry.getValue());
            } else if (entry.getKey().endsWith("Name") && entry.getValue() != null && !"".equals(entry.getValue())) {
                String text = entry.getValue().toString();
                found = found.stream().filter(row -> row.entrySet().stream()
                    .anyMatch(e -> e.getKey().endsWith("Name") && e.getValue() != null && e.getValue().toString().contains(text)))
                    .collect(Collectors.toList());
            }
        }
        return found;
    }

    /** Rows whose field equals the value or is in the value list; all rows when the value is null or an empty list. */
    private List<Map<String, Object>> rows(List<Map<String, Object>> table, String field, Object value) {
        if (value == null || (value instanceof Collection && ((Collection<?>) value).isEmpty())) {
            return table;
        }
        List<String> wanted = new ArrayList<>();
        if (value instanceof Collection) {
            ((Collection<?>) value).forEach(v -> wanted.add(String.valueOf(v)));
        } else {
            wanted.add(String.valueOf(value));
        }
        return table.stream().filter(row -> row.get(field) instanceof Collection
                ? ((Collection<?>) row.get(field)).stream().anyMatch(v -> wanted.contains(String.valueOf(v)))
                : wanted.contains(String.valueOf(row.get(field))))
            .collect(Collectors.toList());
    }

    /** The rows of page "page" (from 1) of "size" rows (all when not given), with the page info. */
    private Map<String, Object> page(List<Map<String, Object>> rows, Map<String, Object> request) {
        int size = request.get("size") instanceof Number ? ((Number) request.get("size")).intValue() : Math.max(rows.size(), 1);
        int page = request.get("page") instanceof Number ? Math.max(((Number) request.get("page")).intValue(), 1) : 1;
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("pageNum", page);
        pageInfo.put("pageSize", size);
        pageInfo.put("totalNumber", rows.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("pageData", rows.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList()));
        result.put("pageInfo", pageInfo);
        return result;
    }

    private Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "200");
        answer.put("message", "操作成功");
        answer.put("errorMsg", "操作成功");
        answer.put("success", true);
        answer.put("data", data);
        return answer;
    }
}
