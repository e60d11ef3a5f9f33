package com.norvavik.yougo.tagview;

/**
 * 标签列表控件（调用方只用作字段类型）。
 */
public class TagListView {
}
