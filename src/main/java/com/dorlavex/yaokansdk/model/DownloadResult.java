package com.dorlavex.yaokansdk.model;

/**
 * A hub's firmware download progress text ("start", "sucess", "fail", "progress:NN%").
 */
public class DownloadResult {
    private String download;

    public String getDownload() {
        return download;
    }
}
