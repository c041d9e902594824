/*
 * Has the same fields and accessors as ShareInfoEntity under a value-object name, and adds
 * nothing.
 */
package com.belmetia.mallmanagement.entity;

public class ShareInfoVo extends ShareInfoEntity {
}
