/*
 * Maps each tracked field to the key written into the encoded event; toString returns that key, so
 * callers use QueryParams.X.toString() as the map key, and LOCAL_TIME is sent as timestamp.
 */
package com.welveza.statistics;

public enum QueryParams {
    LANGUAGE("lang"),
    APP_NAME("appName"),
    APP_VERSION("appVersion"),
    ENV("env"),
    BRAND("brand"),
    MODEL("model"),
    RESOLUTION("resolution"),
    IDENTIFIER("identifier"),
    SYSTEM_NAME("systemName"),
    SYSTEM_VERSION("systemVersion"),
    NET("net"),
    OPERATORS("operators"),
    CHANNEL("channel"),
    USER_ID("userId"),
    LOG_TYPE("logType"),
    PAGE("page"),
    REFERRER("referrer"),
    LOCAL_TIME("timestamp"),
    TARGET("target"),
    Extra("extra");

    private final String value;

    QueryParams(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
