// Stand-in for the Baidu Search SDK's PoiSearch: answers on the main looper from a POI data file, the classpath
// resource baidu/pois.txt or the file named by the system property baidu.poi.file.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data file: UTF-8 text, one point a line, tab-separated columns uid, tags (comma-separated category words), name,
 * address, phone (may be empty), latitude, longitude. Empty lines and lines starting with # are skipped.
 */
public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the points whose name contains the keyword or whose tags hold it, within the radius of the location;
	 * the result holds the requested page of them, nearest first, or RESULT_NOT_FOUND when that page is empty.
	 */
	public boolean searchNearby(final PoiNearbySearchOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<PoiInfo> found = new ArrayList<PoiInfo>();
				final Map<PoiInfo, Double> distances = new HashMap<PoiInfo, Double>();
				for (String[] row : load()) {
					if (row[2].contains(option.keyword) || Arrays.asList(row[1].split(",")).contains(option.keyword)) {
						PoiInfo poi = toPoi(row);
						double distance = distance(option.location, poi.location);
						if (distance <= option.radius) {
							found.add(poi);
							distances.put(poi, distance);
						}
					}
				}
				Collections.sort(found, Comparator.comparing(distances::get));
				int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
				int to = Math.min(found.size(), from + option.pageCapacity);
				listener.onGetPoiResult(new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to))));
			}
		});
		// Always true here; the real search returns false when the request could not be sent.
		return true;
	}

	/**
	 * Looks the uid up in the data file; an unknown uid gives RESULT_NOT_FOUND.
	 */
	public boolean searchPoiDetail(final PoiDetailSearchOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				PoiInfo poi = null;
				for (String[] row : load()) {
					if (row[0].equals(option.poiUid)) {
						poi = toPoi(row);
					}
				}
				listener.onGetPoiDetailResult(new PoiDetailResult(poi));
			}
		});
		return true;
	}

	private static List<String[]> load() {
		String file = System.getProperty("baidu.poi.file");
		List<String[]> rows = new ArrayList<String[]>();
		try (InputStream in = file != null ? new FileInputStream(file) : PoiSearch.class.getResourceAsStream("/baidu/pois.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\t", -1));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}

	private static PoiInfo toPoi(String[] row) {
		PoiInfo poi = new PoiInfo();
		poi.uid = row[0];
		poi.name = row[2];
		poi.address = row[3];
		poi.phoneNum = row[4];
		poi.location = new LatLng(Double.parseDouble(row[5]), Double.parseDouble(row[6]));
		return poi;
	}

	/**
	 * Great-circle (haversine) distance in metres.
	 */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
