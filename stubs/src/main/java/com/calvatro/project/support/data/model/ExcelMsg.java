// Stand-in for the platform's import message (com.calvatro.project.support.data.model.ExcelMsg): what went wrong
// with one row of an imported sheet.
package com.calvatro.project.support.data.model;

import java.io.Serializable;

public class ExcelMsg implements Serializable {

    private String row;
    private String msg;

    public ExcelMsg() {
    }

    public ExcelMsg(Object row, String msg) {
        this.row = row == null ? null : row.toString();
        this.msg = msg;
    }

    public String getRow() { return row; }
    public void setRow(String row) { this.row = row; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
