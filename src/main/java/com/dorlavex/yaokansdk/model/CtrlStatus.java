/*
 * Pairs a stored remote's id with its status, both fixed at construction; two instances are equal
 * when both id and status match, so sets and maps treat such reports as duplicates.
 */
package com.dorlavex.yaokansdk.model;

import java.util.Objects;

/**
 * One remote stored in a hub and its status.
 */
public class CtrlStatus {
    private String rid;
    private int status;

    public CtrlStatus(String rid, int status) {
        this.rid = rid;
        this.status = status;
    }

    public String getRid() {
        return rid;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CtrlStatus that = (CtrlStatus) o;
        // Objects.equals lets a null rid match another null rid.
        return status == that.status && Objects.equals(rid, that.rid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rid, status);
    }
}
