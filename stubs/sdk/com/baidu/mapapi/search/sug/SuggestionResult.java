// Stand-in for the Baidu Search SDK's SuggestionResult: only named as a parameter type by the app.
package com.baidu.mapapi.search.sug;

public class SuggestionResult {
}
