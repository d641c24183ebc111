package com.lanlevia.forms.core.ui;

// Marker Interface
public interface IFollowUpFormResponseCache extends IFormResponseCache {
}
