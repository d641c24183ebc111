package com.lanlevia.forms.core.ui;

// Marker Interface
public interface IAddTaskFormResponseCache extends IFormResponseCache {
}
