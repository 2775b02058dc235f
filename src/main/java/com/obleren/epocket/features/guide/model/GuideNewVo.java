package com.obleren.epocket.features.guide.model;

/**
 * 收藏列表中的指南条目：与指南列表的条目同一 JSON（id、guideName、year、organization 等）
 */
public class GuideNewVo extends GuideItemBean {
}
