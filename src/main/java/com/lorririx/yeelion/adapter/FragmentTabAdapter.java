/*
 * Feeds a FragmentPagerAdapter from a list of BaseFragment pages. Each page's list position is its
 * index, and its getTitle value is its tab title.
 */
package com.lorririx.yeelion.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorririx.yeelion.fragments.BaseFragment;

import java.util.ArrayList;

/**
 * 
 * @title FragmentTabAdapter.java
 * @filePath com.lorririx.yeelion.adapter
 * @description fragment 适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
	protected ArrayList<BaseFragment> fragments;

	public FragmentTabAdapter(FragmentManager fm,
			ArrayList<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * Swaps only the list reference; getCount, getItem and getPageTitle read the new list from
	 * their next call on.
	 */
	public void setFragments(ArrayList<BaseFragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}
}
