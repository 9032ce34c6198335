// Stand-in for the com.duoduo core library: the three-step view setup screens implement.
package com.duoduo.core;

public interface InitViews {

	void getViews();

	void setViews();

	void setListeners();
}
