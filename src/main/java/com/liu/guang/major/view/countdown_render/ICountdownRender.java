/*
 * Contract for drawing a countdown value, given in seconds, onto some view.
 */
package com.liu.guang.major.view.countdown_render;

public interface ICountdownRender {

    void render(int seconds);
}
