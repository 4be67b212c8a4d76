package com.lorririx.yeelion.domain;

import java.io.Serializable;

/**
 * A child channel of a PageCard.
 */
public class PageCardChild implements Serializable {
	private static final long serialVersionUID = 1L;
}
