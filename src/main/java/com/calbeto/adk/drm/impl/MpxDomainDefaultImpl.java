/*
 * Works out the domain of a URL and stores it for getDomain; each setUrl call replaces the stored
 * value, and a null or non-http(s) URL sets it to null.
 */
package com.calbeto.adk.drm.impl;

import com.calbeto.adk.drm.MpxDomain;

import java.net.URL;

public class MpxDomainDefaultImpl implements MpxDomain {
	private String domain;

	@Override
	public void setUrl(URL url) {
		this.domain = calcDomain(url);
	}

	private String calcDomain(URL url) {
		String domain;
		if (url!=null && (url.getProtocol().equals("http") || url.getProtocol().equals("https"))) {
			domain = url.getHost();
			String linkString = "link."; 
			int linkLocation = domain.indexOf(linkString);
			if (linkLocation != -1) {
				int thePlatformLocation = domain.indexOf(".theplatform.");
				if ((thePlatformLocation != -1) && thePlatformLocation > linkLocation) {
					// Drops everything up to and including "link.", so host "a.link.b.rest"
					// becomes "b.rest"; this happens only when the checked marker appears after
					// "link.", otherwise the whole host is kept.
					domain = domain.substring(linkLocation + linkString.length());
				}
			}
		} else {
			domain = null;
		}
		return domain;
	}

	@Override
	public String getDomain() {
		return domain;
	}
}
