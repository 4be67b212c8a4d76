package com.lorririx.yeelion.domain;

import java.io.Serializable;

/**
 * Base of the child items a page card lists (ListChildItem).
 */
public class IChildItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
