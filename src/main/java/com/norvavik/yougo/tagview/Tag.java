/*
 * Plain holder for a tag's id, checked flag and title; only setters are provided.
 */
package com.norvavik.yougo.tagview;

/**
 * 一个标签：编号、是否选中、标题。
 */
public class Tag {
	private int id;
	private boolean checked;
	private String title;

	public void setId(int id) {
		this.id = id;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
