// Stand-in for the remote-service SDK's page of results (total plus the rows of the asked page).
package ody.soa.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;
import ody.soa.SoaSdkBaseModel;

public class PageResponse<T> extends SoaSdkBaseModel<PageResponse<T>> {
    private long total;
    private List<T> list = new ArrayList<>();

    public PageResponse() {
    }

    public PageResponse(List<T> list, long total) {
        this.list = list;
        this.total = total;
    }

    public long getTotal() { return total; }
    public void setTotal(long total) { this.total = total; }
    public List<T> getList() { return list; }
    public void setList(List<T> list) { this.list = list; }

    /** The same rows under the other names callers read them by. */
    @JsonIgnore
    public List<T> getData() { return list; }

    @JsonIgnore
    public List<T> getListObj() { return list; }

    /** Copies total and rows (offered as list, data and listObj) into a bean of the given type. */
    @Override
    public <X> X copyTo(Class<X> type) {
        return DeepCopier.copy(asMap(), type);
    }

    @Override
    public <X> X copyTo(X target) {
        DeepCopier.copyInto(asMap(), target);
        return target;
    }

    private Map<String, Object> asMap() {
        Map<String, Object> map = new LinkedHashMap<>(otherProperties());
        map.put("total", total);
        map.put("list", list);
        map.put("data", list);
        map.put("listObj", list);
        return map;
    }
}
