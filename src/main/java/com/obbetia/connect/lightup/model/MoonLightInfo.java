package com.obbetia.connect.lightup.model;

/**
 * 月亮光设置
 */
public class MoonLightInfo {

}
