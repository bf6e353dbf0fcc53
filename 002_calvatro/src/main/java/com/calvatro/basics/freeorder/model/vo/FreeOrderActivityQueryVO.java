/*
 * Carries the filters and paging for an activity search as a plain JavaBean with no logic, and
 * every field may be null. It takes a single channelCode, whereas FreeOrderActivityViewVO carries
 * an array of channelCodes.
 */
package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;
import java.util.Date;

public class FreeOrderActivityQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String name;
    private Long id;
    private String createUsername;
    private Integer status;
    /**
     * startTime and endTime are stored independently; nothing here orders them or requires both.
     */
    private Date startTime;
    private Date endTime;
    /**
     * startItem is returned exactly as set: unlike FreeOrderListQueryVO there is no currentPage
     * here to derive it from, so a caller that pages must compute it, e.g. page 3 with 20 rows
     * gives (3 - 1) * 20 = 40.
     */
    private Integer startItem;
    private Integer itemsPerPage;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
