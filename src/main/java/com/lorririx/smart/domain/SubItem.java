package com.lorririx.smart.domain;

import java.io.Serializable;

/**
 * One part of a video split into several parts; subDuration is the part's length in seconds.
 */
public class SubItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private double subDuration;

    public double getSubDuration() {
        return subDuration;
    }
}
