/*
 * Folio-specific subtype of SnippetAction that adds no members.
 */
package com.lanlevia.folio;

import com.lanlevia.common.SnippetAction;

public class FolioSnippetAction extends SnippetAction {
}
