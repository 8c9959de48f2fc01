/*
 * Ad source settings held in fields, filled from JSON by read and written back by toJSON. Each key
 * is copied only when present, so absent keys keep their current values, and the template URI has
 * a built-in default. The superclass reads and writes its own fields first in both directions.
 */
package com.pelmevex.android.service.manifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRailAdSource extends AdSource {

	/**
	 * An explicit serialVersionUID, so Java serialization does not derive one from the class
	 * layout.
	 */
	private static final long serialVersionUID = 119446177512073790L;

	private String vastUri;
	private String cdnTemplateUri = "http://www.adnetwork.example/tests/milone/liverail.html";
	/**
	 * Null until read sees vast_request_args, so its getter can return null, while staticAssets
	 * starts as an empty list.
	 */
	private Map<String, String> vastRequestArgs;
	private List<String> staticAssets = new ArrayList<String>();

	public LiveRailAdSource() {
		super("liverail");
	}

	public String getVastUri() {
		return vastUri;
	}

	public String getCdnTemplateUri() {
		return cdnTemplateUri;
	}

	public Map<String, String> getVastRequestArgs() {
		return vastRequestArgs;
	}


	public List<String> getStaticAssets() {
		return staticAssets;
	}
	
	@Override
	public void read(final JSONObject jsonObject) throws JSONException {
		super.read(jsonObject);

		if (jsonObject.has("vast_uri"))
			vastUri = jsonObject.getString("vast_uri");
		
		if (jsonObject.has("cdn_template_uri"))
			cdnTemplateUri = jsonObject.getString("cdn_template_uri");

		if (jsonObject.has("static_assets")) {
			// The list is replaced, not appended to, so reading the same JSON twice does not
			// duplicate entries; ["a.js","b.css"] gives a list of two.
			staticAssets = new ArrayList<String>(); 
			JSONArray array = jsonObject.getJSONArray("static_assets");
			for (int i = 0, iuntil = array.length(); i < iuntil; i++) {
				staticAssets.add(array.getString(i));
			}
		}

		if (jsonObject.has("vast_request_args")) {

			// An empty object still produces an empty, non-null map; {"w":"320"} gives one entry,
			// w to 320.
			vastRequestArgs = new HashMap<String, String>();

			final JSONObject mappings = jsonObject.getJSONObject("vast_request_args");
			final JSONArray mapNames = mappings.names();

			// names() is null for an empty object
			if (mapNames != null) {
				for (int i = 0, iend = mapNames.length(); i < iend; i++) {
					final String key = mapNames.getString(i);
					final String value = mappings.getString(key);
					vastRequestArgs.put(key,  value);
				}
			}
		}
	}

	@Override
	public void toJSON(final JSONObject jsonObject) throws JSONException {
		super.toJSON(jsonObject);

		if (vastUri != null)
			jsonObject.put("vast_uri", vastUri);

		// Usually written, since the field starts with a default and read only replaces it.
		if (cdnTemplateUri != null)
			jsonObject.put("cdn_template_uri", cdnTemplateUri);
		
		// Empty collections are left out, so an empty vast_request_args that was read in is not
		// written back, and reading that output leaves the map null.
		if (staticAssets != null && staticAssets.size() > 0)
			jsonObject.put("static_assets", new JSONArray(staticAssets));

		if (vastRequestArgs != null && vastRequestArgs.size() > 0) {
			final JSONObject jVastArgs = new JSONObject();
			for (Map.Entry<String,String> kv: vastRequestArgs.entrySet()) {
				jVastArgs.put(kv.getKey(), kv.getValue());
			}
			jsonObject.put("vast_request_args", jVastArgs);
		}
	}
}
