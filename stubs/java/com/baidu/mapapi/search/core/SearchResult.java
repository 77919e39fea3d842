/*
 * Stand-in for the Baidu map SDK's SearchResult (no registry serves that SDK): the common part of
 * a search answer, its error code. NO_ERROR means the answer holds a result.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error;

	public SearchResult() {
		this(ERRORNO.NO_ERROR);
	}

	public SearchResult(ERRORNO error) {
		this.error = error;
	}
}
