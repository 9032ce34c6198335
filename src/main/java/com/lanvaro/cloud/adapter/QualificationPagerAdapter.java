/*
 * Pages through a supplier's qualifications, one fragment per qualification. Types "1" and "3" use
 * the image-only page, and every other type uses the full detail page. Each fragment is given its
 * qualification and supplier when it is created.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.fragment.ShowCommonQualFragment;
import com.lanvaro.cloud.fragment.ShowSimpleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看资质的各页：门头照（1）和隶属证明（3）只有图片，其他类型显示各项内容
 */
public class QualificationPagerAdapter extends FragmentPagerAdapter {
	private List<String> titles;
	private ArrayList<Qualification> list;
	private Supplier supplier;

	/**
	 * Titles are supplied up front and indexed by page position.
	 */
	public QualificationPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
		super(fm);
		this.titles = titles;
	}

	/**
	 * extraType 由各页从 Activity 的 Intent 里读取
	 */
	public void setData(ArrayList<Qualification> list, Supplier supplier, String extraType) {
		this.list = list;
		this.supplier = supplier;
		notifyDataSetChanged();
	}

	/**
	 * FragmentPagerAdapter calls this only when no fragment exists yet for the position. An
	 * existing page keeps the qualification it was created with.
	 */
	@Override
	public Fragment getItem(int position) {
		Qualification qualification = list.get(position);
		String qualType = qualification.getQualType();
		if ("1".equals(qualType) || "3".equals(qualType)) {
			ShowSimpleFragment fragment = new ShowSimpleFragment();
			fragment.setQualification(qualification);
			fragment.setSuppliser(supplier);
			return fragment;
		}
		ShowCommonQualFragment fragment = new ShowCommonQualFragment();
		fragment.setQualification(qualification);
		fragment.setSupplier(supplier);
		return fragment;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles list needs at least one entry per qualification, or this index fails.
		return titles.get(position);
	}
}
