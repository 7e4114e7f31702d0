/*
 * Holds a device type's brands; getResult never answers null.
 */
package com.dorlavex.yaokansdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The brands of a device type.
 */
public class BrandResult {
    private List<Brand> result;

    public List<Brand> getResult() {
        // Creates and keeps an empty list when none was set.
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }
}
