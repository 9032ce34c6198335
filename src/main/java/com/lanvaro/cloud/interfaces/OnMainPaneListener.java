/*
 * Callback a fragment uses to ask the main screen to open its pane.
 */
package com.lanvaro.cloud.interfaces;

/**
 * 主界面中fragment handle的消息
 *
 */
public interface OnMainPaneListener {
	void openPane();
}
