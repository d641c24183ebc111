package com.lanlevia.forms.events

import java.util.UUID

/**
 * Immutable event payload: image viewer position, GUID, read-only flag and element reference.
 */
class StartImageViewer(val position: Int, val guid: UUID, val isReadOnly: Boolean, val elementReference: String)
