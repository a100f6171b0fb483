/*
 * Row type for the xUtils-managed table PushMsg. Each row holds one push message with its target
 * phone, text, sender, reason and creation time, plus two string fields for snatcher and job
 * details. Every value is a plain string except the integer id.
 */
package com.dratefen.server.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PushMsg")
public class PushMsg {

    /**
     * Primary key column of the table.
     */
    @Column(isId = true, name = "id")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Column(name = "targetPhone")
    private String targetPhone;
    @Column(name = "msg")
    private String msg;
    @Column(name = "fromWho")
    private String fromWho;
    @Column(name = "reason")
    private String reason;
    @Column(name = "createTime")
    private String createTime;
    /**
     * The column is named snacherInfo while the field is snatcherInfo. Stored rows use the column
     * name, so changing it would no longer match existing data.
     */
    @Column(name = "snacherInfo")
    private String snatcherInfo;
    @Column(name = "jobInfo")
    private String jobInfo;


    public String getTargetPhone() {
        return targetPhone;
    }

    public void setTargetPhone(String targetPhone) {
        this.targetPhone = targetPhone;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFromWho() {
        return fromWho;
    }

    public void setFromWho(String fromWho) {
        this.fromWho = fromWho;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSnatcherInfo() {
        return snatcherInfo;
    }

    public void setSnatcherInfo(String snatcherInfo) {
        this.snatcherInfo = snatcherInfo;
    }

    public String getJobInfo() {
        return jobInfo;
    }

    public void setJobInfo(String jobInfo) {
        this.jobInfo = jobInfo;
    }
}
