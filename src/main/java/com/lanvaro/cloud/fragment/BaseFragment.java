/*
 * Base fragment that gives subclasses a package-visible session, taken from the activity when the
 * fragment attaches.
 */
package com.lanvaro.cloud.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lanvaro.cloud.http.Session;

/**
 * Fragment基类
 * 
 */
public class BaseFragment extends Fragment {
	
	Session session;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		session = Session.get(activity);
	}

}
