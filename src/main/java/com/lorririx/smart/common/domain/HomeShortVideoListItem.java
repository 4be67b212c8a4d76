package com.lorririx.smart.common.domain;

import java.io.Serializable;

/**
 * The short-video part of a home page list item (ListChildItem.shortVideoItem).
 */
public class HomeShortVideoListItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
