/*
 * Carries the download URL, app name and optional status texts from the caller to UpgradeActivity,
 * and is Serializable so it can travel as an Intent extra. The URL and name are fixed at
 * construction. Each message has a setter, and its getter falls back to built-in default text when
 * the value is unset or empty.
 */
package com.tortevio.aquarius.upgrade;

import com.tortevio.aquarius.utils.StringUtils;

import java.io.Serializable;

/**
 * An instance of this class is expected as a bundle extra param to the
 * UpgradeActivity.
 * 
 */
public class UpgradeParams implements Serializable {

	private final String apkUrl;
	private String waitingMessage;
	private String downloadingMessage;
	private String errorMessage;
	private final String appName;

	public UpgradeParams(String apkUrl, String appName) {

		this.apkUrl = apkUrl;
		this.appName = appName;
	}

	public String getFileName() {

		// For example, an appName of Foo yields Foo.apk, the file name used in the public
		// Downloads directory.
		return appName + ".apk";
	}

	public String getApkUrl() {

		return apkUrl;
	}

	public void setWaitingMessage(String waitingMessage) {
		
		this.waitingMessage = waitingMessage;
	}

	public String getWaitingMessage() {
		String ret = this.waitingMessage;
		
		// The same fallback applies to all three message getters, so callers always receive
		// non-empty text.
		if (StringUtils.isEmpty(ret))
			ret = "Venter...";
		
		return ret;
	}

	public void setDownloadingMessage(String msgProgressDownloading) {
	
		this.downloadingMessage = msgProgressDownloading;
	}

	public String getDownloadingMessage() {
		String ret = this.downloadingMessage;
		
		if (StringUtils.isEmpty(ret))
			ret = "Laster ned...";
		
		return ret;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		String ret = this.errorMessage;
		
		if (StringUtils.isEmpty(ret))
			ret = "Det oppsto en feil under oppdatering.";
		
		return ret;
	}

	public String getAppName() {
		
		return appName;
	}
}
