/*
 * Database row for the loginInfo table that holds a stored name and password under an id key;
 * toString prints all three columns.
 */
package com.dratefen.server.entity.savedb;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "loginInfo")
public class LoginInfo {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "name")
    public String name;
    @Column(name = "pwd")
    public String pwd;

    @Override
    public String toString() {
        return "LoginInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}
