/*
 * Serializable holder for one app update record. It carries a numeric Version with a VersionName,
 * release notes in Info, a DownloadUrl plus a second qiniuUrl, and an Md5Hash string. It only
 * stores these values; nothing here compares versions or checks the hash.
 */
package com.dratefen.server.entity;

import java.io.Serializable;

public class AndroidUpdate implements Serializable {

    /**
     * Field names start with capitals, so the setters can assign them without this, because their
     * parameter names differ in case.
     */
    private int Id;
    private int Version;
    private String Info;
    private String DownloadUrl;
    private String Md5Hash;
    private String VersionName;
    private String qiniuUrl;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getMd5Hash() {
        return Md5Hash;
    }

    public void setMd5Hash(String md5Hash) {
        Md5Hash = md5Hash;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getQiniuUrl() {
        return qiniuUrl;
    }

    public void setQiniuUrl(String qiniuUrl) {
        this.qiniuUrl = qiniuUrl;
    }
}
