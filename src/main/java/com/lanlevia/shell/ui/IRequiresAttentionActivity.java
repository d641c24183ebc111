package com.lanlevia.shell.ui;

/**
 * Marker interface for activities that require the user's attention.
 */
public interface IRequiresAttentionActivity {
}
