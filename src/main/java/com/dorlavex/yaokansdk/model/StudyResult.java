package com.dorlavex.yaokansdk.model;

/**
 * The cloud's answer to a learned-key upload: the id the learned codes are kept under.
 */
public class StudyResult {
    private String id;

    public String getId() {
        return id;
    }
}
