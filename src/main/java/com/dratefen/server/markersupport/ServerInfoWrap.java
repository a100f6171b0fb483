/*
 * Plain holder filled by JSON parsing; it only stores the list and the number and leaves the
 * page-end decision to the caller.
 */
package com.dratefen.server.markersupport;

import java.util.List;

/**
 * One page of the market list: the providers and the server's page size (a page as long as
 * numsPerPage means more may follow).
 */
public class ServerInfoWrap {

    private List<ServerInfo> infos;
    /**
     * Stays 0 when it is never set.
     */
    private int numsPerPage;

    public List<ServerInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<ServerInfo> infos) {
        this.infos = infos;
    }

    public int getNumsPerPage() {
        return numsPerPage;
    }

    public void setNumsPerPage(int numsPerPage) {
        this.numsPerPage = numsPerPage;
    }
}
