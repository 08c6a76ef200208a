/*
 * Maps the server's JSON answer onto a LegalComm, filling defaults for missing fields.
 */
package com.quanenix.info.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanenix.info.model.LegalComm;

/**
 * Turns an answer of the API server into a LegalComm.
 */
public class JsonHelper {
	private final String json;

	public JsonHelper(Context context, String json) {
		this.json = json;
	}

	public LegalComm resolve() {
		// Malformed text makes fastjson throw a RuntimeException, which RequestSupport.post turns
		// into onFailure.
		JSONObject obj = JSON.parseObject(json);
		LegalComm comm = new LegalComm();
		// code has no default and is null when absent; message and tag default to empty strings,
		// and list to an empty array.
		comm.setCode(obj.getString("code"));
		comm.setMessage(obj.containsKey("message") ? obj.getString("message") : "");
		comm.setTag(obj.containsKey("tag") ? obj.getString("tag") : "");
		JSONArray list = obj.getJSONArray("list");
		comm.setList(list == null ? new JSONArray() : list);
		return comm;
	}
}
