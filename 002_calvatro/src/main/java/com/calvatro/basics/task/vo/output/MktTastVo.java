/*
 * Describes one task record for output: id, name, note, status, the creator's username and a
 * creation time. Fields are stored as given and start null.
 */
package com.calvatro.basics.task.vo.output;

import java.io.Serializable;
import java.util.Date;

public class MktTastVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * java.util.Date is mutable and is stored and returned by reference, so changing the returned
     * Date also changes this record.
     */
    private Date createTime;
    private String createUsername;
    private String note;
    /**
     * Boxed Integer, so a missing status is null, not zero.
     */
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
