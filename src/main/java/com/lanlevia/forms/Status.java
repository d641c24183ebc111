package com.lanlevia.forms;

/**
 * State of a form version.
 */
public enum Status
{
    Edited,

    /// <summary>
    /// Old versions of a form
    /// </summary>
    Old,

    /// <summary>
    /// The most recent published version of the form
    /// </summary>
    Published,
}
