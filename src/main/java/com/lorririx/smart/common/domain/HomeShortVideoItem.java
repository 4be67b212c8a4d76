package com.lorririx.smart.common.domain;

import java.io.Serializable;

/**
 * A short video of the home page (an entry of a Drama's shortVideoList).
 */
public class HomeShortVideoItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
