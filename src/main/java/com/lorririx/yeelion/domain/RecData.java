package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable wrapper around one list of RecommendationData, stored and returned as the same
 * reference through its getter and setter.
 */
public class RecData implements Serializable {
	private static final long serialVersionUID = 8316131621919183170L;

	public ArrayList<RecommendationData> getData() {
		return data;
	}

	public void setData(ArrayList<RecommendationData> data) {
		this.data = data;
	}

	private ArrayList<RecommendationData> data;

}
