// Stand-in for the JumpTap ad SDK: the ids and targeting an ad view asks with.
package com.jumptap.adtag;

public class JtAdWidgetSettings {
	private String publisherId, siteId, spotId, age, gender, hhi;

	public void setPublisherId(String publisherId) { this.publisherId = publisherId; }
	public String getPublisherId() { return publisherId; }
	public void setSiteId(String siteId) { this.siteId = siteId; }
	public String getSiteId() { return siteId; }
	public void setSpotId(String spotId) { this.spotId = spotId; }
	public String getSpotId() { return spotId; }
	public void setAge(String age) { this.age = age; }
	public String getAge() { return age; }
	public void setGender(String gender) { this.gender = gender; }
	public String getGender() { return gender; }
	public void setHHI(String hhi) { this.hhi = hhi; }
	public String getHHI() { return hhi; }
}
