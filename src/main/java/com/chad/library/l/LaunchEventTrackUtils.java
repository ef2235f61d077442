/*
 * Holds the tracking hooks used by the startup chain; both methods have empty bodies.
 */
package com.chad.library.l;

public class LaunchEventTrackUtils {

    public static void trackLaunch(String status, String message) {
    }

    public static void trackCommonProcess(String commonName, boolean commonState) {
    }
}
