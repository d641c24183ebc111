package com.lanlevia.shell.ui;

/**
 * Declares no fields or methods, so any use of it rests on the type alone.
 */
public class ForcePasswordChange {}
