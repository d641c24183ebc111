/*
 * Holds a layout record mapped by Gson, with identity, author, publishing and version fields and
 * two SnippetLayouts, one for phones and one for tablets. getDeviceConfiguredSnippetLayout picks
 * between them using UIUtils.isTablet on the given context.
 */
package com.lanlevia.common.ui;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class MobileLayout {

	/**
	 * The JSON key is "ID" in capitals; the other fields use their own names as keys.
	 */
	@SerializedName("ID")
	private int id;
	private UUID guid;
	private String createdBy;
	private Date createdDate;
	/**
	 * This is a boxed Boolean, so it stays null when the JSON leaves it out.
	 */
	private Boolean isPublished;
	private String publishedBy;
	private Date publishedDate;
	private int version;
	private SnippetLayout phone;
	private SnippetLayout tablet;

	public String getCreatedBy() {
		return createdBy;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public SnippetLayout getDeviceConfiguredSnippetLayout(Context context) {
		// This can return null when the layout for the current device type was never set.
		return UIUtils.isTablet(context) ? tablet : phone;
	}

	public UUID getGuid() {
		return guid;
	}

	public int getId() {
		return id;
	}

	public SnippetLayout getPhone() {
		return phone;
	}

	public Boolean getPublished() {
		return isPublished;
	}

	public String getPublishedBy() {
		return publishedBy;
	}

	public Date getPublishedDate() {
		return publishedDate;
	}

	public SnippetLayout getTablet() {
		return tablet;
	}

	public int getVersion() {
		return version;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public void setGuid(UUID guid) {
		this.guid = guid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPhone(SnippetLayout phone) {
		this.phone = phone;
	}

	public void setPublished(Boolean published) {
		isPublished = published;
	}

	public void setPublishedBy(String publishedBy) {
		this.publishedBy = publishedBy;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}

	public void setTablet(SnippetLayout tablet) {
		this.tablet = tablet;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
