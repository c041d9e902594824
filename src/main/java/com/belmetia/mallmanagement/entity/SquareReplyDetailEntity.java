/*
 * A Serializable type that declares no data fields, only its serialVersionUID.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class SquareReplyDetailEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
}
