// Stand-in for the remote-service SDK's paged result (total plus rows).
package ody.soa.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageResult<T> implements Serializable {
    private long total;
    private List<T> data = new ArrayList<>();

    public PageResult() {
    }

    public PageResult(List<T> data, long total) {
        this.data = data;
        this.total = total;
    }

    public long getTotal() { return total; }
    public void setTotal(long total) { this.total = total; }
    public List<T> getData() { return data; }
    public void setData(List<T> data) { this.data = data; }
}
