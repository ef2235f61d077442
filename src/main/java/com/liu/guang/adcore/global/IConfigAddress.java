/*
 * Declares no members, so it adds nothing beyond its type name.
 */
package com.liu.guang.adcore.global;

public interface IConfigAddress {
}
