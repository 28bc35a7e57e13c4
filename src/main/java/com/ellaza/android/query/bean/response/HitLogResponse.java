package com.ellaza.android.query.bean.response;

/** The hit log's answer: only its status. */
public class HitLogResponse extends QueryResponse {
}
