package com.lorririx.smart.domain;

import java.io.Serializable;

/**
 * The playing mode of one site of a Drama (an entry of sites_mode): switches 1, 2 and 3 mean the
 * site cannot be played in the app.
 */
public class DramaBrowserItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String site;
    private int switches;

    public String getSite() {
        return site;
    }

    public int getSwitches() {
        return switches;
    }
}
