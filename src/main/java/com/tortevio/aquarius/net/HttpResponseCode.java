package com.tortevio.aquarius.net;

/**
 * Outcome of a request sent through AsyncHttpConnection.
 */
public enum HttpResponseCode {
	SUCCESS, FAILURE
}
