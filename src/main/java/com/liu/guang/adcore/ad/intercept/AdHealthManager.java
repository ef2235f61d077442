/*
 * Declares an empty class with no fields or methods.
 */
package com.liu.guang.adcore.ad.intercept;

public class AdHealthManager {
}
