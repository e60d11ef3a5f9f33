package com.norvavik.yougo.tagview;

/**
 * 单个标签控件（调用方只用作字段类型）。
 */
public class TagView {
}
