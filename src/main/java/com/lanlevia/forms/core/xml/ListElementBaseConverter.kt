/*
 * Adds list-reference tags to XML input-element parsing: after the base converter sees a tag,
 * case-insensitive name matches copy its text onto the element. Other tags are left alone here,
 * and a null element turns each branch into a no-op.
 */
package com.lanlevia.forms.core.xml

import com.lanlevia.forms.core.ListElementBase
import com.lanlevia.forms.core.ListReferenceType

open class ListElementBaseConverter<T : ListElementBase?> : InputElementConverter<T>() {
    override fun internalHandleTag(
        element: T,
        tag: String,
        text: String,
        fd: FormDeserializer
    ) {
        super.internalHandleTag(element, tag, text, fd)
        when {
            tag.equals("ListReference", ignoreCase = true) -> element?.run { listReference = text }

            tag.equals("ListReferenceType", ignoreCase = true) -> element?.run {
                // Only "Element" in any case selects Element; any other text, even empty or
                // "elem", gives List.
                listReferenceType = if ("Element".equals(text, ignoreCase = true)) {
                    ListReferenceType.Element
                } else {
                    ListReferenceType.List
                }
            }

            tag.equals("ListReferencePrefix", ignoreCase = true) ->
                element?.run { listReferencePrefix = text }

            tag.equals("ListReferenceSuffix", ignoreCase = true) ->
                element?.run { listReferenceSuffix = text }

            tag.equals("Barcode", ignoreCase = true) -> element?.run {
                // Only "true" in any case enables barcode; "1" or "yes" sets false.
                setBarcode(text.equals("true", ignoreCase = true))
            }

            tag.equals("DefaultValue", ignoreCase = true) -> element?.run { defaultValue = text }
        }
    }
}
