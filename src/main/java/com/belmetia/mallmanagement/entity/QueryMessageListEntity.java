/*
 * Adds nothing of its own; it is a MessageDetailInfoEntity under a list-query type name.
 */
package com.belmetia.mallmanagement.entity;

public class QueryMessageListEntity extends MessageDetailInfoEntity {
}
