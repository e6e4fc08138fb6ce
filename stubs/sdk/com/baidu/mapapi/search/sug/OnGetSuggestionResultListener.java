// Stand-in for the Baidu Search SDK's OnGetSuggestionResultListener: the app implements it but starts no suggestion search.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
