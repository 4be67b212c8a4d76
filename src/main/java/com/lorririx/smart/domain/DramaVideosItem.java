package com.lorririx.smart.domain;

import java.io.Serializable;

/**
 * A short video of a Drama (an entry of its videos list).
 */
public class DramaVideosItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
