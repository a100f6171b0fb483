/*
 * Row type for the xUtils-managed table CirclePushInfo. Each row stores a push notice with its
 * publisher's icon and nickname, a ptype string, a dissUniquenum value and a read flag. Every
 * @Column name here matches its field name, so renaming a column changes which stored data the
 * field maps to.
 */
package com.dratefen.server.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CirclePushInfo")
public class CirclePushInfo {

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

    @Column(name = "dissUniquenum")
    private String dissUniquenum;
    @Column(name = "ptype")
    private String ptype;
    @Column(name = "publisherIcon")
    private String publisherIcon;
    @Column(name = "publisherNickName")
    private String publisherNickName;
    /**
     * New objects start unread. setRead only changes this object; a row keeps its old value until
     * it is saved through the database.
     */
    @Column(name = "isRead")
    private boolean isRead = false;

    public String getDissUniquenum() {
        return dissUniquenum;
    }

    public void setDissUniquenum(String dissUniquenum) {
        this.dissUniquenum = dissUniquenum;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getPublisherIcon() {
        return publisherIcon;
    }

    public void setPublisherIcon(String publisherIcon) {
        this.publisherIcon = publisherIcon;
    }

    public String getPublisherNickName() {
        return publisherNickName;
    }

    public void setPublisherNickName(String publisherNickName) {
        this.publisherNickName = publisherNickName;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

}
