package com.pelmevex.android.service.manifest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad source of a zone's manifest: its type, and the configuration id that the creative is fetched for.
 */
public abstract class AdSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;
	private String cfgId;

	protected AdSource(final String type) {
		this.type = type;
	}

	public String getCfgId() {
		return cfgId;
	}

	public void read(final JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("cfg_id"))
			cfgId = jsonObject.getString("cfg_id");
	}

	public void toJSON(final JSONObject jsonObject) throws JSONException {
		jsonObject.put("type", type);
		if (cfgId != null)
			jsonObject.put("cfg_id", cfgId);
	}
}
