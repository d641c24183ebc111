package com.lanlevia.forms.core.ui;

// Marker Interface
public interface IFolioFormResponseCache extends IFormResponseCache {
}
