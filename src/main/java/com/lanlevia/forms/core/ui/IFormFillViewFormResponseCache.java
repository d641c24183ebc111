package com.lanlevia.forms.core.ui;

// Marker Interface
public interface IFormFillViewFormResponseCache extends IFormResponseCache {
}
