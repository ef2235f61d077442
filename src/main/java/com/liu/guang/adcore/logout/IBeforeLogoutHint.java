/*
 * Marker interface for a task to run before logout; it adds nothing to Runnable.
 */
package com.liu.guang.adcore.logout;

public interface IBeforeLogoutHint extends Runnable {

}
