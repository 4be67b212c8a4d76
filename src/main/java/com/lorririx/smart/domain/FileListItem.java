package com.lorririx.smart.domain;

import java.io.Serializable;

/**
 * A local file handed to the player as a list entry. The screens that hold one only create it.
 */
public class FileListItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
