/*
 * Names the four modes a form capture can run in.
 */
package com.lanlevia.forms.core;

public enum FormCaptureMode {
    FormTask,
    Standalone,
    StatusChange,
    CopyTask
}
